/*
 * Maps the mall-product key to a product detail screen, passing the product id from the
 * constructor and a fixed type of "2" to ProductDetailActivity.
 */
package com.quavaTra.util.customEvent;

import android.content.Intent;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.ProductDetailActivity;

//商城事件处理  跳到商品详情页
public class ShoppingMallEvent extends CustomEvent{
	
	private String shopingMallUrl = "ggj://redirect/resource/mallProduct";
	
	private BaseActivity baseActivity;
	
	private String id;
	
	public ShoppingMallEvent(BaseActivity baseActivity, String id){
		
		this.setKey(shopingMallUrl);
		this.baseActivity = baseActivity;
		this.id = id;
		
	}

	/**
	 * 执行事件
	 */
	@Override
	public void executeEvent() {
		
		Intent intent = new Intent(baseActivity, ProductDetailActivity.class);
		intent.putExtra("id", id);
		// Type "2" is the same value ChatLinkClickListener sends for its normal-product links.
		intent.putExtra("type", "2");
		baseActivity.startActivity(intent);
		
	}

}
