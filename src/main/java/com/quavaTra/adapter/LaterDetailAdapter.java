/*
 * Shows a list of LaterInfo items, each with a banner image, two description texts, a start-time
 * text, a row of label icons and a favourite heart. getView binds each row through a cached
 * LaterViewHolder. Tapping the heart goes through FavListener, which opens LoginActivity when the
 * user is not logged in and otherwise starts an AsyncTask that adds or cancels the favourite on
 * the server. When that call succeeds, the task changes the item's isCollect flag in the shared
 * list and calls notifyDataSetChanged so the heart is redrawn.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.R;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.LaterInfo;
import com.quavaTra.request.AddFavRequest;
import com.quavaTra.request.CancelFavRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.TimeUtils;

import java.util.List;

public class LaterDetailAdapter extends BaseAdapter {

	public List<LaterInfo> list;
	KplusApplication mApplication;
	Activity context;
	private int imgWidth;
	/**
	 * These options are used only for the label icons; the banner uses the application's shared
	 * options. Icons are cached in memory and on disk and downsampled by an integer factor.
	 */
	private DisplayImageOptions options;

	public LaterDetailAdapter(List<LaterInfo> list,Activity context) {
		this.list = list;
		this.context = context;
		mApplication = KplusApplication.getInstance();
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.default_picture)
		.showImageForEmptyUri(R.drawable.default_picture)
		.showImageOnFail(R.drawable.default_picture)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		imgWidth = mApplication.getScreenWidth();
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LaterViewHolder holder;
		if (convertView == null) {
			// A new row's children are looked up once and kept in a LaterViewHolder set as the
			// tag, so recycled rows skip findViewById.
			convertView = LayoutInflater.from(mApplication).inflate(R.layout.laterdetail_item, null);
			holder = new LaterViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.laterDetail_img);
			holder.favImg = (ImageView) convertView.findViewById(R.id.laterDetail_favImg);
			holder.leftDesc = (TextView) convertView.findViewById(R.id.laterDetail_leftDesc);
			holder.rightDesc = (TextView) convertView.findViewById(R.id.laterDetail_rightDesc);
			holder.time = (TextView) convertView.findViewById(R.id.laterDetail_time);
			holder.notice = (TextView) convertView.findViewById(R.id.laterDetail_notice);
			holder.laberLayout = (LinearLayout) convertView.findViewById(R.id.laterDetail_laberLayout);
			holder.favtorLayout = (LinearLayout) convertView.findViewById(R.id.favtorLayout);
			convertView.setTag(holder);
		} else {
		    holder = (LaterViewHolder) convertView.getTag();
		}
		
		LaterInfo item = list.get(position);
		
		// For widths from 710 to 730, the layout's own banner size is kept. Outside that range the
		// banner is width minus 40, scaled 600 to 260: a width of 1080 gives 1040 wide and
		// 1040*260/600 = 450 high after integer division. favtorLayout gets the same params and so
		// the same size.
		if (imgWidth < 710 || imgWidth > 730) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgWidth -40, (imgWidth-40)*260/600);
			holder.img.setLayoutParams(lp);
			holder.favtorLayout.setLayoutParams(lp);
		}
		mApplication.imgLoader.displayImage(item.getImage(), holder.img, mApplication.options);
		
		holder.leftDesc.setText(item.getLeftDesc());
		holder.rightDesc.setText(item.getRightDesc());
		// The start value goes through Long.valueOf and is multiplied by 1000, turning seconds
		// into milliseconds before TimeUtils.getDataTime2 formats it. A fixed suffix is then
		// appended.
		holder.time.setText(TimeUtils.getDataTime2((Long.valueOf(item.getStartSecond()))*1000)+"后开抢");
		
		// A recycled row still holds the label icons of the item it showed before, so they are
		// cleared before this item's icons are added.
		if (holder.laberLayout.getChildCount() > 0) {
		    holder.laberLayout.removeAllViews();
        }
		
		if (item.getLaberList() != null && item.getLaberList().size() > 0) {
			for (int i = 0; i < item.getLaberList().size(); i++) {
				ImageView laberImg = new ImageView(this.context);
				// Each label icon is 70 by 60 with an 8 left margin. LayoutParams take raw pixels,
				// not dp.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(70,60);
				params.setMargins(8, 0, 0, 0);
				laberImg.setLayoutParams(params);
				mApplication.imgLoader.displayImage(item.getLaberList().get(i), laberImg, options);
				holder.laberLayout.addView(laberImg);
			}
		}

		// Only "0" counts as not collected and shows heart_off; any other value shows heart_on. A
		// new listener is attached on every bind, so a recycled heart acts on the current item and
		// position.
		if (item.getIsCollect().equals("0")) {
			holder.favImg.setImageDrawable(mApplication.getResources().getDrawable(R.drawable.heart_off));

			holder.favImg.setOnClickListener(new FavListener(item,position));
		} else {
			holder.favImg.setImageDrawable(mApplication.getResources().getDrawable(R.drawable.heart_on));
			holder.favImg.setOnClickListener(new FavListener(item,position));
		}
		return convertView;
	}

	// 添加商品收藏
	class AddFavTask extends AsyncTask<Void, Void, BaseResponse> {
		private LaterInfo item;
		private int position;

		public AddFavTask(LaterInfo item,int position) {
			this.item = item;
			this.position=position;
		}

		/**
		 * Runs off the UI thread and builds an add request for the current account, with type "1"
		 * and the item's sale id as the collect id. Any exception is printed and null is returned,
		 * which onPostExecute treats as failure.
		 */
		@Override
		protected BaseResponse doInBackground(Void... params) {

			AddFavRequest request = new AddFavRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setType("1");
			request.setCollectId(item.getSaleId());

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

			// The item changes only when the raw response has status 1 and the parsed
			// ModelResponse passes ResponseUtils.isOk. The flag then becomes "1", and
			// notifyDataSetChanged makes getView redraw the row with heart_on.
			if (result != null && result.getStatus() == 1) {
				Gson gson = new Gson();
				ModelResponse response = gson.fromJson(result.getParams(),
						ModelResponse.class);
				System.out.println("添加收藏--" + result.getParams());
				if (ResponseUtils.isOk(response, context)) {
					item.setIsCollect("1");
					list.set(position, item);
					notifyDataSetChanged();
				}
			}
		}
	}

	// 取消商品收藏
	class CancelFavTask extends AsyncTask<Void, Void, BaseResponse> {

		private LaterInfo item;
		private int position;

		public CancelFavTask(LaterInfo item, int position) {
			this.item = item;
			this.position = position;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {

			// Builds the same request fields as adding, plus isRelating set to "1"; an exception
			// again yields null.
			CancelFavRequest request = new CancelFavRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setType("1");
			request.setCollectId(item.getSaleId());
			request.setIsRelating("1");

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

			if (result != null && result.getStatus() == 1) {
				Gson gson = new Gson();
				ModelResponse response = gson.fromJson(result.getParams(),
						ModelResponse.class);
				System.out.println("取消收藏--" + result.getParams());
				if (ResponseUtils.isOk(response, context)) {
					// On success the flag goes back to "0", so the next bind shows heart_off and
					// the next tap adds the favourite again.
					item.setIsCollect("0");
					list.set(position, item);
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Binds a row the same way as getView. A supplied view is reused only if isLaterViewType
	 * accepts it; any other view is replaced by a freshly inflated row with a new holder.
	 */
	private View getLaterView(View convertView, int position) {
		LaterViewHolder holder;
		if (convertView != null) {
			if (isLaterViewType(convertView)) {
				holder = (LaterViewHolder) convertView.getTag();

			} else {
				convertView = LayoutInflater.from(mApplication).inflate(R.layout.laterdetail_item, null);
				holder = new LaterViewHolder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.laterDetail_img);
				holder.favImg = (ImageView) convertView
						.findViewById(R.id.laterDetail_favImg);
				holder.leftDesc = (TextView) convertView
						.findViewById(R.id.laterDetail_leftDesc);
				holder.rightDesc = (TextView) convertView
						.findViewById(R.id.laterDetail_rightDesc);
				holder.time = (TextView) convertView
						.findViewById(R.id.laterDetail_time);
				holder.notice = (TextView) convertView
						.findViewById(R.id.laterDetail_notice);
				holder.laberLayout = (LinearLayout) convertView
						.findViewById(R.id.laterDetail_laberLayout);
				holder.favtorLayout = (LinearLayout) convertView
						.findViewById(R.id.favtorLayout);
				convertView.setTag(holder);
			}
		} else {
			convertView = LayoutInflater.from(mApplication).inflate(R.layout.laterdetail_item, null);
			holder = new LaterViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.laterDetail_img);
			holder.favImg = (ImageView) convertView
					.findViewById(R.id.laterDetail_favImg);
			holder.leftDesc = (TextView) convertView
					.findViewById(R.id.laterDetail_leftDesc);
			holder.rightDesc = (TextView) convertView
					.findViewById(R.id.laterDetail_rightDesc);
			holder.time = (TextView) convertView
					.findViewById(R.id.laterDetail_time);
			holder.notice = (TextView) convertView
					.findViewById(R.id.laterDetail_notice);
			holder.laberLayout = (LinearLayout) convertView
					.findViewById(R.id.laterDetail_laberLayout);
			holder.favtorLayout = (LinearLayout) convertView
					.findViewById(R.id.favtorLayout);
			convertView.setTag(holder);
		}
		LaterInfo item = (LaterInfo) getItem(position);
		
		if (imgWidth < 710 || imgWidth > 730) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgWidth -40, (imgWidth-40)*260/600);
			holder.img.setLayoutParams(lp);
			holder.favtorLayout.setLayoutParams(lp);
		}
		mApplication.imgLoader.displayImage(item.getImage(), holder.img, mApplication.options);

		holder.leftDesc.setText(item.getLeftDesc());
		holder.rightDesc.setText(item.getRightDesc());
		holder.time.setText(TimeUtils.getDataTime2((Long.valueOf(item.getStartSecond()))*1000)+"后开抢");
		
		if (holder.laberLayout.getChildCount() > 0) {
            holder.laberLayout.removeAllViews();
        }
		
		if (item.getLaberList() != null && item.getLaberList().size() > 0) {
			for (int i = 0; i < item.getLaberList().size(); i++) {
				ImageView laberImg = new ImageView(this.context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(70,60);
				params.setMargins(8, 0, 0, 0);
				laberImg.setLayoutParams(params);
				mApplication.imgLoader.displayImage(item.getLaberList().get(i), laberImg, options);
				holder.laberLayout.addView(laberImg);
			}
		}

		if (item.getIsCollect().equals("0")) {
			holder.favImg.setImageDrawable(mApplication.getResources().getDrawable(R.drawable.heart_off));

			holder.favImg.setOnClickListener(new FavListener(item,position));
		} else {
			holder.favImg.setImageDrawable(mApplication.getResources().getDrawable(R.drawable.heart_on));
			holder.favImg.setOnClickListener(new FavListener(item,position));
		}
		return convertView;
	}

	private boolean isLaterViewType(View view) {
		// True exactly when the view is a non-null RelativeLayout.
		return view != null && view instanceof RelativeLayout ? true : false;
	}

	/**
	 * Caches a row's child views. It lives in the row's tag, so a recycled row can be rebound
	 * without new lookups.
	 */
	static class LaterViewHolder {
		ImageView img;
		ImageView favImg;
		TextView leftDesc;
		TextView rightDesc;
		ImageView ovewImg;
		TextView time;
		TextView notice;
		LinearLayout laberLayout;
		LinearLayout favtorLayout;
	}

	/**
	 * Holds the item and position bound by the latest getView for this heart, so the task it
	 * starts updates that entry.
	 */
	class FavListener implements View.OnClickListener
	{
		private LaterInfo item;
		private int position;

		public FavListener(LaterInfo item,int position){
			this.item = item;
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// A logged-out tap only opens LoginActivity. A logged-in tap starts one task per
			// click: add for "0", cancel for "1", and nothing for any other flag value.
			if (!mApplication.isLogin()) {
				context.startActivity(new Intent(context,LoginActivity.class));
			} else {
				if (item.getIsCollect().equals("0")) { // 添加到收藏
					AddFavTask addFavTask = new AddFavTask(item,position);
					addFavTask.execute();
				} else if (item.getIsCollect().equals("1")) { // 取消收藏
					CancelFavTask cancelFavTask = new CancelFavTask(item,position);
					cancelFavTask.execute();
				}
			}
		}
	}
}
