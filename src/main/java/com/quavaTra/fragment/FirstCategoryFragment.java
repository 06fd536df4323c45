/*
 * Shows a list of top-level categories and a grid of activity images, both taken from a
 * HomeMallResponse. setData either renders a response passed to the constructor or fetches one
 * with HomeTask, and afterHomeTask builds the adapters in both cases. The adapters get this
 * fragment, and onClick sends category taps to gotoSecCate using the id stored in the view tag.
 * Activity image taps go to gotoProduct, which picks a screen by the activity type. A pull, and
 * the retry text on the error layout, run setData again.
 */
package com.quavaTra.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.adapter.TopCateGridAdapter;
import com.quavaTra.adapter.TopCateImgAdapter;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.ActInfo;
import com.quavaTra.model.TopCateInfo;
import com.quavaTra.request.HomeMallRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.HomeMallResponse;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.view.MyGridView;
import com.quavaTra.view.MyListView;
import com.quavaTra.view.pullableview.PullToRefreshLayout;

import java.util.HashMap;
import java.util.List;

/**
 * 一级分类及活动页面
 * 
 */
public class FirstCategoryFragment extends Fragment implements View.OnClickListener {

	private MyGridView mImgGrid;
	private MyListView mItemGrid;
	private KplusApplication mApplication;
	private View loading;
	private View loadErrLayout;
	private TextView loadAgain;
	private HomeMallResponse response;
	private List<TopCateInfo> mCateList;
	private List<ActInfo> mActList;
	private PullToRefreshLayout refreshView;

	/**
	 * When the system recreates a fragment it uses the no-argument constructor, so response is
	 * then null and setData fetches the data over the network.
	 */
	public FirstCategoryFragment(HomeMallResponse response) {
		this.response = response;
	}

