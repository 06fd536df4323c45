/*
 * Renders one row per order on an order-confirmation list: a numbered title, the seller's shipping
 * line, the express fee for the delivery province and the order total. getFreight looks the fee up
 * against the current provinceId, which setProvinceId can change before the next redraw. Each row
 * holds a nested ListView bound to a new SubOrderListAdapter for that order's detail items.
 */
package com.quavaTra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.model.ConfirmOrderInfo;
import com.quavaTra.model.FreightInfo;
import com.quavaTra.util.MathUtil;

import java.util.List;

public class ConfirmOrderAdapter extends BaseAdapter{

	private String addressID;
	public List<ConfirmOrderInfo> list;
	private Context context;
	
	private String provinceId;
	
	public ConfirmOrderAdapter(List<ConfirmOrderInfo> list,String provinceId, Context context, String addressID){
		this.addressID = addressID;
		this.list = list;
		this.provinceId = provinceId;
		this.context = context;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.confirmorder_list_item, null);
			
			holder = new ViewHolder();
			holder.sellerName = (TextView)convertView.findViewById(R.id.confirmOrder_item_sellerName);
			holder.sendAddress = (TextView)convertView.findViewById(R.id.confirmOrder_item_sendAddress);
			holder.logisticsMoney = (TextView)convertView.findViewById(R.id.confirmOrder_item_logisticsMoney);
			holder.amount = (TextView)convertView.findViewById(R.id.confirmOrder_item_amount);
			holder.itemListView = (ListView)convertView.findViewById(R.id.confirmOrder_item_listView);
		
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		ConfirmOrderInfo itemInfo = list.get(position);
		
		holder.sellerName.setText("订单"+(position+1));
		String provinceId = this.provinceId;
		
		//快递
		float money = getFreight(provinceId,itemInfo.getFreights());
		// A fee of zero or less, including no matching province, shows the free-shipping text and
		// resets money to 0 before it is added to the total.
		if(money>0){
			holder.logisticsMoney.setText("快递："+MathUtil.getFloatStr(money)+"元");
			holder.sendAddress.setText(itemInfo.getSellerName()+itemInfo.getSendAddress()+"发货");
		}else{
			holder.logisticsMoney.setText("快递：0元（包邮）");
			holder.sendAddress.setText(itemInfo.getSellerName()+itemInfo.getSendAddress()+"发货（包邮）");
			money = 0;
		}
		
		//合计
		boolean pointOrder = itemInfo.getOrderType().equals("2");
		if(pointOrder){/*积分*/
			String totalPoint = itemInfo.getTotalPoint()+"积分";
			holder.amount.setText(totalPoint);
		} else {
			money = MathUtil.transformFloat(Float.valueOf(itemInfo.getTotalPrice())+money);
			String total = MathUtil.getFloatStr(money);
			holder.amount.setText("￥"+total);
		} 
		
		// A new sub-adapter is created on every bind, even for a recycled row.
		SubOrderListAdapter adapter = new SubOrderListAdapter(itemInfo.getOrderDetailList(),context,addressID);
		
		holder.itemListView.setAdapter(adapter);
		
		return convertView;
	}
	
	//返回商品运费
	private float getFreight(String provinceId,List<FreightInfo> freights){
		// The first FreightInfo whose province list contains provinceId wins, and its fee is
		// parsed as a float. With entries {["1","2"], "8"} and {["2"], "5"}, province "2" gives 8;
		// a province that no entry lists gives 0.
		float money = 0;
		for(FreightInfo fi:freights){
			List<String> provinceIds = fi.getProvinceIds();
			for(String p:provinceIds){
				if(p.equals(provinceId)){
					money = Float.valueOf(fi.getLogisticsMoney());
					return money;
				}
			}
		}			
		
		return money;
	}
	
	/**
	 * Only stores the id; the fees change on the next getView.
	 */
	public void setProvinceId(String provinceId){
		this.provinceId = provinceId;
	}
	
	class ViewHolder{
		TextView sellerName;
		TextView sendAddress;
		TextView logisticsMoney;
		TextView amount;
		
		ListView itemListView;
	}

}
