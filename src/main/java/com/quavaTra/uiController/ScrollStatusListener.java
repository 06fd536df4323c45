/*
 * Counts the NowInfo entries in a mixed list and switches between a go-to-top button and a scroll
 * status overlay as a ListView scrolls. The constructor looks up both overlay views in rootView,
 * gives them one shared click listener and writes the total NowInfo count once.
 * onScrollStateChanged records whether the list is idle in isStopScroll, and showScrollView reads
 * that flag on each onScroll to decide which overlay shows. onScroll also stores the first visible
 * position, which goTopEvent passes to HomeScrollTopUtil when either overlay is tapped.
 */
package com.quavaTra.uiController;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.quavaTra.R;
import com.quavaTra.activity.util.HomeScrollTopUtil;
import com.quavaTra.model.NowInfo;

import java.util.List;

public class ScrollStatusListener implements AbsListView.OnScrollListener{
	/**
	 * Threshold of counted NowInfo entries needed before either overlay shows; with 1, a single
	 * NowInfo at or above the last visible position is enough.
	 */
	private int ShowscrollViewCount=1;
	/**
	 * Set true only by showScrollView while scrolling; onScrollStateChanged re-shows the status
	 * view on touch or fling only when this is already true, and clears it when the list goes
	 * idle.
	 */
	private boolean isShowScrollStatus=false;
	private List<Object> lastSaleList;
	private View rootView,scrollTopView,scrollStatusView;
	private ListView listView;
	private int headViewCount;
	/**
	 * Accumulated by setTotalCount from 0; the constructor is its only caller, so the total is
	 * counted once and does not follow later changes to lastSaleList.
	 */
	private int lastProductCount=0;
	public ScrollStatusListener(View rootView,ListView listView,List<Object> lastSaleList,int headViewCount){
		this.rootView=rootView;
		this.listView=listView;
		this.lastSaleList=lastSaleList;
		this.headViewCount=headViewCount;
		// Both views share one listener, so tapping either scrolls the list to the top.
		GoTopClickListener goTopListener=new GoTopClickListener();
		scrollTopView=rootView.findViewById(R.id.scrollTopView);
		scrollTopView.setOnClickListener(goTopListener);
		scrollStatusView=rootView.findViewById(R.id.scrollStatusView);
		scrollStatusView.setOnClickListener(goTopListener);
		currentPositionView=(TextView)rootView.findViewById(R.id.currentPositionView);
		setTotalCount();
	}
	/**
	 * Counts only NowInfo instances; e.g. a list of [header object, NowInfo, NowInfo, other
	 * object] writes "2".
	 */
	private void setTotalCount(){
		for(int i=0;i<lastSaleList.size();i++){
			Object obj=lastSaleList.get(i);
			if(obj instanceof NowInfo){
				lastProductCount=lastProductCount+1;
			}
		}
		TextView totalCountView=(TextView)rootView.findViewById(R.id.totalCountView);
		totalCountView.setText(lastProductCount+"");
	}
	/**
	 * True only while the list is idle; it starts false, so onScroll calls that come before any
	 * state change take the scrolling branch of showScrollView.
	 */
	private boolean isStopScroll;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		isStopScroll=scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE?true:false;
		boolean isScroll;
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL||scrollState==AbsListView.OnScrollListener.SCROLL_STATE_FLING){
			isScroll=true;
		}else{
			isScroll=false;
		}
		// When scrolling stops, a visible status view is swapped for the top button and the status
		// view is always hidden.
		if(isStopScroll){
			boolean isShowScrollView=scrollTopView.getVisibility()==View.VISIBLE||scrollStatusView.getVisibility()==View.VISIBLE?true:false;
			if(isShowScrollView){
				scrollTopView.setVisibility(View.VISIBLE);
			}else{
				scrollTopView.setVisibility(View.GONE);
			}
			scrollStatusView.setVisibility(View.GONE);
			isShowScrollStatus=false;
		}else if(isScroll&&isShowScrollStatus){
			scrollTopView.setVisibility(View.GONE);
			scrollStatusView.setVisibility(View.VISIBLE);
			isShowScrollStatus=true;
		}
	}
	private TextView currentPositionView;
	private int firstVisibleIndex;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisibleIndex=firstVisibleItem;
		showScrollView(firstVisibleItem,visibleItemCount);
	}
	private void showScrollView(int firstVisibleItem,
			int visibleItemCount){
		// The header row is item 0 of lastSaleList, so list positions index it directly. For
		// example, first 5 and visible 4 give 9 entries to check.
		int lastNumber=firstVisibleItem+visibleItemCount;
		int visibleNumber = 0;
		// Counts NowInfo at positions 0 to lastNumber-1; a position past the list's end makes get
		// throw, which is caught per index, so such positions simply add nothing.
		for(int i=0;i<lastNumber;i++){
			try{
				Object obj=lastSaleList.get(i);
				if(obj instanceof NowInfo){
					visibleNumber=visibleNumber+1;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// While idle only the top button can show, and currentPositionView keeps its last number.
		if(isStopScroll){
			if(visibleNumber<ShowscrollViewCount){
				scrollTopView.setVisibility(View.GONE);
				scrollStatusView.setVisibility(View.GONE);
			}else{
				scrollTopView.setVisibility(View.VISIBLE);
				scrollStatusView.setVisibility(View.GONE);
			}
		}else{
			// While scrolling, e.g. first 0 and visible 3 over [header object, NowInfo, NowInfo]
			// counts 2, which is at least 1, so the status view shows "2".
			if(visibleNumber>=ShowscrollViewCount){
				scrollTopView.setVisibility(View.GONE);
				scrollStatusView.setVisibility(View.VISIBLE);
				isShowScrollStatus=true;
			}else if(visibleNumber<ShowscrollViewCount){
				scrollTopView.setVisibility(View.GONE);
				scrollStatusView.setVisibility(View.GONE);
				isShowScrollStatus=false;
			}
			currentPositionView.setText(visibleNumber+"");
			Log.i("", "---可见的数据条数："+visibleNumber);
		}
	}
	private class GoTopClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			goTopEvent(v);
		}
	}
	public void goTopEvent(View v) {
		HomeScrollTopUtil.startScrollTop(listView, firstVisibleIndex, false);
	}
}
