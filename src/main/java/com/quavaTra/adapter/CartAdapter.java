/*
 * Binds a flat list to a list view in which OrderProductInfo elements become product rows,
 * CartDiscountInfo elements become discount-group headers and any other object becomes a separator
 * row; getItemViewType decides the kind from the element's class alone. removeItem treats a
 * header, its product rows and a following separator as one group, and getHeaderId and getSepEmpty
 * find a group's bounds by walking the list by kind. Each product row's checkbox shows the normal
 * or the edit selection flag depending on isEditRemove, and every toggle recomputes the caller's
 * all-select CheckBox. Quantity, discount and amount changes are handed to the OperateCart
 * callback rather than applied here.
 */
package com.quavaTra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.CartDiscountInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.util.ScreenUtils;

import java.util.List;

public class CartAdapter extends BaseAdapter{

	/**
	 * Shared with the caller and changed in place by removeItem, setItem and the checkbox
	 * listener; nothing in this class calls notifyDataSetChanged, so the caller has to refresh the
	 * view.
	 */
	private List<Object> list;
	private Context context;	
	private KplusApplication mApplication;

	/**
	 * When true, selectProductView hides the checkbox and quantity controls on every product row
	 * unless edit mode is on.
	 */
	private boolean isTimeOut = false;
	/**
	 * Picks which selection flag the checkboxes show and update (edit or normal), and forces the
	 * checkbox visible on every product row.
	 */
	private boolean isEditRemove = false;
	private OperateCart operator;
	
