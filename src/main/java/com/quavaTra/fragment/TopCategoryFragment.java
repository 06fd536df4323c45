/*
 * Fetches the mall home data in the background and shows it as two tabbed pages: a category page
 * built from the whole response and an activity page built from its brand activity id. The
 * inflated root view and the load state are kept across view recreations, so the fetch runs again
 * only until one load succeeds. HomeTask does the request off the main thread and reports back in
 * onPostExecute, which shows an error layout with a retry button, shows a status message, or hands
 * a parsed response to afterHomeTask. Tab taps call switchView, which moves a pager whose swiping
 * is turned off.
 */
package com.quavaTra.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.activity.SearchActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.request.HomeMallRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.HomeMallResponse;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopCategoryFragment extends Fragment implements
		View.OnClickListener {

	private MyViewPager vp;
	private TextView loadAgain;
	private View loading;
	private View rootView;
	private View loadErrLayout;
	private TextView cateBar;
	private TextView brandBar;
	private View cateBarLine;
	private View brandBarLine;
	private KplusApplication mApplication;
	/**
	 * Set to true only in afterHomeTask after a successful, validated response; while it is false,
	 * a recreated view triggers another fetch.
	 */
	private boolean isLoaded = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = KplusApplication.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in rootView and reused when the fragment's view is recreated,
		// so inflation, view lookup and the first fetch happen once; later calls only refetch if
		// no load has succeeded yet.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.top_cate, null);
			initView(rootView);
			setData();
		} else if (!isLoaded) {
			setData();
		}
		// A reused rootView may still be attached to the previous container, and a view that
		// already has a parent cannot be added to a new one, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void onResume() {
		super.onResume();
		// The page timing started here is ended in onPause, so the two calls bracket each period
		// the page is visible.
		MobclickAgent.onEvent(getActivity(), "MallHomePage");
		MobclickAgent.onPageStart("TopCategory");
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TopCategory");
	}

	private void initView(View v) {
		loading = rootView.findViewById(R.id.page_loading);
		loadErrLayout = rootView.findViewById(R.id.indexErr_loadLayout);
		loadAgain = (TextView) rootView.findViewById(R.id.indexErr_load);
		loadAgain.setOnClickListener(this);

		v.findViewById(R.id.topCate_textLo).setOnClickListener(this);
		vp = (MyViewPager) rootView.findViewById(R.id.topCate_viewPager);
		// Swiping is turned off, so pages change only through switchView.
		vp.setCanScroll(false);

		((TextView) rootView.findViewById(R.id.prodView)).setText("分类");
		((TextView) rootView.findViewById(R.id.commView)).setText("品牌");
		rootView.findViewById(R.id.prodLayoutView).setOnClickListener(this);
		rootView.findViewById(R.id.commLayoutView).setOnClickListener(this);

		cateBar = (TextView) rootView.findViewById(R.id.prodView);
		brandBar = (TextView) rootView.findViewById(R.id.commView);
		cateBarLine = rootView.findViewById(R.id.prodRedLineView);
		brandBarLine = rootView.findViewById(R.id.commRedLineView);
	}

	/**
	 * Used both for the first load and by the retry button; the result is handled on the UI thread
	 * in HomeTask.onPostExecute, which also hides the loading view.
	 */
	private void setData() {
		showloading(true);
		HomeTask task = new HomeTask();
		task.execute();
	}

	public void onDetach() {
		super.onDetach();
	}

	/**
	 * The pages must stay in this order, because switchView selects index 0 for the category tab
	 * and index 1 for the brand tab.
	 */
	private void afterHomeTask(HomeMallResponse result) {
		isLoaded = true;
		List<Fragment> list = new ArrayList<Fragment>();
		FirstCategoryFragment cateFragment = new FirstCategoryFragment(result);
		list.add(cateFragment);
		CustomActivityFragment activityf = new CustomActivityFragment(
				result.getBrandAppCustomActivitiesId(), false);
		list.add(activityf);
		vp.setAdapter(new MyAdapter(getActivity()
				.getSupportFragmentManager(), list));
		vp.setCurrentItem(0);
	}

	/**
	 * Highlights the tapped tab with red text and an underline and dims the other; prodLayoutView
	 * selects page 0 and any other id selects page 1. The event reports the resulting page index,
	 * for example tab=1 after tapping the brand tab.
	 */
	private void switchView(int id) {
		if (id == R.id.prodLayoutView) {
			cateBar.setTextColor(0xfff24839);
			brandBar.setTextColor(0xff505050);
			cateBarLine.setVisibility(View.VISIBLE);
			brandBarLine.setVisibility(View.INVISIBLE);
			vp.setCurrentItem(0);
		} else {
			brandBar.setTextColor(0xfff24839);
			cateBar.setTextColor(0xff505050);
			brandBarLine.setVisibility(View.VISIBLE);
			cateBarLine.setVisibility(View.INVISIBLE);
			vp.setCurrentItem(1);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tab", String.valueOf(vp.getCurrentItem()));
		MobclickAgent.onEvent(getActivity(), "Mall_topBar", map);
	}

	class HomeTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// Any exception from the request is printed and swallowed, leaving null, which
			// onPostExecute treats as a network failure.
			HomeMallRequest request = new HomeMallRequest(mApplication.getAccountId());
			BaseResponse baseResponse = null;
			try {
				baseResponse = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseResponse;

		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			// On a null result, a toast is shown together with the error layout, whose retry text
			// calls setData again.
			if (null == result) {
				showToast("亲，您的网络不给力哦~");
				loadErrLayout.setVisibility(View.VISIBLE);
			} else {
				loadErrLayout.setVisibility(View.GONE);
				// Status 1 means success; any other status only shows the text from getResponMsg.
				// On success, the payload is JSON in getParams and is passed on only if
				// ResponseUtils.isOk accepts the parsed object.
				if (result.getStatus() != 1) {
					String errorMsg = getResponMsg(result.getStatus());
					showToast(errorMsg);
				} else {
					HomeMallResponse response = (HomeMallResponse) new Gson()
							.fromJson(result.getParams(),
									HomeMallResponse.class);
					Log.i("", "xxxxxxxxxxx " + result.getParams());
					if (ResponseUtils.isOk(response, getActivity())) {
						afterHomeTask(response);
					}
				}
			}
		}
	}

	/**
	 * Maps status 0 to failure, 1 to success and 2 to invalid key; any other status yields an
	 * empty string, which is still shown as a toast.
	 */
	private String getResponMsg(int a) {
		String errorMsg = "";
		if (a == 0) {
			errorMsg = "处理失败";
		} else if (a == 1) {
			errorMsg = "处理成功";
		} else if (a == 2) {
			errorMsg = "无效密钥";
		}
		return errorMsg;
	}

	/**
	 * Serves the fixed two-fragment list built in afterHomeTask, so getItem is only valid for
	 * positions 0 and 1.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> list;

		public MyAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	private void showloading(boolean b) {
		if (b)
			loading.setVisibility(View.VISIBLE);
		else
			loading.setVisibility(View.GONE);
	}

	private void showToast(String string) {
		ToastUtil.showToast(getActivity(), string);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.indexErr_load:
			setData();
			break;
		case R.id.prodLayoutView:
		case R.id.commLayoutView:
			switchView(v.getId());
			break;
		case R.id.topCate_textLo:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			MobclickAgent.onEvent(getActivity(), "Mall_SearchBar");
			break;
		}

	}
}
