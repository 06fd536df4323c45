/*
 * Shows a list that mixes coupon entries (CouponInfor) with plain String entries drawn as hint
 * rows. getView branches on the runtime type of each entry. Coupons go through getCouponView,
 * which fills value, type, period, scope, the head's enabled state and the selection mark. Strings
 * get a freshly inflated hint row. A coupon view is tagged with its CouponInfor and a hint view
 * with null, and isCouponType reads that tag to decide whether a passed-in view can be reused for
 * a coupon.
 */
package com.quavaTra.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.model.CouponInfor;
import com.quavaTra.util.Verifier;

import java.util.List;

/**
 * 选择优惠券的Adapter
 *
 */
public class SelectCouponAdapter extends BaseAdapter{
	private BaseActivity mActivity;
	private List<Object> mCouponList;
	//存储用户在选择优惠券时候在checkBox上的选择状态
	private List<Boolean> mSelectList;
	private LayoutInflater mLayoutInflater;

	public SelectCouponAdapter(List<Object> couponList,
			BaseActivity activity) {
		this.mCouponList = couponList;
		this.mActivity = activity;
		this.mLayoutInflater = LayoutInflater.from(activity);
	}
	
	public void updateData(List<Object> mCouponList) {
		this.mCouponList = mCouponList;
		notifyDataSetChanged();
	}
	 
	@Override
	public int getCount() {
		// When Verifier.isEffectiveList rejects the list the adapter reports no rows, so getView
		// is not asked for any position.
		return Verifier.isEffectiveList(mCouponList) ? mCouponList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return Verifier.isEffectiveList(mCouponList) ? mCouponList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		// An entry that is neither a coupon nor a String gets convertView back unchanged.
		Object objData = getItem(position);
		//对优惠券Item进行初始化
		if(objData instanceof CouponInfor) {
			convertView = getCouponView(convertView, objData);
		} else if(objData instanceof String) {
			String hint = (String)objData;
			convertView = getHintView(hint);
		}
		return convertView;
	}
	
	/**
	 *  用于对优惠券Item进行初始化
	 * @param convertView 当前对应的View
	 * @return 
	 */
	private View getCouponView(View convertView, Object objData){
		// isCouponType returns true when there is no view or its tag is null, as on hint rows.
		// Only a view tagged by an earlier coupon bind is reused, so a hint layout is never filled
		// as a coupon.
		if(isCouponType(convertView))
			convertView = mLayoutInflater.inflate(R.layout.coupon_item, null);
		CouponInfor couponInfor = (CouponInfor)objData;
		//初始化头部的View
		initHeadView(convertView, couponInfor);
			
		TextView couponValueView = (TextView)convertView.findViewById(R.id.coupon_value);
		String couponValue = couponInfor.getReducePrice();
		couponValueView.setText(couponValue);
		//初始化头部组件中的"checkBox"组件
		initCheckView(convertView, couponInfor);
		
		TextView couponTypeView = (TextView)convertView.findViewById(R.id.coupon_type);
		String couponType = couponInfor.getCouponType();
		couponTypeView.setText(couponType);
		//初始化有效期的View
		initPeriodView(convertView, couponInfor);
		
		TextView couponRangeView = (TextView)convertView.findViewById(R.id.coupon_range);
		String couponScope = "使用范围： " + couponInfor.getScope();
		couponRangeView.setText(couponScope);
	
		// This tag is the mark isCouponType checks when the view comes back for reuse.
		convertView.setTag(couponInfor);
		return convertView;
	}
		
	/**
	 * 对优惠券Item的头部中的子部件View进行初始化
	 * @param convertView 当前优惠券Item对应的itemView
	 */
	private void initHeadView(View convertView, CouponInfor couponInfor) {
		View couponHead = convertView.findViewById(R.id.coupon_headLayout);
		boolean isAvaiablePay = couponInfor.isAvaiablePay();
		couponHead.setEnabled(isAvaiablePay);
	}
	
	/**
	 * 初始化有效期的View
	 * @param convertView 
	 * @param couponInfor 
	 */
	private void initPeriodView(View convertView, CouponInfor couponInfor) {
		TextView couponPeriodView = (TextView)convertView.findViewById(R.id.coupon_period);
		String couponPeriod = "有效期： " + couponInfor.getStartTime() + "至" + couponInfor.getEndTime();
		couponPeriodView.setText(couponPeriod);
		// Only "1" counts as available, and any other value paints the period red. Both branches
		// set a colour because a reused view may still hold the other one.
		boolean isAvaiable = couponInfor.getIsAvailable().equals("1") ? true : false;
		Resources resources = mActivity.getResources();
		if(!isAvaiable) {
			ColorStateList colorState = resources.getColorStateList(R.color.red_text);
			couponPeriodView.setTextColor(colorState);
		} else {
			ColorStateList colorState = resources.getColorStateList(R.color.black_text);
			couponPeriodView.setTextColor(colorState);
		}
	}
	
	/**
	 * 初始化头部组件中的"checkBox"组件
	 * @param convertView 当前的convertView
	 * @param couponInfor 优惠券信息，包含是否选中及是否可用
	 */
	private void initCheckView(View convertView, CouponInfor couponInfor) {
		ImageView checkView = (ImageView)convertView.findViewById(R.id.checkView);
		boolean isSelecct = couponInfor.isSelect();
		// Image and visibility are both set on every bind, so a reused view drops the previous
		// coupon's state.
		if(isSelecct)
			checkView.setImageResource(R.drawable.select_coupon);
		else
			checkView.setImageResource(R.drawable.unselect_coupon);
		boolean isAvaiable = couponInfor.isAvaiablePay();
		//对于不可用的优惠券隐藏"checkBox"
		if(isAvaiable)
			checkView.setVisibility(View.VISIBLE);
		else
			checkView.setVisibility(View.GONE);
	}

	
	/**
	 *  对显示优惠券提示信息的Item进行初始化
	 * @param hint 具体提示信息
	 * @return 
	 */
	@SuppressLint("ResourceAsColor")
	private View getHintView(String hint) {
		// Hint rows ignore convertView and always inflate a new view.
		View couponView = mLayoutInflater.inflate(R.layout.select_coupon_item, null);
		TextView unableCouponView = (TextView)couponView.findViewById(R.id.hintView);
		unableCouponView.setText(hint);
		//对显示提示信息的该无作用的Item不作任何响应
		couponView.setTag(null);
		return couponView;
	}
	
	/**
	 * 判断当前View是否是优惠券Item
	 * @param convertView 当前的Item
	 * @return 是否是优惠券Item
	 */
	private boolean isCouponType(View convertView) {
		boolean isCouponType = true;
		if(convertView != null) {
			Object obj = convertView.getTag();
			if(obj != null)
				isCouponType = false;
		}
		return isCouponType;
	}
}
