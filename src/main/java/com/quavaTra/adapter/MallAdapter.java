/*
 * Feeds a grid of sale products to MallActivity, mixing four kinds of cells that are chosen by
 * position alone. The constructor puts two blank entries at the head of the inherited items list,
 * so positions 0 and 1 render as header spacers and real products start at position 2. getCount
 * adds one trailing cell, or two when the item count is odd, and getItemViewType marks these as a
 * filler cell and a closing cell. getView inflates one layout per type and binds product data only
 * for normal cells. Cart taps go to the activity, which is the shared listener for every cart
 * icon.
 */
package com.quavaTra.adapter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quavaTra.R;
import com.quavaTra.activity.MallActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.view.pagegridview.PagingBaseAdapter;

/**
 * 特卖列表的适配器
 *
 */
public class MallAdapter extends PagingBaseAdapter<ActivitiesProductInfo>{

	/**
	 * Used both to inflate every row and as the click listener attached to each cart icon.
	 */
	MallActivity mContext;
	/**
	 * View type ids; each must stay below the 4 returned by getViewTypeCount, so that a recycled
	 * view is only handed back to a cell of the same type.
	 */
	final int NORMAL_ITEM = 0;
	final int EMPTY_ITEM = 1;
	final int LAST_ITEM = 2;    //最后1行只有1个items
	final int EMPTY_HEADER = 3;

	private KplusApplication mApplication;

	private DisplayImageOptions options;

