/*
 * Shows a list of upcoming-sale items from the fragment arguments and counts their remaining
 * seconds down once per second. The list mixes TitleBar, LaterInfo and NowInfo objects and is
 * stored under "lastSaleData". loadData hands the arguments to fillData, which binds the list to a
 * NowDetailAdapter and, while no adapter exists, wires the scroll, click and pull-to-refresh
 * listeners. It then restarts a CountDownTask built from "surplusTime". Each tick lowers the
 * string second counts in the shared laterSaleList in place and redraws the adapter.
 * setUserVisibleHint drops the adapter and saves the scroll position when hidden, and rebuilds the
 * adapter and restores the position when shown.
 */
package com.quavaTra.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.socialize.utils.Log;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.adapter.NowDetailAdapter;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.LaterInfo;
import com.quavaTra.model.NowInfo;
import com.quavaTra.model.TitleBar;
import com.quavaTra.uiController.HomeRecylerListener;
import com.quavaTra.uiController.LaterListViewScrollListener;
import com.quavaTra.util.CountDownTimerUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.view.pullableview.PullToRefreshLayout;
import com.quavaTra.view.pullableview.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public class LaterFragment extends IndicatorFragment {

	private ListView lastSaleListView;
	private View rootView;		
	private NowDetailAdapter adapter;
	private BaseActivity baseActivity;
    
	/**
	 * 定义一个定时器
	 */
	private CountDownTask countDownTask; 
	
	/**
	 * Mixed item list shared by the adapter, the scroll listener and the countdown; onTick and
	 * updateCollectionStatus change its items in place rather than replacing them.
	 */
	private List<Object> laterSaleList;
	private KplusApplication mApplication;
	
	/**
	 * Set in onCreate to the most recently created instance and returned by getLaterFragment; each
	 * new instance's onCreate overwrites it.
	 */
	private static LaterFragment laterFragment;
	
	/**
	 * 切换可见状态时保存的列表位置
	 */
	int firstIndex;
	/**
	 * Pixel offset of the first visible row's top, saved with firstIndex when the fragment becomes
	 * invisible and handed back to setSelectionFromTop when it becomes visible again.
	 */
	int topPositon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = KplusApplication.getInstance();
		mApplication.imgLoader.clearMemoryCache();
		baseActivity = (BaseActivity) getActivity();
		
		laterFragment = LaterFragment.this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view tree is inflated only once and reused on later view recreations, so the lookups
		// in fillData and setUserVisibleHint keep finding the same widgets.
		if (rootView == null){
			rootView = inflater.inflate(R.layout.later_sale_fragment, null);
		}
		
		// 复用的rootView需先从旧的父容器移除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The adapter is null before fillData has run and after setUserVisibleHint(false) has
		// dropped it.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
		// Stops the timer so it no longer decrements items and redraws after the fragment is
		// destroyed.
		if(countDownTask != null){
			countDownTask.cancel();
		}
		super.onDestroy();
	}
	
    @Override
    public void loadData() {
	    // fillData dereferences rootView, so loadData must run only after onCreateView has created
	    // it.
	    Bundle bundle = getArguments();
		fillData(bundle);
	 }
	
    /** 
     * 收藏商品后或者取消收藏后更新收藏状态
     * @param id
     * @param isCollect 
     */
	public void updateCollectionStatus(String id, String isCollect){
		// When the cached list is null or empty, it falls back to the arguments' "lastSaleData";
		// if that is also empty, nothing changes.
		if(!Verifier.isEffectiveList(laterSaleList)){
			laterSaleList = (List<Object>) getArguments().getSerializable("lastSaleData");
			if(!Verifier.isEffectiveList(laterSaleList)){
				return;
			}
		}
		
		// Every NowInfo or LaterInfo whose id equals the given id is updated, so duplicate ids are
		// all changed; TitleBar and other entries are skipped.
		for (Object obj : laterSaleList) {
			if (obj instanceof NowInfo){
				NowInfo updateProduct = (NowInfo) obj;
				if (updateProduct.getId().equals(id)){
					updateProduct.setIsCollect(isCollect);
				}
			} else if (obj instanceof LaterInfo) {
				LaterInfo updateProduct = (LaterInfo) obj;
				if (updateProduct.getId().equals(id)){
					updateProduct.setIsCollect(isCollect);
				}
			} 
		}
	}
	
    /**
     * 填充数据
     */
    @SuppressWarnings({ "unchecked" })
    public void fillData(Bundle bundle) {
        Log.i("", "------即将开抢的数据刷新");
        lastSaleListView = (ListView) rootView.findViewById(R.id.lastSaleListView);
        View saleBarView = rootView.findViewById(R.id.saleBarView);
        // getInt yields 0 when the key is absent, which gives a countdown of 0 ms.
        int surplusTime = bundle.getInt("surplusTime");
        laterSaleList = (List<Object>) bundle
                .getSerializable("lastSaleData");
        // Title bars are stamped with their list positions before the scroll listener is built,
        // because the listener receives this bar list.
        List<TitleBar> barList = parserTitleBar(laterSaleList);
        // Only while no adapter exists are the listeners created; otherwise the new data is
        // swapped into the existing adapter, and the scroll listener keeps the lists it was built
        // with.
        if (adapter == null) {
            adapter = new NowDetailAdapter(laterSaleList,baseActivity);
            lastSaleListView.setAdapter(adapter);

            PullToRefreshLayout refreshView = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
            refreshView.setOnRefreshListener(new RefreshListener());
            LaterListViewScrollListener scrollListener = new LaterListViewScrollListener(
                    rootView, barList, laterSaleList, saleBarView,
                    lastSaleListView,refreshView);
            
            lastSaleListView.setOnScrollListener(scrollListener);
            ListViewItemListener listViewListener = new ListViewItemListener();
            lastSaleListView.setOnItemClickListener(listViewListener);
        } else {
            adapter.updateListView(laterSaleList, baseActivity);
        }
        // For example, surplusTime 90 gives 90000 ms in total, ticking every 1000 ms.
        long timeCount = Long.valueOf(surplusTime) * 1000;
        long sleepTime = 1000;
        
        /**
         * 倒计时
         */
        if(countDownTask != null){
        	// The previous timer is cancelled first so that two timers never decrement the same
        	// items twice per second.
        	countDownTask.cancel();
        }
        
        countDownTask = new CountDownTask(timeCount, sleepTime);
        countDownTask.start();

        HomeRecylerListener recylerListener = new HomeRecylerListener();
        lastSaleListView.setRecyclerListener(recylerListener);
    }
	
	/**
	 * Each TitleBar is stamped with its position in dataList; for example [TitleBar, LaterInfo,
	 * LaterInfo, TitleBar] yields bars with indexes 0 and 3. An empty list yields an empty result.
	 */
	private List<TitleBar> parserTitleBar(List<Object> dataList) {
		List<TitleBar> titleBarList = new ArrayList<TitleBar>();
		for (int i = 0; i < dataList.size(); i++) {
			Object data = dataList.get(i);
			if (data instanceof TitleBar) {
				TitleBar titleBar = (TitleBar) data;
				titleBar.setIndex(i);
				titleBarList.add(titleBar);
			}
		}
		return titleBarList;
	}

	/**
	 * Forwards a row click to the OnClickListener stored in the row view's tag under
	 * R.string.homeItemView. Rows without that tag are ignored, and any exception from the cast or
	 * the click is printed.
	 */
	private class ListViewItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Object obj = view.getTag(R.string.homeItemView);
            if(obj != null){
               try {
                   View.OnClickListener clickEvent = (View.OnClickListener) obj;
                   clickEvent.onClick(view);
               } catch (Exception e) {
                   e.printStackTrace();
               }
               
            }
		}
	}
	
	/**
	 * @return 获取当前的View
	 */
	@Override
	public View getRootView(){
		return rootView;
	}

	/**
	 * @return 获得自己的对象
	 */
	public static LaterFragment getLaterFragment(){		
		return laterFragment;
	}
	
	 /**
	  * Each tick subtracts exactly one from every counter, which matches seconds only because
	  * fillData builds the task with a 1000 ms interval; onFinish does nothing.
	  */
	 private class CountDownTask extends CountDownTimerUtil{
		/**
		 * @param millisInFuture
		 *            倒计时总时间
		 * @param countDownInterval
		 *            间隔时间
		 */
			public CountDownTask(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onTick(long millisUntilFinished) {
				for (Object obj : laterSaleList) {
					if (obj instanceof TitleBar){
						TitleBar titleBar = (TitleBar) obj;
						// Empty counters are left untouched; for example "120" becomes "119".
						if(!TextUtils.isEmpty(titleBar.getSurplusTime())){
							 long count=Long.valueOf(titleBar
	                                    .getSurplusTime());
	                            count=count -1;
	                            titleBar.setSurplusTime(""+count);
						}
						
					} else  if (obj instanceof LaterInfo) {
						LaterInfo laterInfo = (LaterInfo) obj;
						if(!TextUtils.isEmpty(laterInfo.getStartSecond())){
							long count=Long.valueOf(laterInfo
	                                .getStartSecond());
	                           count=count -1;
	                           laterInfo.setStartSecond(""+count);
						}
						
					} 
				}
				
				// While the fragment is hidden the adapter is null, so the counters keep falling
				// but nothing is redrawn until the adapter is rebuilt.
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				
			}
		}

	 @Override
	 public void setUserVisibleHint(boolean isVisibleToUser) {
	        super.setUserVisibleHint(isVisibleToUser);
			// Before the first onCreateView, rootView is null, so a visibility change there
			// neither saves nor restores anything.
			if (rootView != null){
	            if (isVisibleToUser) {
					// The new adapter wraps the current laterSaleList, so seconds counted down
					// while hidden show up immediately.
					adapter = new NowDetailAdapter(laterSaleList,baseActivity);
					lastSaleListView.setAdapter(adapter);
	                lastSaleListView.setSelectionFromTop(firstIndex, topPositon);
                } else {
                	 // getChildAt(0) is null when the list shows no rows, in which case the saved
                	 // offset is 0.
                	 View firstItemView = lastSaleListView.getChildAt(0);
                     firstIndex = lastSaleListView.getFirstVisiblePosition();
                     topPositon = firstItemView == null ? 0 : firstItemView.getTop();
                     lastSaleListView.setAdapter(null);
                     adapter = null;
                }
			}
	 }
}
