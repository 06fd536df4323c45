/*
 * A ViewPager that claims every touch in its area. Once a gesture moves further sideways than up
 * or down, it stops its ancestors from intercepting, so the horizontal swipe stays here. The down
 * point, stored in childDownX and childDownY, is what later move and up events are measured
 * against.
 */
package com.quavaTra.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavaTra.adapter.IndexViewPagerAdapter;

public class ChildViewPager extends ViewPager {
	OnSingleTouchListener onSingleTouchListener;
	PointF downP = new PointF();   
	PointF curP = new PointF();
	private int distanceX = 0;
	private int distanceY = 0;
	private int childDownX;
	private int childDownY;
	private int childUpX;
	private int childUpY;
	private boolean isFirstTouch = false;
	
    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true for every event routes all touches to this pager's own onTouchEvent, so views
     * inside the pages never receive them.
     */
    @Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		return true;
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean result = false;
    	
    	int childCount = getCurrentItem() + 1; 
    	IndexViewPagerAdapter pagerAdapter = (IndexViewPagerAdapter) getAdapter();
    	if(event.getAction() == MotionEvent.ACTION_DOWN) {
    		childDownX = (int) event.getX();
    		childDownY = (int) event.getY();
    	} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE){
    		int adatperCount = pagerAdapter.getCount();
    		childUpX = (int) event.getX();
    		childUpY = (int) event.getY();
    		distanceX = Math.abs(childUpX - childDownX);
    		distanceY = Math.abs(childUpY - childDownY);
    		
    		// Example: down at (100, 50) and a move to (160, 70) give distanceX 60 and distanceY
    		// 20, so the gesture counts as horizontal. Equal distances, including a finger that
    		// has not moved, fall through to the general path below.
    		if(distanceX > distanceY) {	// 横向滑动
    			isFirstTouch = true;
    			getParent().requestDisallowInterceptTouchEvent(true);
            	result = super.onTouchEvent(event);
            	return result;
    		}
    	}
    	// Exceptions from the base handler are swallowed, leaving result false.
    	try {
			result = super.onTouchEvent(event);
		} catch (Exception e) {
		}
    	return result;
	}
    
    public void onSingleTouch() { 
    	if (onSingleTouchListener != null) {
    		onSingleTouchListener.onSingleTouch();
    	}
    }
    
    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
    	this.onSingleTouchListener = onSingleTouchListener;
    }
    
    public interface OnSingleTouchListener {
        public void onSingleTouch();
    }
	
}
