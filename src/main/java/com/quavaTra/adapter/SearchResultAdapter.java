/*
 * Feeds a paged product grid for a search query. Each product cell shows its picture, prices, a
 * status badge and its name with the query words highlighted. The constructor puts two placeholder
 * entries at the front of the inherited items list, so positions 0 and 1 become header cells and
 * real products start at position 2. getCount and getItemViewType agree on a tail: one empty
 * filler cell when items has an odd size, then one footer cell, so the cells before the footer are
 * always even in number.
 */
package com.quavaTra.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.R;
import com.quavaTra.activity.SearchResultActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.view.pagegridview.PagingBaseAdapter;

public class SearchResultAdapter extends PagingBaseAdapter<ActivitiesProductInfo>{

	/**
	 * View type ids 0 to 3; getViewTypeCount returns 4 to match, so a recycled view is only handed
	 * back for the same type.
	 */
	final int NORMAL_ITEM = 0;
	final int EMPTY_ITEM = 1;
	final int LAST_ITEM = 2;
	final int EMPTY_HEADER = 3;
	private SearchResultActivity mContext;
	/**
	 * Query words from the constructor, split on single spaces; getView colours the first match of
	 * each in the product name.
	 */
	private String[] mWords;
	private KplusApplication mApplication;
	/**
	 * Images use RGB_565 and the disk cache but not the memory cache, with one default picture
	 * while loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions options;

	public SearchResultAdapter(SearchResultActivity context,
			String word) {
		super();
		mContext = context;
		mWords = word.split(" ");
		mApplication = (KplusApplication) context.getApplicationContext();
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_picture_360px)
				.showImageForEmptyUri(R.drawable.default_picture_360px)
				.showImageOnFail(R.drawable.default_picture_360px)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// These two entries take positions 0 and 1, which getItemViewType maps to EMPTY_HEADER.
		items.add(new ActivitiesProductInfo());//占位
		items.add(new ActivitiesProductInfo());//占位
	}

	@Override
	public int getCount() {
		// With 3 products items holds 5 (odd), so the count is 7: headers 0–1, products 2–4,
		// filler 5, footer 6. With 4 products items holds 6 (even), and the count is 7 with the
		// footer at 6.
		return items.size() % 2 == 0 ? items.size() + 1 : items.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// the filler and footer cells hold no product
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		if (position == 0 || position == 1)
			type = EMPTY_HEADER;
		else if (items.size() % 2 != 0) {
			if (position == items.size())
				type = EMPTY_ITEM;
			else if (position == items.size() + 1)
				type = LAST_ITEM;
			else
				type = NORMAL_ITEM;
		} else {
			if (position == items.size())
				type = LAST_ITEM;
			else
				type = NORMAL_ITEM;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Header, filler and footer cells are only set up on inflation, which is enough because
		// recycled views come back only for the same view type.
		if (getItemViewType(position) == EMPTY_HEADER) {
			if (convertView == null) {
				convertView = mContext.getLayoutInflater().inflate(
						R.layout.empty_header, null);
			}
		} else if (getItemViewType(position) == EMPTY_ITEM) {
			if (convertView == null) {
				convertView = mContext.getLayoutInflater().inflate(R.layout.empty_item,
						null);
				// Filler and footer share the empty_item layout and differ only in which of its
				// two children is visible.
				convertView.findViewById(R.id.emptyItem_last2).setVisibility(View.GONE);
			}
		} else if (getItemViewType(position) == LAST_ITEM) {
			if (convertView == null) {
				convertView = mContext.getLayoutInflater().inflate(R.layout.empty_item,
						null);
				convertView.findViewById(R.id.emptyItem_empty).setVisibility(View.GONE);
				convertView.findViewById(R.id.emptyItem_last2).setVisibility(
						View.VISIBLE);
			}
		} else {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mContext.getLayoutInflater().inflate(R.layout.search_item,
						null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.searchItem_img);
				holder.sellingPointView = (TextView)convertView.findViewById(R.id.sellingPointView);
				holder.highPri = (TextView) convertView
						.findViewById(R.id.searchItem_initialPrice);
				holder.highPri.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.lowPri = (TextView) convertView
						.findViewById(R.id.searchItem_salePrice);
				holder.name = (TextView) convertView
						.findViewById(R.id.searchItem_name);
				holder.cartImg = (ImageView) convertView
						.findViewById(R.id.searchItem_cart);
				holder.overImg = (ImageView) convertView
						.findViewById(R.id.searchItem_overImg);
				holder.saleTip = (ImageView) convertView
						.findViewById(R.id.searchItem_saleTip);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// position already counts the two placeholders, so it indexes items with no offset.
			ActivitiesProductInfo item = items.get(position);
			// If starting the image load throws, the error is logged and the rest of the cell is
			// still filled.
			try {
				mApplication.imgLoader.displayImage(item.getImage(), holder.img, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.sellingPointView.setText(item.getSellingPoint());
			holder.highPri.setText("￥" + item.getHighPrice());
			holder.lowPri.setText("￥" + item.getLowPrice());
			String name = item.getName();
			SpannableStringBuilder span = new SpannableStringBuilder(
					item.getName());
			// indexOf is case-sensitive and finds only the first occurrence; for the name "red
			// shoes red" and the word "red", only indexes 0 to 3 turn orange.
			for (int i = 0; i < mWords.length; i++) {
				int index = name.indexOf(mWords[i]);
				if (index >= 0) {
					int len = mWords[i].length();
					span.setSpan(
							new ForegroundColorSpan(Color.rgb(255, 126, 0)),
							index, index + len,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			holder.name.setText(span);
			// The activity is the click listener of every cart icon, and the tag carries this
			// cell's position as a string.
			holder.cartImg.setTag(String.valueOf(position));
			holder.cartImg.setOnClickListener(mContext);
			
			//判断商品活动状态
			if(item.getType().equals("2")) {
				holder.overImg.setVisibility(View.VISIBLE);
				holder.overImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.chance));
				holder.cartImg.setVisibility(View.GONE);
			} else if(item.getType().equals("3")) {
				holder.overImg.setVisibility(View.VISIBLE);
				holder.overImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.begin));
				holder.cartImg.setVisibility(View.GONE);
			} else if(item.getType().equals("4")) {
				holder.overImg.setVisibility(View.VISIBLE);
				holder.overImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.over2));
				holder.cartImg.setVisibility(View.GONE);
			} else {
				holder.overImg.setVisibility(View.GONE);
				holder.cartImg.setVisibility(View.VISIBLE);
			}
			
			//判断商品类型
			if(item.getProductType().equals("1"))
				holder.saleTip.setVisibility(View.VISIBLE);
			else
				holder.saleTip.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView highPri;
		TextView sellingPointView;
		TextView lowPri;
		TextView name;
		ImageView cartImg;
		ImageView overImg;
		ImageView saleTip;
	}
}