	public MallAdapter(MallActivity context) {
		mContext = context;
		mApplication = (KplusApplication) context.getApplicationContext();
		// All image loads share these options: RGB_565 uses two bytes per pixel instead of four,
		// and one placeholder covers loading, an empty URI and a failed load.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_picture_360px)
				.showImageForEmptyUri(R.drawable.default_picture_360px)
				.showImageOnFail(R.drawable.default_picture_360px)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)    //若发生OOM,显现的图像不清晰,更换scaleType
				.displayer(new SimpleBitmapDisplayer())
				.build();
		// Must run before any product is added, so that the two blank entries occupy positions 0
		// and 1.
		addHeaderItem();
	}
	
	/**
	 * The two entries carry no data; getItemViewType treats positions 0 and 1 as headers whatever
	 * they hold.
	 */
	public void addHeaderItem(){
		items.add(new ActivitiesProductInfo());
		items.add(new ActivitiesProductInfo());
	}

	@Override
	public int getCount() {
		// Worked cases: 6 items (2 headers + 4 products) give 7 cells, with the closing cell at
		// position 6; 7 items give 9 cells, with a filler at 7 and the closing cell at 8. Either
		// way an even number of cells comes before the closing cell.
		return (items.size() % 2) == 0 ? (items.size() + 1) : (items.size() + 2);
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int type = NORMAL_ITEM;
		// 先加入两个空的顶部
		if (position == 0 || position == 1) {
			type = EMPTY_HEADER;
		} else {
			// With an odd item count, the slot at items.size() is padding and the closing cell
			// moves one position further; with an even count, the closing cell sits at
			// items.size() directly. Cells past the data are never read from items, because
			// getView reads items only for normal cells.
			if ((items.size() % 2) != 0) {
				if (position == (items.size())) {
					type = EMPTY_ITEM;
				} else if (position == (items.size() + 1)) {
					type = LAST_ITEM;
				} else {
					type = NORMAL_ITEM;
				}
			} else {
				if (position == (items.size())) {
					type = LAST_ITEM;
				} else {
					type = NORMAL_ITEM;
				}
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the four type constants; the adapter view sizes its recycle pool by type from
		// this value.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Type-specific setup happens only at inflation. Recycling is done per type, so a reused
		// view already has the right children hidden or shown.
		if (getItemViewType(position) == EMPTY_HEADER) {
			if (convertView == null) {
				convertView = mContext.getLayoutInflater().inflate(R.layout.empty_header, null);
			}
		}else if (getItemViewType(position) == EMPTY_ITEM) {
			if (convertView == null) {
				convertView = mContext.getLayoutInflater().inflate(R.layout.empty_item, null);
				// 8 is View.GONE, so a filler cell shows only its empty part.
				convertView.findViewById(R.id.emptyItem_last2).setVisibility(8);
			}
		} else if (getItemViewType(position) == LAST_ITEM) {
			if (convertView == null) {
				convertView = mContext.getLayoutInflater().inflate(R.layout.empty_item, null);
				// 0 is View.VISIBLE: the closing cell hides the empty part and shows the
				// emptyItem_last2 part instead.
				convertView.findViewById(R.id.emptyItem_empty).setVisibility(8);
				convertView.findViewById(R.id.emptyItem_last2).setVisibility(0);
			}
		} else {
			ViewHolder vh = null;

			if (convertView == null) {
				convertView = mContext.getLayoutInflater().inflate(R.layout.brand_item, null);
				vh = new ViewHolder();
				vh.img = (ImageView) convertView.findViewById(R.id.brandItem_img);
				vh.sellingPointView = (TextView) convertView.findViewById(R.id.sellingPointView);
				vh.highPri = (TextView) convertView.findViewById(R.id.brandItem_initialPrice);
				// The strike-through is set once at inflation and survives reuse, since later
				// binds only change the text.
				vh.highPri.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
				vh.lowPri = (TextView) convertView.findViewById(R.id.brandItem_salePrice);
				vh.name = (TextView) convertView.findViewById(R.id.brandItem_name);
				vh.cartImg = (ImageView) convertView.findViewById(R.id.brandItem_cart);
				vh.overImg = (ImageView) convertView.findViewById(R.id.brandItem_overImg);
				vh.specialTypeView = convertView.findViewById(R.id.specialTypeView); // 商品特殊类型标识View

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			//绑定数据
			ActivitiesProductInfo info = (ActivitiesProductInfo) items.get(position);			
				mApplication.imgLoader.displayImage(info.getImage(), vh.img, options);
			vh.name.setText(info.getName());
			vh.sellingPointView.setText(info.getSellingPoint());
			vh.highPri.setText("￥" + info.getHighPrice());
			vh.lowPri.setText("￥" + info.getLowPrice());			
			// One listener serves all cart icons, so the tag carries the adapter position, header
			// slots included, as a string to tell rows apart.
			vh.cartImg.setTag(String.valueOf(position));
			vh.cartImg.setOnClickListener(mContext);
			
			// Types "2", "3" and "4" each swap the cart icon for a status overlay with its own
			// drawable; any other type shows the cart. Every branch sets both views, because the
			// holder may come from a row that had a different type.
			if (info.getType().equals("2")) {
				vh.overImg.setVisibility(View.VISIBLE);
				vh.overImg.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.chance));
				vh.cartImg.setVisibility(View.GONE);
			}else if (info.getType().equals("3")) {
				vh.overImg.setVisibility(View.VISIBLE);
				vh.overImg.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.begin));
				vh.cartImg.setVisibility(View.GONE);
			} else if (info.getType().equals("4")) {
				vh.overImg.setVisibility(View.VISIBLE);
				vh.overImg.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.over2));
				vh.cartImg.setVisibility(View.GONE);
			}else {
				vh.overImg.setVisibility(View.GONE);
				vh.cartImg.setVisibility(View.VISIBLE);
			}
			// Both branches reset the visibility, so a recycled row does not keep the previous
			// product's marker.
			if (info.getProductType().equals("1")) {
				vh.specialTypeView.setVisibility(View.VISIBLE);
			} else {
				vh.specialTypeView.setVisibility(View.GONE);
			}

		}
		return convertView;
	}


	/**
	 * Caches the child lookups done at inflation; it is stored in the view's tag and fetched back
	 * when the view is reused.
	 */
	static class ViewHolder {
		View specialTypeView;
		ImageView img;
		TextView name;
		TextView sellingPointView;
		TextView lowPri;
		TextView highPri;
		ImageView cartImg;
		ImageView overImg;
	}
}