	/**
	 * The three kinds are 0, 1 and 2; COUNT is 3 and must match the number of kinds so
	 * getViewTypeCount lets the list view recycle each kind separately.
	 */
	public static final int TYPE_ITEM = 0;
	public static final int TYPE_HEAD = TYPE_ITEM + 1;
	public static final int TYPE_EMPTY = TYPE_HEAD + 1;
	private static final int COUNT = TYPE_EMPTY+1;
	/**
	 * Owned by the caller; this adapter only sets its checked state.
	 */
	private CheckBox allSelectCheckView;

	
	public CartAdapter(List<Object> list, Context context,boolean isTimeOut,OperateCart operator,CheckBox allSelectCheckView){
		this.list = list;
		this.context = context;
		this.isTimeOut = isTimeOut;
		// The application object must be a KplusApplication, because getView uses its imgLoader.
		mApplication = (KplusApplication) context.getApplicationContext();
		this.operator = operator;
		// initBitmapOption reads context, so it has to run after context is assigned.
		initBitmapOption();
		this.allSelectCheckView = allSelectCheckView;
	}
	
	
	private DisplayImageOptions bitmapOption;
	/**
	 * Each product image uses the same placeholder while loading, for an empty URI and on failure,
	 * is cached in memory and on disk, decoded as RGB_565 and drawn with corners rounded by 2dp
	 * converted to pixels.
	 */
	private void initBitmapOption(){
		int round = ScreenUtils.dip2px(context, 2);
		bitmapOption = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_picture_two)
				.showImageForEmptyUri(R.drawable.default_picture_two)
				.showImageOnFail(R.drawable.default_picture_two)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(round))
				.build();
	}
	
	/**
	 * Only stores the flag; rows change on their next getView.
	 */
	public void setTimeout(boolean isTimeOut){
		this.isTimeOut = isTimeOut;
	}
	
	/**
	 * Re-evaluates the all-select box against the flag for the new mode.
	 */
	public void setEditRemove(boolean isEditRemove) {
		this.isEditRemove = isEditRemove;
		setAllCheckView();
	}
	
	/**
	 * 查出此下标的Item以上的最近的类标，如果都没有则=-1
	 */
	public int getHeaderId(int pos){
		// Scans upward from pos, pos included, and stops early at a separator. With [head, item,
		// item, sep, head, item], getHeaderId(2) is 0 and getHeaderId(5) is 4; with [item, sep,
		// item], getHeaderId(2) stops at the separator at 1 and gives -1.
		int id = -1;
		for (int i=pos;i>=0;i--){
			if( getItemViewType(i) == TYPE_HEAD ){
				id = i;
				break;
			}else if( getItemViewType(i) == TYPE_EMPTY ){
				break;
			}
		}
		return id;
	}
	
	public int getSepEmpty(int pos){
		// Scans downward from pos, pos included, for the first separator, and gives list.size()
		// when there is none. With [head, item, sep, head, item], getSepEmpty(1) is 2 and
		// getSepEmpty(4) is 5.
		int id = list.size();
		for (int i=pos;i<list.size();i++){
			if( getItemViewType(i) == TYPE_EMPTY ){
				id = i;
				break;
			}
		}
		return id;
	}
	
	/**
	 * @return 是否有Head被移除
	 */
	public boolean removeItem(Object itemInfo) {
		boolean bigItemDeleted = false;
		
		// itemInfo must be in the list; pos is its first index by equals.
		int pos = list.indexOf(itemInfo);
		// True only when the item is the sole product of its group: nothing or a non-product
		// before it, and the end or a separator after it.
		if((pos==0 || getItemViewType(pos-1) != TYPE_ITEM)
				&& (pos+1 == list.size() || getItemViewType(pos+1) == TYPE_EMPTY)){
			//意味着这个Item是那个部分的第一个，也说明了最后一个，所以删除了这个对应的Head
			//删除后面的空置
			if(pos+1 < list.size() && getItemViewType(pos+1) == TYPE_EMPTY){
				// The higher index is removed first so pos-1 still points at the header
				// afterwards. With [head, item, sep, head, item2], removing item drops the
				// separator at 2, then the header at 0, then item, leaving [head, item2].
				list.remove(pos+1);
				bigItemDeleted = true;
			}
			//删除这个大项
			if(pos > 0 && getItemViewType(pos-1) == TYPE_HEAD){
				list.remove(pos-1);
				bigItemDeleted = true;
			}
		}
		
		//移除此项
		list.remove(itemInfo);
		
		//删除末尾空项
		if(list.size()>0 && getItemViewType(list.size()-1) == TYPE_EMPTY){
			list.remove(list.size()-1);
			bigItemDeleted = true;
		}
		//全删了
		if(list.size()==0)
			bigItemDeleted = true;
		
		return bigItemDeleted;
	}


	/**
	 * Replaces in place without refreshing the view.
	 */
	public void setItem(int position,Object itemInfo){
		list.set(position, itemInfo);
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
		// The id is the position, so it changes when rows are removed.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Kind comes from the element's class; anything that is neither a product nor a discount
		// is a separator.
		return  list.get(position) instanceof OrderProductInfo? TYPE_ITEM : (list.get(position) instanceof CartDiscountInfo ?  TYPE_HEAD : TYPE_EMPTY);
	}
	
	@Override
	public int getViewTypeCount() {
		return COUNT;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		HeadHolder headHolder;
		if(getItemViewType(position) == TYPE_EMPTY){
			// A separator row is only inflated, with no holder and nothing bound.
			convertView = convertView==null?LayoutInflater.from(context).inflate(R.layout.cart_item_empty, null):convertView;
		}else
		if(getItemViewType(position) == TYPE_HEAD){
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.cart_item_header, null);
				headHolder = new HeadHolder();
				headHolder.icon = ((TextView)convertView.findViewById(R.id.cartItemHeader_icon));
				headHolder.msg = ((TextView)convertView.findViewById(R.id.cartItemHeader_msg));
				headHolder.lo = convertView.findViewById(R.id.cartItemHeader_msgLo);
				
				convertView.setTag(headHolder);
			}else{
				headHolder = (HeadHolder) convertView.getTag();
			}
			
			CartDiscountInfo cartInfo = (CartDiscountInfo) list.get(position);
			// Activity type "2" shows a spend-and-save message: the amount already taken off when
			// getDiscounted is not empty, otherwise the amount still to buy from getMinusPrice.
			// The text goes through Html.fromHtml, so markup in getDesc is rendered.
			if( "2".equals(cartInfo.getActivityType()) ){
				String text;
				if(!TextUtils.isEmpty(cartInfo.getDiscounted())){
					String format = "%1$s%2$s元";//已减
					text = String.format(format, cartInfo.getDesc()+"已减", cartInfo.getDiscounted());
				}else{
					String format = "%1$s%2$s元即享";//再购
					text = String.format(format, cartInfo.getDesc()+"再购", cartInfo.getMinusPrice());
				}
				headHolder.msg.setText(Html.fromHtml(text));
				headHolder.icon.setText("满减");
			}else if( "3".equals(cartInfo.getActivityType()) ){
				// Activity type "3" compares the group's required count with the products already
				// in the cart; both are parsed as int, so non-numeric values throw
				// NumberFormatException. With count "3" and productCnt "1", the message asks for 2
				// more; with productCnt "3" or more, it shows the purchased count instead.
				int cnt = Integer.parseInt(cartInfo.getOptionalPartDetail().getCount());
				String text ;
				if( (cnt-Integer.parseInt(cartInfo.getProductCnt())) >0 ){
					String format = "再购%1$d件, 即享【%2$s元任选%3$s件】";
					text = String.format(format , (cnt-Integer.parseInt(cartInfo.getProductCnt())),
							cartInfo.getOptionalPartDetail().getPrice(),
							cartInfo.getOptionalPartDetail().getCount());
				}else{
					String format = "已购%1$d件, 已享【%2$s元任选%3$s件】";
					text = String.format(format , Integer.parseInt(cartInfo.getProductCnt()),
							cartInfo.getOptionalPartDetail().getPrice(),
							cartInfo.getOptionalPartDetail().getCount());
				}
				
				headHolder.msg.setText(text);
				headHolder.icon.setText("N元任选");
			}
			
			// The icon is 14dp high with a 10dp left margin; its top margin is 13dp for activity
			// type "2" and 11dp otherwise.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,ScreenUtils.dip2px(context, 14));
			int topBtm = 11;
			if("2".equals(cartInfo.getActivityType()))
				topBtm = 13;
			lp.setMargins(ScreenUtils.dip2px(context, 10), ScreenUtils.dip2px(context, topBtm), 0, 0);
			headHolder.icon.setLayoutParams(lp);
		}else{
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.cart_item, null);
				holder = new ViewHolder();
				holder.checkBoxView = convertView.findViewById(R.id.checkBoxView);
				holder.selectView = (CheckBox) convertView.findViewById(R.id.selectView);
				holder.spaceView = convertView.findViewById(R.id.spaceView);
				holder.name = (TextView) convertView.findViewById(R.id.cartItem_name);
				holder.num = (TextView) convertView.findViewById(R.id.cartItem_num);
				holder.num2 = (TextView) convertView.findViewById(R.id.cartItem_num2);
				holder.price = (TextView) convertView.findViewById(R.id.cartItem_price);
				holder.operateLayout = convertView.findViewById(R.id.cartItem_operateLayout);
				holder.img = (ImageView) convertView.findViewById(R.id.cartItem_img);
				holder.overImg = (ImageView) convertView.findViewById(R.id.cartItem_overImg);
				holder.add = (ImageView) convertView.findViewById(R.id.cartItem_add);
				holder.subtraction = (ImageView) convertView.findViewById(R.id.cartItem_subtraction);
				holder.tip = (TextView) convertView.findViewById(R.id.cartItem_grouponTip);
				holder.line = convertView.findViewById(R.id.cartItem_line2);
	
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
	
			final OrderProductInfo itemInfo = (OrderProductInfo) list.get(position);
			// The divider is shown only on the last product row of a group, where the next row is
			// a separator or the end of the list.
			if( (position+1==list.size()) || (getItemViewType(position+1) == TYPE_EMPTY) ){
				holder.line.setVisibility(View.VISIBLE);
			}else{
				holder.line.setVisibility(View.GONE);
			}

			// The checkbox mirrors the flag for the current mode, so switching modes keeps the two
			// selections apart.
			if(!isEditRemove){

				boolean isSelect = itemInfo.isNormalSelect();
				holder.selectView.setChecked(isSelect);

			}else{
				boolean isSelect = itemInfo.isEditSelect();
				holder.selectView.setChecked(isSelect);
			}
			
			// A new listener is made on every bind; the position is stored as a string tag on the
			// click area and read back by the listener for setDiscount.
			CheckBoxListener checkBoxListener = new CheckBoxListener(holder.selectView,itemInfo);
			holder.checkBoxView.setOnClickListener(checkBoxListener);
			holder.checkBoxView.setTag(String.valueOf(position));
			holder.name.setText(itemInfo.getShortName());
			holder.num.setText(itemInfo.getCount());
			holder.num2.setText("x"+itemInfo.getCount());
			// A group-buy product ("1") shows the group price and the tip; any other value shows
			// the sales price and hides the tip.
			if(itemInfo.getIsGroup().equals("1")){
				holder.price.setText("￥"+itemInfo.getGroupPrice());
				holder.tip.setVisibility(View.VISIBLE);
			}else{
				holder.price.setText("￥"+itemInfo.getSalesPrice());
				holder.tip.setVisibility(View.GONE);
			}
			selectProductView(holder, itemInfo);
			// Status "1" hides the overlay image; any other status shows it, and selectProductView
			// also hides that row's controls.
			if(itemInfo.getStatus().equals("1")){
				holder.overImg.setVisibility(View.GONE);
			}else{
				holder.overImg.setVisibility(View.VISIBLE);
			}
			String imageUrl = itemInfo.getImage();
			// Loads through the application's shared loader with the options built in
			// initBitmapOption.
			mApplication.imgLoader.displayImage(imageUrl, holder.img,bitmapOption);
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(operator != null){
						// The count is held as a string; the callback gets the requested new
						// count, for example 3 for a count of "2", along with the row position.
						operator.editCart(itemInfo, Integer.valueOf(itemInfo.getCount())+1, position);
					}
				}
			});
			
			holder.subtraction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(operator != null){
						int count = Integer.valueOf(itemInfo.getCount());
						// For a product whose status is not "1" and whose count is 1, this passes
						// 1 - 2 = -1; otherwise it passes count - 1, which is 0 for a count of 1.
						if(!itemInfo.getStatus().equals("1")&&count==1){
							 operator.editCart(itemInfo, count-2, position);
						}else{
							operator.editCart(itemInfo, count-1, position);
						}
					}
				}
			});
		}
		return convertView;
	}
	
	private void selectProductView(ViewHolder holder, OrderProductInfo itemInfo) {

		// A timed-out cart or a product with a status other than "1" shows the spacer and the "x
		// count" text and hides the checkbox and +/- controls; edit mode then brings the checkbox
		// back.
		if(isTimeOut||(!itemInfo.getStatus().equals("1"))){
			holder.spaceView.setVisibility(View.VISIBLE);
			holder.checkBoxView.setVisibility(View.GONE);
			holder.num2.setVisibility(View.VISIBLE);
			holder.operateLayout.setVisibility(View.GONE);
		}else{
			holder.spaceView.setVisibility(View.GONE);
			holder.checkBoxView.setVisibility(View.VISIBLE);
			holder.num2.setVisibility(View.GONE);
			holder.operateLayout.setVisibility(View.VISIBLE);
		}
		//移除商品状态
		if(isEditRemove){
			holder.spaceView.setVisibility(View.GONE);
			holder.checkBoxView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Attached to the surrounding click area rather than the CheckBox, so it flips the CheckBox by
	 * hand and then stores the new state on the product.
	 */
	private class CheckBoxListener implements View.OnClickListener{

		private CheckBox checkBox;
		private OrderProductInfo itemInfo;
		
		public CheckBoxListener(CheckBox checkBox, OrderProductInfo itemInfo){
			this.checkBox = checkBox;
			this.itemInfo = itemInfo;
		}
		
		@SuppressLint("UseValueOf")
		@Override
		public void onClick(View v) {
			boolean isCheck = true;
	
			if(checkBox.isChecked()){
				isCheck = false;
			}else{
				isCheck = true;
			}
			checkBox.setChecked(isCheck);
	
			// The same object is written back at its own index, so the list content stays the same
			// apart from the flag just changed.
			int pos = list.indexOf(itemInfo);
			if(isEditRemove){
				itemInfo.setEditSelect(isCheck);
				setItem(pos, itemInfo);	
				setAllCheckView(isCheck);
			}else{
				itemInfo.setNormalSelect(isCheck);
				list.set(pos, itemInfo);	
				setAllCheckView(isCheck);
				// In normal mode, the row position from the view tag is passed to the callback so
				// it can recompute that row's discount, and then the total amount.
				operator.setDiscount(Integer.parseInt((String)v.getTag()));
				operator.setAmount();
			}
		}
	
	}
	
	/**
	 * Unchecking an item always clears the all-select box without scanning; checking scans every
	 * product for the current mode's flag, skipping headers and separators, so a list with no
	 * products leaves the box checked.
	 */
	private void setAllCheckView(boolean isCheck){
		if(isCheck){
			boolean isAllCheck = true;
			if(!isEditRemove){
				for (Object obj : list) {
					if(!(obj instanceof OrderProductInfo )){
						continue;
					}
					OrderProductInfo data = (OrderProductInfo) obj;
					if(!data.isNormalSelect()){
						isAllCheck = false;
						break;
					}
				}
									
				allSelectCheckView.setChecked(isAllCheck);
			}else{
				for (Object obj : list) {
					if(!(obj instanceof OrderProductInfo)){
						continue;
					}
					OrderProductInfo data = (OrderProductInfo) obj;
					if(!data.isEditSelect()){
						isAllCheck = false;
						break;
					}
				}
									
				allSelectCheckView.setChecked(isAllCheck);
			}
		}else{
			allSelectCheckView.setChecked(false);
		}
	}
	
	/**
	 * Always scans, unlike the boolean overload; used when the mode changes and both flags may
	 * differ.
	 */
	private void setAllCheckView(){
		boolean isAllCheck = true;
		if(!isEditRemove){
			for (Object obj : list) {
				if(!(obj instanceof OrderProductInfo )){
					continue;
				}
				OrderProductInfo data = (OrderProductInfo) obj;
				if(!data.isNormalSelect()){
					isAllCheck = false;
					break;
				}
			}
								
			allSelectCheckView.setChecked(isAllCheck);
		}else{
			for (Object obj : list) {
				if(!(obj instanceof OrderProductInfo)){
					continue;
				}
				OrderProductInfo data = (OrderProductInfo) obj;
				if(!data.isEditSelect()){
					isAllCheck = false;
					break;
				}
			}
								
			allSelectCheckView.setChecked(isAllCheck);
		}
	}
	
	
	/**
	 * Caches a product row's views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		View checkBoxView;
		CheckBox selectView;
		View spaceView;
		TextView name;
		TextView num;
		TextView num2;
		TextView price;
		View operateLayout;
		ImageView img;
		ImageView overImg;
		ImageView add;
		ImageView subtraction;
		TextView tip;
		View line;
	}
	
	/**
	 * Caches a header row's views the same way.
	 */
	static class HeadHolder{
		TextView icon;
		TextView msg;
		View lo;
	}

	/**
	 * editCart receives the requested count and the row position, setDiscount receives the row
	 * position, and setAmount asks for the total to be recomputed.
	 */
	public interface OperateCart{
		void editCart(OrderProductInfo itemInfo, int count, int pt);
		void setDiscount(int pt);
		void setAmount();
	}

}
