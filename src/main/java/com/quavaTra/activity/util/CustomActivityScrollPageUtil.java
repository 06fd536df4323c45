/*
 * Builds and drives a looping image banner that is inflated once as a header view and reused by
 * later calls. getViewPager or initViewPager fill the ViewPager with one page per banner (two
 * banners are doubled). They also build a row of indicator dots that pageChangeListener keeps in
 * step, and can start a timer that advances the page every 4 seconds through handler. Touching the
 * pager cancels the timer, which otherwise ends only through stopScroll. Tapping an image passes
 * the banner's type and id to redirect, which opens the matching screen.
 */
package com.quavaTra.activity.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.adapter.IndexViewPagerAdapter;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.BannerInfo;
import com.quavaTra.netTaskCallback.customActivity.CustomActivityCallback;
import com.quavaTra.request.CustomActivityRequest;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.NetworkTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomActivityScrollPageUtil {
	
	private ViewGroup headerView;
	
	private BaseActivity activity;
	
	RelativeLayout viewPagerLayout=null;
	
	ViewGroup pageIndicator=null;
	
	private ViewPager myViewPager;
	
	/**
	 * When true, banner taps are also logged as an analytics event with the banner's id and name.
	 */
	private boolean isFromHomePage = false;
	
	/**
	 * Whether the banner starts auto-advancing once the pager is filled.
	 */
	private boolean isScroll = false;
	
	private List<BannerInfo> bannerList;
	
	private Timer timer;
	
	public static final int TIME_MSG = 1;
	
	int currentItem = -1;
	
	private TimerTask timeTask;
	
	private pageChangeListener pageListener;
	
	public CustomActivityScrollPageUtil(){
		
	}
	
	public CustomActivityScrollPageUtil(boolean isFromHomePage){
		
		this.isFromHomePage = isFromHomePage;
	}
	
	public CustomActivityScrollPageUtil(boolean isFromHomePage, boolean isScroll){
		
		this.isFromHomePage = isFromHomePage;
		this.isScroll = isScroll;
	}
	
	/**
	 * Built without a looper argument, so it runs on the thread that constructs this object; the
	 * timer thread sends page indices here so the page change happens on that thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case TIME_MSG:
				int i = (Integer)msg.obj;
				Log.i("","---------滚动图片的线程");
				myViewPager.setCurrentItem(i);
				break;
			}
		}	
	};
	
	public ViewGroup getViewPager(BaseActivity activitys, List<BannerInfo> bannerList){
		
		this.bannerList = bannerList;
		this.activity = activitys;
		
		LayoutInflater inflater = activity.getLayoutInflater();
		
		// The header and its children are inflated once; later calls only refresh content,
		// visibility and listeners.
		if (headerView == null) {
			headerView = (ViewGroup) inflater.inflate(R.layout.index_header, null);
			viewPagerLayout=(RelativeLayout)headerView.findViewById(R.id.index_viewflowLayout);
			pageIndicator=(ViewGroup)headerView.findViewById(R.id.index_pageIndicator);  
			myViewPager = (ViewPager) headerView.findViewById(R.id.index_viewPager);  
		}
		
		// An empty banner list hides the banner area but the header is still returned.
		if(!Verifier.isEffectiveList(bannerList)){
			viewPagerLayout.setVisibility(View.GONE);	
		}else{
			viewPagerLayout.setVisibility(View.VISIBLE);
			myViewPager.setVisibility(View.VISIBLE);
			
			int viewSize = bannerList.size();
			List<View> myViewList = getViewPagerDetail(bannerList,activity);
			
			ImageView[] indicatorImages=new ImageView[viewSize];
			initPageIndicator(pageIndicator,viewSize,indicatorImages,activity);

			//为viewpager设置自定义的pagerAdpater  
			IndexViewPagerAdapter adapter = new IndexViewPagerAdapter(myViewList);
			// The pager then starts at page count times 100, a multiple of the count, so position
			// modulo banners is 0 and the first dot matches; three banners start at 300, two
			// banners (four pages) at 400.
			myViewPager.setAdapter(adapter);
			//将当前项设置在一个比较大的位置      
			myViewPager.setCurrentItem(myViewList.size() * 100);     
			// 设置一个监听器，当ViewPager中的页面改变时调用     
			if(pageListener != null){
				// Removing the old listener keeps repeated calls from stacking listeners that
				// update old dot arrays.
				myViewPager.removeOnPageChangeListener(pageListener);
			}
			pageListener = new pageChangeListener(indicatorImages,viewSize);
			myViewPager.addOnPageChangeListener(pageListener);
			myViewPager.setOnTouchListener(new TouchListener());
			if(isScroll){
				startScroll();
			}
		}
		return headerView;
	}
	
	public ViewGroup initViewPager(BaseActivity activitys, ListView customActivityListView, List<BannerInfo> bannerList){
		
		this.bannerList = bannerList;
		this.activity = activitys;
		
		LayoutInflater inflater = activity.getLayoutInflater();
		
		if (headerView == null) {
			headerView = (ViewGroup) inflater.inflate(R.layout.index_header, null);
			viewPagerLayout=(RelativeLayout)headerView.findViewById(R.id.index_viewflowLayout);
			pageIndicator=(ViewGroup)headerView.findViewById(R.id.index_pageIndicator);  
			myViewPager = (ViewPager) headerView.findViewById(R.id.index_viewPager);  
			// The header joins the list only on first inflation, so calling again with the same
			// list does not add it twice.
			customActivityListView.addHeaderView(headerView);
		}
		
		if(!Verifier.isEffectiveList(bannerList)){
			viewPagerLayout.setVisibility(View.GONE);	
		}else{
			viewPagerLayout.setVisibility(View.VISIBLE);
			myViewPager.setVisibility(View.VISIBLE);
			
			customActivityListView.setFocusable(false); 
			int viewSize = bannerList.size();
			List<View> myViewList = getViewPagerDetail(bannerList,activity);
			
			ImageView[] indicatorImages=new ImageView[viewSize];
			initPageIndicator(pageIndicator,viewSize,indicatorImages,activity);

			//为viewpager设置自定义的pagerAdpater  
			IndexViewPagerAdapter adapter = new IndexViewPagerAdapter(myViewList);
			myViewPager.setAdapter(adapter);
			//将当前项设置在一个比较大的位置      
			myViewPager.setCurrentItem(myViewList.size() * 100);     
			// 设置一个监听器，当ViewPager中的页面改变时调用     
			if(pageListener != null){
				myViewPager.removeOnPageChangeListener(pageListener);
			}
			pageListener = new pageChangeListener(indicatorImages,viewSize);
			myViewPager.addOnPageChangeListener(pageListener);
			myViewPager.setOnTouchListener(new TouchListener());
			if(isScroll){
				startScroll();
			}
		}
		return headerView;
	}

	   /*    获取ViewPager的详细信息    */   
	   private List<View> getViewPagerDetail(List<BannerInfo> list, BaseActivity activity){
		  
		  KplusApplication mApplication=activity.mApplication;
	      List<View> viewList=new ArrayList<View>();
	      //只有两张图片的时候
	      List<BannerInfo> tempList = new ArrayList<BannerInfo>();
	      tempList.addAll(list);
	      // Two banners become four pages (A, B, A, B) while only two dots exist; onPageSelected
	      // takes position modulo the banner count, so both copies of A light the first dot.
	      if(list.size()==2){
	    	  for(int i = 0; i<list.size();i++){
	    		  tempList.add(list.get(i));
	    	  }
	      }
	      for(int i=0;i<tempList.size();i++){     
	         //导入ViewPager的布局子页面     
	         View v=LayoutInflater.from(activity).inflate(R.layout.viewpager_item, null);      
	         ImageView img=(ImageView)v.findViewById(R.id.viewPagerItem_img);
			 int imgWidth = mApplication.getScreenWidth();
			 // Height keeps a 640:306 ratio to screen width; a 1080-pixel screen gives 1080 * 306
			 // / 640 = 516 after integer division.
			 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgWidth, (imgWidth * 306/640));
			 img.setLayoutParams(lp);
	         String imageUrl = (tempList.get(i)).getImage();
	         mApplication.imgLoader.displayImage(imageUrl, img, mApplication.options);  
	         img.setOnClickListener(new BrannerImageListener());
	         // The tag carries the BannerInfo so BrannerImageListener can read its type, id and
	         // name on tap.
	         img.setTag(tempList.get(i));
	         img.setScaleType(ScaleType.FIT_XY);
	         viewList.add(v);  
	          
	      }
	      return viewList;      
	   }
	   
	   /*    初始化指示器、设置默认图片    */    
	   private void initPageIndicator(ViewGroup indicator,int viewSize,ImageView[] imgViews,BaseActivity activity){
	      
		  	//先清空原有指示器
		    indicator.removeAllViews();
		  
	     	// Dots are rebuilt after clearing the old ones, one per banner, filling imgViews so
	     	// the listener can switch them; the first starts active.
	     	for(int i=0;i<viewSize;i++){		    	 
		    	View view=LayoutInflater.from(activity).inflate(R.layout.viewpager_indicator, null);
		        ImageView imgView=(ImageView)view.findViewById(R.id.indicator_img);    	 
		        imgViews[i] = imgView;    	   
		    	
	    	 	if(i == 0){
	    	 		//第一个指示器为选中状态
	    	 		imgViews[i].setImageResource(R.drawable.slides_dot_active);
	    	 	}else{
	    	 		//其余指示器为普通状态
	    	 		imgViews[i].setImageResource(R.drawable.slides_dot);
	    	 	}
	        	 indicator.addView(view);
	         }
	     	 // A single banner hides its only dot.
	     	 if(viewSize == 1){
	    		 imgViews[0].setVisibility(View.GONE);
	    	 } 
	   }  
	   
	/**
	 * Synchronized, and makes a timer only when none exists, so repeated calls keep one timer;
	 * once stopScroll clears both fields a new one can start.
	 */
	private synchronized void startScroll() {
	    if(timeTask == null && timer == null){
			timeTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread, first at once and then every 4000 ms; it reads the
					// current page, adds one and sends that index to handler after 5 ms.
					currentItem = myViewPager.getCurrentItem();
					currentItem++;
					Message message = new Message();
					message.what = TIME_MSG;
					message.obj = currentItem;
					handler.sendMessageDelayed(message, 5);
				}
			};
			timer = new Timer();
			timer.schedule(timeTask, new Date(), 4000);
	    }
	}
	
	/**
	 * Cancels and clears both timer and task so startScroll can create fresh ones; calling it when
	 * already stopped does nothing.
	 */
	public void stopScroll() {
		
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(timeTask != null){
			timeTask.cancel();
			timeTask = null;
		}
	}
	
	   /**
	    * type must be non-null. Types 1, 4, 7 and 8 open the product screen with different extras,
	    * 2 the brand screen with its name, 3 the custom event screen. Type 5 sends a request,
	    * shows loading and removes the "handleDialogView" entry, unless CustomActivityCallback
	    * reports one already loading. Other types do nothing.
	    */
	   public void redirect(String type, String id, String name){
			if(type.equals("1")){
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				intent.putExtra("id", id);
				activity.startActivity(intent);
			}else if (type.equals("2")){
				Intent intent = new Intent(activity, BrandActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("name",name);
				activity.startActivity(intent);
			}else if(type.equals("3")){
				Intent intent = new Intent(activity, CustomEventActivity.class);
				intent.putExtra("customActivitiesId", id);
				activity.startActivity(intent);
			}else if(type.equals("4")){
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("type", "2");
				activity.startActivity(intent);
			}else if(type.equals("5")){
				if(!CustomActivityCallback.isLoading()){
					String accountID = ((BaseActivity) activity).mApplication.getAccountId();
					CustomActivityRequest request = new CustomActivityRequest(accountID, id);
					NetworkTask.executeNetwork(request, new CustomActivityCallback(activity, id));
					activity.showloading(true);
					GlobalMapManager.removeData("handleDialogView");
				}			
			}else if(type.equals("7")){
				Intent intent = new Intent(activity, ProductDetailActivity.class); 
				intent.putExtra("id", id);   
				intent.putExtra("type", "1");
				intent.putExtra("buyType", 2);
				activity.startActivity(intent); 
			}else if(type.equals("8")){
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("type", "2");
				intent.putExtra("buyType", 2);
				activity.startActivity(intent);
			}
		}
	   
		private class BrannerImageListener implements OnClickListener{
			
			@Override
			public void onClick(View v) {
				BannerInfo item=(BannerInfo)v.getTag();
				HashMap<String, String> map = new HashMap<String, String>();
				if(isFromHomePage){
					map.put("saleId", item.getId());
					map.put("saleName", item.getCommonActivitiesName());
					MobclickAgent.onEvent(activity,"Home_banner",map);
				}
				redirect(item.getType(), item.getId(), item.getCommonActivitiesName());
			}
		}
		
		private class TouchListener implements OnTouchListener {
			
			@Override
			public boolean onTouch(View view, MotionEvent arg1) {
				// Any touch other than a release stops auto-scroll, and nothing here restarts it;
				// release only re-sets the current page. Returning false leaves swiping to the
				// pager.
				if(arg1.getAction() == MotionEvent.ACTION_UP){
					myViewPager.setCurrentItem(myViewPager.getCurrentItem());
				}else{
					stopScroll();
				}
				return false;
			}
		}
		
		//页面指示器的滑动监听
		private class pageChangeListener implements OnPageChangeListener {
			
			private ImageView[] indicatorImages;
			private int viewSize;
			
			public pageChangeListener(ImageView[] indicatorImages,int viewSize){
				this.indicatorImages = indicatorImages;
				this.viewSize = viewSize;
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				switch (arg0) {
				}  
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			/**
			 * Lights the dot for position % viewSize and resets every other dot; with three
			 * banners, position 301 lights dot 1.
			 */
			@Override
			public void onPageSelected(int arg0) {
				for(int i=0;i<indicatorImages.length;i++){
					indicatorImages[arg0%viewSize].setImageResource(R.drawable.slides_dot_active);
					if(arg0%viewSize!=i){
						indicatorImages[i%viewSize].setImageResource(R.drawable.slides_dot);
					}
				}	
			}
		}
		
		/**
		 * Does nothing until getViewPager or initViewPager has inflated the header.
		 */
		public void addView(View view){
			if(headerView != null){
				headerView.addView(view);
			}
		}
}
