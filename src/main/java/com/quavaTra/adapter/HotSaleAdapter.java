/*
 * Fills the home page hot-sale list with an image, title and price per product. getView inflates a
 * fresh row on every call, using a separate last_hot_sale_item layout for the final entry, and
 * routes each image load through LoadDisplayListener, which rounds the bitmap's corners once it
 * arrives. The activity must be a BaseActivity because its mApplication image loader does the
 * loading.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.model.HotSaleInfo;
import com.quavaTra.util.BitmapUtil;
import com.quavaTra.util.ScreenUtils;

import java.util.List;

/***
 *首页--热销
 */
public class HotSaleAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<HotSaleInfo> dataList;
	private DisplayImageOptions bitmapOption;
	private LoadDisplayListener loadImageListener;
	private BaseActivity baseActivity;

	public HotSaleAdapter(List<HotSaleInfo> dataList, Activity activity)
	{
		this.dataList = dataList;
		inflater = LayoutInflater.from(activity);
		// The cast throws ClassCastException when the activity is not a BaseActivity.
		baseActivity = (BaseActivity) activity;
		initBitmapOption();
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Holder holder = null;
		View currentView = null;
		// Decided per position because the last row has its own layout; with 5 items only position
		// 4 uses last_hot_sale_item.
		boolean isLastValue = position == dataList.size() - 1 ;
		
		// convertView is not consulted, so a row built for the last position is never handed to
		// another position, and the reverse.
		if (isLastValue)
		{
			holder = new Holder();
			currentView = inflater.inflate(R.layout.last_hot_sale_item, null);
			holder.hotImageView = (ImageView) currentView.findViewById(R.id.hotImageView);
			holder.hotSaleNameView = (TextView) currentView.findViewById(R.id.hotSaleNameView);
			holder.integerPriceView = (TextView) currentView.findViewById(R.id.integerPriceView);
			holder.decimalsPriceView = (TextView) currentView.findViewById(R.id.decimalsPriceView);
		} else
		{
			currentView = inflater.inflate(R.layout.hot_sale_item, null);
			holder = new Holder();
			holder.hotImageView = (ImageView) currentView.findViewById(R.id.hotImageView);
			holder.hotSaleNameView = (TextView) currentView.findViewById(R.id.hotSaleNameView);
			holder.integerPriceView = (TextView) currentView.findViewById(R.id.integerPriceView);
			holder.decimalsPriceView = (TextView) currentView.findViewById(R.id.decimalsPriceView);
		}
		HotSaleInfo hotSaleInfo = (HotSaleInfo) getItem(position);
		
		// Views are looked up again from currentView, so the binding below does not depend on
		// which branch filled the holder.
		holder.hotImageView = (ImageView) currentView.findViewById(R.id.hotImageView);
		String uri = hotSaleInfo.getImage();
		((BaseActivity)baseActivity).mApplication.imgLoader.displayImage(uri, holder.hotImageView, bitmapOption,loadImageListener);
		
		holder.hotSaleNameView = (TextView) currentView.findViewById(R.id.hotSaleNameView);
		String name = hotSaleInfo.getTitle();
		holder.hotSaleNameView.setText(name);
		
		// The whole price string goes into integerPriceView and decimalsPriceView is hidden, so no
		// separate decimal part appears.
		String price = hotSaleInfo.getPrice();
		holder.integerPriceView = (TextView) currentView.findViewById(R.id.integerPriceView);
		holder.integerPriceView.setText(price);
		
		holder.decimalsPriceView = (TextView) currentView.findViewById(R.id.decimalsPriceView);
		holder.decimalsPriceView.setVisibility(View.GONE);
		// The holder is stored as the tag on every newly inflated row.
		currentView.setTag(holder);
		return currentView;
	}

	private void initBitmapOption()
	{
		// 显示图片的配置
		bitmapOption = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_picture_two)
				.showImageForEmptyUri(R.drawable.default_picture_two)
				.showImageOnFail(R.drawable.default_picture_two)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		
		// One listener instance serves every load; it reads baseActivity, which the constructor
		// sets before calling this method.
		loadImageListener = new LoadDisplayListener();
	}
	
	private class Holder
	{
		ImageView hotImageView;
		TextView hotSaleNameView;
		TextView integerPriceView;
		TextView decimalsPriceView;
	}
	
	/**
	 * After loading, replaces the displayed bitmap with a copy whose corners are rounded by 2dp,
	 * converted to pixels through ScreenUtils.dip2px.
	 */
	private class LoadDisplayListener extends SimpleImageLoadingListener
	{
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage)
		{
			// Skips the rounding when the load finishes without a target view.
			if (view != null)
			{
				int round = ScreenUtils.dip2px(baseActivity, 2);
				loadedImage = BitmapUtil.getCornerBitmap(loadedImage, round);
				((ImageView)view).setImageBitmap(loadedImage);
				
			}
		}
	}

}
