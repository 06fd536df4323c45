/*
 * Shows a two-pane category browser: first-level categories on the left, and sub-categories with
 * an optional two-image banner on the right. The category id comes from the arguments' "id";
 * setData shows the loading view and runs FirstCategoryDetailTask. That task sends a
 * FirstCategoryDetailRequest off the main thread and, on success, parses the response params with
 * Gson into afterDetailTask. afterDetailTask refills the left pane only while mUpdateLeft is true,
 * since a left-pane tap clears it so its adapter and selection survive the reload. It then fills
 * the banner and the right pane tinted with the selected category's color. onClick routes banner,
 * second-level and third-level taps to product, brand, event or mall screens and logs analytics
 * events on the way.
 */
package com.quavaTra.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.activity.MallActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.activity.SearchActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.adapter.SecCateAdapter;
import com.quavaTra.adapter.TopCateListAdapter;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.ActInfo;
import com.quavaTra.model.TopCateSimpleInfo;
import com.quavaTra.request.FirstCategoryDetailRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.FirstCategoryDetailResponse;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 二级分类
 * 
 */
public class SecondCategoryFragment extends Fragment implements
		View.OnClickListener {
	private KplusApplication mApplication;
	// 资源
	private View rootView = null;
	private DisplayImageOptions options;
	private ImageView mLeftImg;
	private ImageView mRightImg;
	private TextView loadAgain;

	private ListView mLeftLv;
	private ListView mRightLv;
	private View loading;
	private View loadErrLayout;
	private View mBanner;

	/**
	 * Banner entries from the last response; onClick reads indexes 0 and 1, and afterDetailTask
	 * shows the banner only when exactly two entries exist.
	 */
	private List<ActInfo> mActList;
	/**
	 * Stays null until the first successful load; the left-pane click handler and getColor read
	 * it.
	 */
	private List<TopCateSimpleInfo> mTopList = null;

	private String mId;
	/**
	 * When false, the next afterDetailTask keeps the current left adapter and sets this flag back
	 * to true.
	 */
	boolean mUpdateLeft = true;
	/**
	 * Last selected left-pane position, reapplied in onResume; it is 0 before any data arrives.
	 */
	int mLeftPos = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * 全局应用对象 KplusApplication
		 */
		mApplication = KplusApplication.getInstance();

		// Images are decoded as RGB_565 and cached on disk only, not in memory. A placeholder
		// shows for the loading, empty and failed cases, and corners are rounded by 2 dp.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_picture)
				.showImageForEmptyUri(R.drawable.default_picture)
				.showImageOnFail(R.drawable.default_picture)
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(dp2px(2)))
				.build();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView runs only on a fresh inflation, so a reused rootView keeps its header and
		// listeners without adding them twice.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.sec_cate, null);
			initView(inflater, rootView);
		}

		// Every onCreateView with a non-null "id" starts a new load, even when the cached rootView
		// is reused.
		if (getArguments().getString("id") != null ) {
			mId = getArguments().getString("id");
			Log.i("", "xxxxxxxxxxxxyyy" + mId);
			setData();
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
		// Reapplies the saved left-pane selection each time the fragment resumes.
		slideLeftListView(mLeftPos);
		
		// 统计页面
		MobclickAgent.onPageStart("SecondCategory"); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SecondCategory");
	}

	/**
	 * For example, 2 dp on a screen with density 3.0 gives 6 px; the cast truncates any fraction.
	 */
	private int dp2px(int width) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				width, this.getResources().getDisplayMetrics());
	}

	private void initView(LayoutInflater inflater, View view) {
		loading = view.findViewById(R.id.page_loading);
		loadErrLayout = view.findViewById(R.id.indexErr_loadLayout);
		loadAgain = (TextView) view.findViewById(R.id.indexErr_load);
		mLeftLv = (ListView) view.findViewById(R.id.secCate_leftLv);
		mLeftLv.setDividerHeight(0);

		View headView = inflater.inflate(R.layout.cate_banner, null);
		mBanner = headView.findViewById(R.id.cateBanner);
		mLeftImg = (ImageView) headView.findViewById(R.id.cateBanner_img1);
		mRightImg = (ImageView) headView.findViewById(R.id.cateBanner_img2);

		mRightLv = (ListView) view.findViewById(R.id.secCate_rightLv);

		// The banner header is added here, before any adapter is set on mRightLv, as older
		// platform versions require.
		mRightLv.addHeaderView(headView);
		view.findViewById(R.id.secCate_search).setOnClickListener(this);
		view.findViewById(R.id.secCate_back).setOnClickListener(this);
		loadAgain.setOnClickListener(this);
		mRightImg.setOnClickListener(this);
		mLeftImg.setOnClickListener(this);

		mLeftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// The left list has no header, so pos indexes mTopList directly.
				mId = mTopList.get(pos).getFirstCategoryId();
				((TopCateListAdapter) mLeftLv.getAdapter()).setId(mId);
				((TopCateListAdapter) mLeftLv.getAdapter())
						.notifyDataSetChanged();
				slideLeftListView(pos);
				// Clearing the flag makes the reload triggered by setData keep the left adapter
				// and the selection just applied.
				mUpdateLeft = false;

				setData();

				// 数据统计
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("categoryId", mId);
				MobclickAgent.onEvent(getActivity(), "Mall_FirstCategory", map);
			}
		});

	}

	private void setData() {
		showloading(true);
		FirstCategoryDetailTask task = new FirstCategoryDetailTask();
		task.execute();
	}

	private void slideLeftListView(final int pos) {
		mLeftPos = pos;
		// Puts row pos-2 at the top, so when rows exist above it the chosen row appears third; for
		// example pos 5 selects row 3.
		mLeftLv.setSelection(mLeftPos -2);
	}

	private void gotoCate() {
		Intent intent = new Intent(getActivity(), TabMainActivity.class);
		intent.putExtra("tab", 1);
		intent.putExtra("anim", 2);
		startActivity(intent);
	}

	private void gotoProduct(String type, String id) {

		// Type "1" opens product detail with type "1", "2" opens a brand, "3" opens a custom
		// event, and "4" opens product detail with type "2"; any other value does nothing.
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

		} else if (type.equals("4")) {

			Intent intent = new Intent(getActivity(),
					ProductDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", "2");
			getActivity().startActivity(intent);
		} else if (type.equals("3")) {
			Intent intent = new Intent(getActivity(), CustomEventActivity.class);
			intent.putExtra("customActivitiesId", id);
			getActivity().startActivity(intent);

		}

	}

	/**
	 * thCateId is "0" when a whole second-level category is opened without a third-level choice.
	 */
	private void gotoMall(String twoCateId, String thCateId, String name) {
		Intent it = new Intent(getActivity(), MallActivity.class);
		it.putExtra("id", twoCateId);
		it.putExtra("subId", thCateId);
		it.putExtra("name", name);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// 指定点击事件
		case R.id.cateBanner_img1:
			gotoProduct(mActList.get(0).getType(), mActList.get(0).getId());
			break;

		case R.id.cateBanner_img2:
			gotoProduct(mActList.get(1).getType(), mActList.get(1).getId());
			break;
		case R.id.indexErr_load:
			setData();
			break;
		case R.id.secCate_back:
			gotoCate();
			break;
		case R.id.secCate_search:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		case R.id.cateDetail_nameLo:
			// 二级目录
			String[] ids = ((String) v.getTag()).split("#");

			// 数据统计
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("categoryId", ids[0]);
			map.put("categoryName", ids[1]);
			MobclickAgent.onEvent(getActivity(), "Mall_SecondCategory",
					map);
			
			gotoMall(ids[0], "0", ids[1]);
			break;

		case R.id.thirCateGrid_name:
			// 三级目录
			String[] cateIds = ((String) v.getTag()).split("#");
			
			// 数据统计
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("categoryId", cateIds[1]);
			map2.put("categoryName", cateIds[2]);
			MobclickAgent.onEvent(getActivity(), "Mall_ThirdCategory",
					map2);

			gotoMall(cateIds[0], cateIds[1], cateIds[2]);
			break;

		default:
			break;
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	/**
	 * Maps statuses 0, 1 and 2 to messages; any other status yields an empty string.
	 */
	private String getResponMsg(int status) {
		String msg = "";
		if (status == 0) {
			msg = "处理失败";
		} else if (status == 1) {
			msg = "处理成功";
		} else if (status == 2) {
			msg = "无效密钥";
		}

		return msg;
	}

	private void showloading(boolean show) {
		if (show) {
			loading.setVisibility(View.VISIBLE);
		} else {
			loading.setVisibility(View.GONE);
		}
	}

	private void showToast(String msg) {
		ToastUtil.showToast(getActivity(), msg);
	}

	// 通过一级分类id 查找color
	private String getColor() {

		// A linear search on the current first-level id; when nothing matches, the fallback string
		// below is returned.
		for (TopCateSimpleInfo tInfo : mTopList) {
			if (tInfo.getFirstCategoryId().equals(mId)) {
				return tInfo.getColor();
			}
		}

		return "0x00000";
	}

	private void afterDetailTask(FirstCategoryDetailResponse response) {
		// mTopList is replaced from the response only on loads that were not started by a
		// left-pane tap.
		if (mUpdateLeft) {
			mTopList = response.getFirstCategoryList();
			mLeftLv.setAdapter(new TopCateListAdapter(mTopList, mId, this));
			// When no row matches mId, mLeftPos stays as it was.
			for (int i = 0; i < mTopList.size(); i++) {
				if (mId.equals(mTopList.get(i).getFirstCategoryId())) {
					slideLeftListView(i);
					break;
				}
			}
		} else {
			mUpdateLeft = true;
		}
        
		//广告条
		mActList = response.getBannerList();
		// The banner is shown only for exactly two entries, because onClick reads those two
		// indexes directly.
		if (mActList.size() == 2) {
			mBanner.setVisibility(View.VISIBLE);
			mApplication.imgLoader.displayImage(mActList.get(0).getImage(),
					mLeftImg, options);

			mApplication.imgLoader.displayImage(mActList.get(1).getImage(),
					mRightImg, options);

		} else {
			mBanner.setVisibility(View.GONE);
		}

		//商品分类信息
		mRightLv.setAdapter(new SecCateAdapter(response.getItemList(),
				getColor(), this));
	}

	class FirstCategoryDetailTask extends
			AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// Any exception from the request is caught and turned into a null result, which
			// onPostExecute treats as a network failure.
			String acountId;
			acountId = mApplication.getAccountId();

			FirstCategoryDetailRequest request = new FirstCategoryDetailRequest(
					acountId, mId);
			BaseResponse response = null;
			try {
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
			// On a null result, the error layout becomes visible; its retry button calls setData
			// again.
			if (result == null) {
				showToast("亲，您的网络不给力哦~");

				loadErrLayout.setVisibility(View.VISIBLE);
				return;
			}
			loadErrLayout.setVisibility(View.GONE);
			// Any status other than 1 shows the mapped message and leaves the previous content in
			// place.
			if (result.getStatus() != 1) {
				String errorMsg = getResponMsg(result.getStatus());
				showToast(errorMsg);
				return;
			} else {
				FirstCategoryDetailResponse response = new Gson().fromJson(
						result.getParams(),
						FirstCategoryDetailResponse.class);
				Log.i("", "xxxxxxxxxxx " + result.getParams());
				// The parsed params are applied only when ResponseUtils.isOk accepts them;
				// otherwise the response's error code is shown as a toast.
				if (ResponseUtils.isOk(response, getActivity())) {

					afterDetailTask(response);
				} else {
					showToast(""+response.getErrorCode());
					return;
				}
			}

		}

	}

}
