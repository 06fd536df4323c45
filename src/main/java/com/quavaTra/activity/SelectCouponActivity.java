/*
 * Shows the coupons cached under "selectCoupon" in GlobalMapManager as a list with a
 * redemption-code footer, and returns the user's choice to the screen that opened it. getData
 * marks the cached default coupon as selected, and initView binds the same list object to
 * SelectCouponAdapter. Taps go through ListViewItemListener to selectCoupon, which uses
 * resetListView so that exactly one coupon, or none, is flagged afterwards. backEvent, reached
 * from a coupon tap or the back key, removes the cached payment activity and default coupon, then
 * finishes with result code 12 and the chosen coupon as the "coupon" extra.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.adapter.SelectCouponAdapter;
import com.quavaTra.model.CouponInfor;
import com.quavaTra.model.DefaultCoupon;
import com.quavaTra.netTaskCallback.coupon.ConversionCouponCallback;
import com.quavaTra.request.CodeCouponRequest;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetworkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券Activity
 */
public class SelectCouponActivity extends BaseActivity {
	/**优惠券列表**/
	private List<Object> couponList = new ArrayList<Object>();
	/**优惠券适配器**/
	private SelectCouponAdapter selectCouponAdapter;
	/**当前选中的优惠券**/
	private CouponInfor selectCoupon;
	/**兑换码**/
	private EditText conversionCodeView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_coupon);
		
		getData();
		initView();
	}
	
	/**
	 * 获取显示的数据
	 */
	private void getData(){
		// The cached list is assigned, not copied, so the selection flags set here and in
		// resetListView change the same objects the caller put in GlobalMapManager.
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) GlobalMapManager.getData("selectCoupon");
		couponList = list;
		//默认优惠券
		DefaultCoupon defaultCoupon = (DefaultCoupon) GlobalMapManager.getData("defaultCoupon");
		if(defaultCoupon != null){
			CouponInfor coupon = defaultCoupon.getCoupon();
			if(coupon != null){
				String dCouponID = coupon.getId();
				// When the default id is "-1", the flags are left as they arrived. Otherwise every
				// coupon is re-flagged by id: with default "7" and list ids "5" and "7", only "7"
				// ends up selected.
				if(!dCouponID.equals("-1")){
					for(Object item : couponList){
						if(item instanceof CouponInfor){
							CouponInfor couponInfor = (CouponInfor) item;
							String couponID = couponInfor.getId();
							if(couponID.equals(dCouponID)){
								couponInfor.setSelect(true);
							}else{
								couponInfor.setSelect(false);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 初始化View
	 */
	private void initView(){
		//标题
		TextView titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText("选择优惠券");
		//优惠券列表
		ListView listView = (ListView) findViewById(R.id.couponListview);
		AdapterView.OnItemClickListener onItemClickListener  = new ListViewItemListener();
		listView.setOnItemClickListener(onItemClickListener);
		//兑换码列表布局
		View headerView = LayoutInflater.from(this).inflate(R.layout.conversion_coupon, null);
		//兑换码文本框
		conversionCodeView = (EditText) headerView.findViewById(R.id.conversionCodeView);
		//添加兑换码到优惠券列表
		listView.addFooterView(headerView);
		
		//所有优惠券的列表
		selectCouponAdapter = new SelectCouponAdapter(couponList, this);
		// The footer is added before setAdapter because older platform versions required that
		// order. The adapter gets the same couponList instance that resetListView and
		// getSelectCoupon walk.
		listView.setAdapter(selectCouponAdapter);
	}
	
	
	/**
	 * 兑换码按钮点击事件
	 * @param view
	 */
	public void conversionEvent(View view){
		String conversionCode = conversionCodeView.getText().toString();
		
		// An empty code only shows a toast and sends no request.
		if( TextUtils.isEmpty(conversionCode)){
			ToastUtil.showToast(this, R.string.no_input_couponcode);
		}else{
			String accountId = mApplication.getAccountId();
			CodeCouponRequest request = new CodeCouponRequest(accountId,conversionCode);
			ConversionCouponCallback callback = new ConversionCouponCallback(this, selectCouponAdapter, conversionCodeView);
			// The reply is handled by ConversionCouponCallback, which receives this activity, the
			// adapter and the text field. The field is cleared right after the request is queued,
			// not after the reply.
			NetworkTask.executeNetwork(request, callback);
			showloading(true);
			
			conversionCodeView.setText("");
		}
	}
	
	/**
	 * 优惠券列表选中事件
	 * @param convertView
	 * @param tag
	 */
	private void selectCoupon(View convertView,Object tag){
		CouponInfor coupon = (CouponInfor) tag;
		//判断是否可使用
		if(coupon.isAvaiablePay()){
			//判断此项优惠券是否已经选中
			boolean isSelect = coupon.isSelect();
			// Tapping a coupon that is already selected deselects it and stays on this page.
			// Tapping an unselected one selects it and leaves at once through backEvent.
			if(isSelect){
				selectCoupon = null;
				//清除所有优惠券的选中状态
				resetListView(selectCoupon);
			}else{
				selectCoupon = coupon;
				resetListView(selectCoupon);
				//返回支付方式的页面-相应的显示当次的优惠券信息
				backEvent(null);
			}
		}else{
			//此项优惠券不可用此支付方式
			int id = R.string.coupon_unAvaiablePay;
			// An unusable coupon changes neither the flags nor selectCoupon.
			ToastUtil.showToast(this, id);
		}
	}
	
	/**
	 * 重新设置优惠券列表
	 * @param coupon
	 */
	private void resetListView(CouponInfor coupon){
		// Every flag is cleared before the chosen one is set, so at most one coupon is selected
		// when the adapter redraws.
		for(Object item : couponList){
			if(item instanceof CouponInfor){
				CouponInfor couponInfor = (CouponInfor) item;
				couponInfor.setSelect(false);
			}
		}
		if(coupon != null){
			//选中此项优惠券
			coupon.setSelect(true);
		}
		//当前优惠券列表选中
		selectCouponAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取选中优惠券
	 * @return
	 * CouponInfor
	 */
	private CouponInfor getSelectCoupon(){
		CouponInfor returnCoupon =null;
		
		// This returns the first flagged coupon in list order, skips non-coupon entries, and
		// returns null when nothing is flagged.
		for(Object item : couponList){
			if(!(item instanceof CouponInfor)){
				continue;
			}
			
			CouponInfor couponInfor = (CouponInfor) item;
			boolean isSelect = couponInfor.isSelect();
			
			if(isSelect){
				returnCoupon  = couponInfor;
				break;
			}
			
		}
		
		return returnCoupon;
	}
	
	/**
	 * 返回支付方式的页面
	 */
	@Override
	public void backEvent(View view) {
		//获取支付方式的页面
		Class<?> couponPayActivity = 
			(Class<?>) GlobalMapManager.getData("couponPayActivity");
		
		//移除缓存的支付页面和默认优惠券
		GlobalMapManager.removeData("couponPayActivity");
		GlobalMapManager.removeData("defaultCoupon");
		
		//返回到支付方式的页面
		Intent intent = new Intent(this, couponPayActivity);
		
		// Leaving with the back key without tapping leaves selectCoupon null, so the default
		// coupon flagged in getData is returned. After a deselect all flags are false, so null is
		// returned.
		if(selectCoupon == null){
			selectCoupon = getSelectCoupon();
		}
		
		//当前选中的优惠券
		intent.putExtra("coupon", selectCoupon);
		
		// The caller receives result code 12 and the coupon, which may be null, under "coupon".
		setResult(12, intent);
		this.finish();
	}
	
	
	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyup = true;
		
		//返回默认值
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// The back key always goes through backEvent and is reported as handled;
			// super.onKeyDown is not called for it.
			backEvent(null);
		}else{
			keyup =  super.onKeyDown(keyCode, event);
		}
		
		return keyup;
	}
	
	/**
	 * 优惠券列表item的点击事件
	 */
	private class ListViewItemListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {
			// The row view's tag must be its CouponInfor, because selectCoupon casts it. Rows
			// whose view has no tag are ignored.
			Object tag = convertView.getTag();
			
			if(tag != null){
				selectCoupon(convertView, tag);
			}
		}
		
	}
}
