/*
 * Builds one CommentItemView per ordered product and submits all their comments in one
 * CommentRequest. setData reads the products from the "orderInfo" extra (first detail entry only)
 * or, failing that, from the "orderDetailInfo" and "orderId" extras. mCommList and the container
 * keep the same index order. onActivityResult sends camera results (request 0) and gallery results
 * (request 2) to the editor at CommentItemView.mCurrentId. CommentTask sends the request off the
 * main thread. If the status is 1 and the parsed body passes ResponseUtils, it sets result 1 and
 * finishes.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.imgPicker.LocalImageHelper;
import com.quavaTra.model.CommentInfo;
import com.quavaTra.model.OrderDetailInfo;
import com.quavaTra.model.OrderInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.request.CommentRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CommentResponse;
import com.quavaTra.response.OrderDetailResponse;
import com.quavaTra.util.PhoneUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.view.CommentItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderCommentActivity extends BaseActivity implements
		View.OnClickListener {

	private View mBack;
	private LinearLayout mContainer;
	private Button mOkBtn;

	/**
	 * Stays null when setData returns early. In that case mCommList is also empty.
	 */
	private String mOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_comment);

		initView();
		setListener();
		setData();
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.view_null);
		super.onDestroy();
	}

	private void initView() {
		mBack = findViewById(R.id.comm_back);
		mContainer = (LinearLayout) findViewById(R.id.comm_container);
		mOkBtn = (Button) findViewById(R.id.comm_okBtn);
	}

	private void setListener() {
		mBack.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
	}

	/**
	 * Index i in this list is the position passed to CommentItemView and the child index in
	 * mContainer. onActivityResult depends on this when it looks up mCurrentId.
	 */
	private List<CommentItemView> mCommList = new ArrayList<CommentItemView>();

	private void setData() {

		OrderInfo orderInfo = (OrderInfo) getIntent().getSerializableExtra(
				"orderInfo");
		OrderDetailResponse detInfo = (OrderDetailResponse) getIntent()
				.getSerializableExtra("orderDetailInfo");

		List<OrderProductInfo> list = null;

		// An "orderInfo" extra takes precedence. detInfo is only used when orderInfo is absent.
		if (orderInfo != null) {

			List<OrderDetailInfo> orderDetailList = orderInfo
					.getOrderDetailList();
			if (!Verifier.isEffectiveList(orderDetailList))
				return;

			OrderDetailInfo orderDetailInfo = orderDetailList.get(0);
			if (orderDetailInfo == null)
				return;

			mOrderId = orderDetailInfo.getOrderId();
			list = orderDetailInfo.getOrderProductList();

		} else {
			if (detInfo == null) {
				return;
			} else {
				// In this branch the order id comes from a separate "orderId" extra, not from
				// detInfo.
				mOrderId = getIntent().getStringExtra("orderId");
				list = detInfo.getOrderProductList();
			}
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Every item view shares one params object, with a 10dp top margin.
		params.setMargins(0, dp2px(10), 0, 0);
		int i = 0;
		for (OrderProductInfo item : list) {
			CommentItemView commItemView = new CommentItemView(item, i, this);
			mCommList.add(commItemView);
			// Inserting at index i places the product views in order, ahead of any children the
			// layout already declares.
			mContainer.addView(commItemView.getView(), i, params);
			i++;
		}

	}

	private void submit() {
		showloading(true);
		CommentTask task = new CommentTask();
		task.execute();
	}

	/**
	 * dp转px<br/>
	 * 
	 * @param dp
	 * @return
	 */
	private int dp2px(float dp) {
		// Converts using the screen density, and the cast truncates. For example, 10dp at density
		// 1.5 gives 15px, and at density 2.0 gives 20px.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				metrics);
	}

	/**
	 * 异步提交评价<br/>
	 * 
	 */
	class CommentTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {

			// A null result, whether from the client or from a caught exception, tells
			// onPostExecute to show the network-failure toast.
			BaseResponse result = null;

			CommentRequest request = new CommentRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setOrderId(mOrderId);
			List<CommentInfo> list = new ArrayList<CommentInfo>();
			// Collects getInfo from each editor in display order, so the comments match the
			// product order.
			for (CommentItemView item : mCommList) {
				list.add(item.getInfo());
			}
			request.setComments(list);
			try {
				result = mApplication.client.execute(request);
			} catch (Exception e) {

				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			showloading(false);
			super.onPostExecute(result);
			if (result == null) {
				ToastUtil.showToast(OrderCommentActivity.this, "评价失败， 请检查网络");
				return;
			}
			// Two checks apply. First, the envelope status must be 1, otherwise its message from
			// getResponMsg is shown. Second, the JSON in params must parse and pass
			// ResponseUtils.isOk.
			if (result.getStatus().intValue() != 1) {
				showToast(getResponMsg(result.getStatus()));
				return;
			}

			Gson gson = new Gson();
			CommentResponse response = gson.fromJson(result.getParams(),
					CommentResponse.class);

			if (!ResponseUtils.isOk(response, OrderCommentActivity.this)) {
				ToastUtil.showToast(OrderCommentActivity.this, "评价失败， 请重试~");
				return;
			} else {
				ToastUtil.showToast(OrderCommentActivity.this, "评价成功");
				// The result code is 1 rather than RESULT_OK (-1), so the caller must test for 1.
				setResult(1);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts Umeng page tracking, which onPause ends with the matching page name.
		MobclickAgent.onPageStart("OrderComment");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderComment");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0: {
			// resultCode is not checked here. The photo is forwarded only if a file exists at the
			// path PhoneUtil reports.
			String cameraPath = PhoneUtil.getCameraResponse();
			File photo = new File(cameraPath);
			if (photo.exists()) {
				// mCurrentId is a static field on CommentItemView that selects which product's
				// editor receives the photo.
				mCommList.get(CommentItemView.mCurrentId)
						.afterPhoto(cameraPath);
			}

		}
			break;
		case 2: {
			if (LocalImageHelper.getInstance().isResultOk()) {
				// Clears the helper's flag first, so a later return to this screen does not add
				// the same selection again.
				LocalImageHelper.getInstance().setResultOk(false);
				// 获取选中的图片
				List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance()
						.getCheckedItems();
				for (int i = 0; i < files.size(); i++) {
					mCommList
							.get(CommentItemView.mCurrentId)
							.afterPhoto(
									getAbsoluteImagePath(files.get(i)
											.getOriginalUri()));
				}
				// Clears the list returned by getCheckedItems once every file has been passed to
				// the editor.
				files.clear();
			}
		}
			break;
		}
	}

	/**
	 * Resolves a content URI to a file path by querying the MediaStore DATA column and reading the
	 * first row.
	 */
	private String getAbsoluteImagePath(String contentUri) {

		Uri uri = Uri.parse(contentUri);

		String[] proj = { MediaStore.Images.Media.DATA };

		Cursor cursor = managedQuery(uri, proj, null, null, null);

		// 获取图片路径所在列的索引

		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		// 将光标移至开头 ，这个很重要，不小心很容易引起越界

		cursor.moveToFirst();

		// 最后根据索引值获取图片路径

		String path = cursor.getString(column_index);

		return path;

	}

	@Override
	public void onClick(View v) {
		// Back finishes without setting a result. Only a successful submit sets result 1.
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.comm_okBtn:
			submit();
			break;
		default:
			break;
		}

	}
}