	public FirstCategoryFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = KplusApplication.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.first_cate, null);
		this.initView(rootView);
		if (mItemGrid.getAdapter() == null) {
			setData();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initView(View rootView) {
		refreshView = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(new RefreshListener());
		loading = rootView.findViewById(R.id.page_loading);
		loadErrLayout = rootView.findViewById(R.id.indexErr_loadLayout);
		loadAgain = (TextView) rootView.findViewById(R.id.indexErr_load);
		mItemGrid = (MyListView) rootView.findViewById(R.id.firstCate_gridItem);
		mImgGrid = (MyGridView) rootView.findViewById(R.id.firstCate_gridImg);

		loadAgain.setOnClickListener(this);
		/* 首页活动的 */
		mImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Positions index mActList, which holds the same list the image adapter was built
				// from.
				map.put("groupId", mActList.get(position).getId());
				MobclickAgent.onEvent(getActivity(), "Mall_GroupSellPage", map);
				gotoProduct(mActList.get(position).getType(), mActList.get(
						position).getId());
			}
		});
	}

	private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
		
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// The Handler waits 500 ms before setData runs. With a stored response, the same data
			// is drawn again and the refresh ends. With no stored response, a new fetch starts.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					setData();
				}
			}.sendEmptyMessageDelayed(0, 500);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		}
	}
	
	private void setData() {
		// HomeTask parses its reply into a local variable, so the field stays as the constructor
		// set it, and every reload without a constructor response goes to the network.
		if (response == null) {
			showloading(true);
			HomeTask task = new HomeTask();
			task.execute();
		} else {
			afterHomeTask(response);
		}
	}

	private void gotoProduct(String type, String id) {
		// Type "1" and type "4" both open product details, with the extra type "1" and "2"
		// respectively. Type "2" opens the brand screen and type "3" opens the custom event
		// screen. Any other type does nothing.
		if (type.equals("1")) {
			Intent intent = new Intent(getActivity(),
					ProductDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", "1");
			getActivity().startActivity(intent);
		} else if (type.equals("2")) {
			Intent intent = new Intent(getActivity(), BrandActivity.class);
			intent.putExtra("id", id);
			getActivity().startActivity(intent);
		} else if (type.equals("4")) { // 自定义商品的处理
			Intent intent = new Intent(getActivity(),
					ProductDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", "2");
			getActivity().startActivity(intent);
		} else if (type.equals("3")) {
			Intent intent = new Intent(getActivity(),
					CustomEventActivity.class);
			intent.putExtra("customActivitiesId", id);
			getActivity().startActivity(intent);
		}
	}

	public void gotoSecCate(String id) {
		// An empty or null tag opens nothing.
		if(!TextUtils.isEmpty(id)){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("categoryId", id);
			MobclickAgent.onEvent(getActivity(), "CategoryPage_FirstCategory",
					map);
            
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            
            Intent intent = new Intent(getActivity(), TabMainActivity.class);
            intent.putExtra("tab", 11);
            intent.putExtra("anim", 1);
            intent.putExtras(bundle);
            startActivity(intent);
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 网络返回值处理
	 * 
	 * @param response
	 */
	private void afterHomeTask(HomeMallResponse response) {
		if(refreshView!=null){
			try {
				// refreshFinish is guarded because this runs on the first load too, when no pull
				// is in progress.
				refreshView.refreshFinish(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mCateList = response.getFirstCategoryList();
		mActList = response.getActivityList();
		// Both lists must be non-null. An empty list leaves its view without a new adapter; for
		// example, zero activities leave the image grid blank on the first load.
		if (mCateList.size() > 0) {
			mItemGrid.setAdapter(new TopCateGridAdapter(mCateList,
					this));
		}
		if (mActList.size() > 0) {
			mImgGrid
					.setAdapter(new TopCateImgAdapter(mActList, this));
		}
	}

	/**
	 * 获取返回码对应信息
	 * 
	 * @param code
	 * @return String
	 */
	private String getResponMsg(int code) {
		String msg = "";
		// Only codes 0 to 2 have text, and any other code gives an empty string, so for example a
		// status of 3 shows an empty toast.
		if (code == 0) {
			msg = "处理失败";
		} else if (code == 1) {
			msg = "处理成功";
		} else if (code == 2) {
			msg = "无效密钥";
		}
		return msg;
	}

	private void showloading(boolean b) {
		if (b) {
			loading.setVisibility(View.VISIBLE);
		} else {
			loading.setVisibility(View.GONE);
		}
	}

	private void showToast(String msg) {
		ToastUtil.showToast(getActivity(), msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both grid item ids lead to the same place, and each cell keeps its category id as a
		// String tag.
		case R.id.topCateGrid_item1:
			gotoSecCate((String) v.getTag());
			break;
		case R.id.topCateGrid_item2:
			gotoSecCate((String) v.getTag());
			break;
		case R.id.indexErr_load:
			setData();
			break;
		default:
			break;
		}
	}

	/**
	 * 首页异步线程
	 * 
	 */
	class HomeTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {
			// 初始化请求所需的数据
			BaseResponse response = null;
			HomeMallRequest request = new HomeMallRequest(mApplication
					.getAccountId());
			try {
				// Any exception leaves the response null, which onPostExecute treats as a network
				// failure.
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			refreshView.refreshFinish(0);
			// The error layout shows only on a null result, and its retry text calls setData.
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
				loadErrLayout.setVisibility(View.VISIBLE);
			} else {
				loadErrLayout.setVisibility(View.GONE);
				if (result.getStatus() != 1) {
					String errorMsg = getResponMsg(result.getStatus());
					showToast(errorMsg);
				} else {
					HomeMallResponse response = new Gson().fromJson(result
							.getParams(), HomeMallResponse.class);
					// The reply is used only when both the status is 1 and ResponseUtils accepts
					// the parsed body.
					if (ResponseUtils.isOk(response, getActivity())) {
						afterHomeTask(response);
					}
				}
			}
		}
	}
}
