/*
 * Binds ordered products to list rows, showing name, quantity, price, refund or return status and
 * an image loaded through the application's image loader. The constructor reads, from
 * GlobalMapManager, the list of products that cannot be posted. isSupportDelete matches each row's
 * product ID against that list. A match picks a second row layout that carries an area hint and a
 * remove button. getItemViewType and getView both call isSupportDelete, so a product gets the same
 * layout in both places.
 */
package com.quavaTra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.R;
import com.quavaTra.activity.OrderActivity;
import com.quavaTra.activity.util.RemoveOrderListener;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.model.UnSupportPost;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.Verifier;

import java.util.List;

public class SubOrderListAdapter extends BaseAdapter {
	public List<OrderProductInfo> list;
	private Context context;
	private KplusApplication mApplication;
	public DisplayImageOptions options;
	private List<UnSupportPost> unSupportPostList ;//不支持邮政产品列表
	/**
	 * Passed unchanged to each RemoveOrderListener created for a row that offers removal.
	 */
	private String addressID;

	public SubOrderListAdapter(List<OrderProductInfo> list, Context c, String addressID) {
		this.addressID=addressID;
		this.list = list;
		this.context = c;
		mApplication = (KplusApplication) context.getApplicationContext();
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.showImageOnLoading(R.drawable.default_picture3)
				.showImageForEmptyUri(R.drawable.default_picture3)
				.showImageOnFail(R.drawable.default_picture3)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		// Read only once here, so later changes to the global map are not seen by this adapter;
		// the unchecked cast assumes the stored value is a List of UnSupportPost.
		unSupportPostList =(List<UnSupportPost>)GlobalMapManager.getData("unSupportPostList");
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
	public int getViewTypeCount() {
		// Type 0 is the plain order_item row and type 1 is order_item_delete; declaring both lets
		// the list hand each row only a recycled view of the same layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 exactly when the product has a non-null area hint, the same test getView uses to
		// choose the layout.
		return isSupportDelete(this.list.get(position)) != null ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		OrderProductInfo itemInfo = this.list.get(position);
		String addressHint = isSupportDelete(itemInfo);
		if (convertView == null) 
		{
			holder = new ViewHolder();
			if(addressHint!=null)//非配送提示支持
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.order_item_delete, null);
				holder.removeOrderView = (TextView)convertView.findViewById(R.id.removeOrderView);
				holder.disSupportAddressView = (TextView)convertView.findViewById(R.id.disSupportAddressView);
			}
			else
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
			}
			// These views are looked up by the same IDs in both layouts, so both layouts must
			// define them.
			holder.name = (TextView) convertView.findViewById(R.id.orderListItem_item_name);
			holder.num = (TextView) convertView.findViewById(R.id.orderListItem_item_num);
			holder.price = (TextView) convertView.findViewById(R.id.orderListItem_item_price);
			holder.img = (ImageView) convertView.findViewById(R.id.orderListItem_item_img);
			holder.status = (TextView)convertView.findViewById(R.id.orderListItem_item_status);

			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Because of getItemViewType, a recycled convertView always has this row's layout, so
		// removeOrderView and disSupportAddressView exist whenever addressHint is non-null.
		if(addressHint!=null)
		{
			// A new listener is made on every bind so the click acts on this row's item, not on
			// the item the recycled view showed before.
			RemoveOrderListener refreshListener=new RemoveOrderListener((OrderActivity) context,itemInfo,addressID);
			holder.removeOrderView.setOnClickListener(refreshListener);

			SpannableString spannableUnSupportPostStr = new SpannableString(addressHint);
			Drawable UnSupportDrawable = context.getResources().getDrawable(R.drawable.un_support_post);
			// The icon is sized to 9 dp square in pixels and aligned to the text baseline; the
			// span covers the hint's first character, so the icon is drawn in its place.
			UnSupportDrawable.setBounds(0, 0,ScreenUtils.dip2px(context, 9), ScreenUtils.dip2px(context, 9));
			ImageSpan imageSpan = new ImageSpan(UnSupportDrawable,ImageSpan.ALIGN_BASELINE);
			spannableUnSupportPostStr.setSpan(imageSpan, 0, 1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.disSupportAddressView.setText(spannableUnSupportPostStr);
		}
		holder.name.setText(itemInfo.getShortName());
		holder.num.setText("x" + itemInfo.getCount());
		// orderType "2" marks a points order: the price shows the points followed by 积分, and the
		// status label is always hidden.
		boolean pointOrder=itemInfo.getOrderType().equals("2");
		if (pointOrder) {
			holder.price.setText(itemInfo.getPoint() + "积分");
		} else {
			// For other orders isGroup "1" selects the group price over the sales price, both
			// prefixed with the yen sign.
			if (itemInfo.getIsGroup().equals("1")) {
				holder.price.setText("￥" + itemInfo.getGroupPrice());
			} else {
				holder.price.setText("￥" + itemInfo.getSalesPrice());
			}
		}
		if(pointOrder){
			holder.status.setVisibility(View.GONE);
		}else{
			// Status "2" shows 已退款 and "3" shows 已退货; any other value blanks and hides the label.
			if("2".equals(itemInfo.getOrderProductStatus())){
				holder.status.setText("已退款");
				holder.status.setVisibility(View.VISIBLE);
			}else if("3".equals(itemInfo.getOrderProductStatus())){
				holder.status.setText("已退货");
				holder.status.setVisibility(View.VISIBLE);
			}else{
				holder.status.setText(" ");
				holder.status.setVisibility(View.GONE);
			}
		}
		// Uses the options built in the constructor: one placeholder for loading, empty URI and
		// failure, with the image stretched exactly to the view.
		mApplication.imgLoader.displayImage(itemInfo.getImage(), holder.img, options);
		return convertView;
	}

	/**
	 * Cached on each row through setTag so a recycled row skips findViewById; removeOrderView and
	 * disSupportAddressView stay null for the plain layout.
	 */
	class ViewHolder {
		TextView name;
		TextView num;
		TextView price;
		ImageView img;
		TextView status;
		TextView removeOrderView;
		TextView disSupportAddressView;
	}

	/**
	 * 校验产品是否支持删除
	 */
	private String isSupportDelete(OrderProductInfo itemInfo)
	{
		// Returns the area description of the first unsupported-post entry whose product ID equals
		// this item's. It returns null when Verifier.isEffectiveList rejects the list or nothing
		// matches. A matching entry with a null description also yields no hint. The item's
		// product ID must be non-null, since equals is called on it.
		String addressHint =null;
		if(Verifier.isEffectiveList(unSupportPostList))
		{
			String productID = itemInfo.getProductId();
			for(int i=0; i<unSupportPostList.size();i++)
			{
				UnSupportPost unSupportPost =unSupportPostList.get(i);
				String unSupportProductID =unSupportPost.getProductId();
				if(productID.equals(unSupportProductID))
				{
					addressHint=unSupportPost.getSupportAreaDesc();
					break;
				}
			}
		}
		return addressHint;
	}
}
