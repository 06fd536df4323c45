/*
 * Handles taps on links in chat messages. Each link is routed by which shop URL it contains: a
 * special-sale product, a normal product, a mall brand page, or otherwise an external browser.
 * Product and brand paths stop the floating chat icon animation first. The id is read from the
 * text between the first "-" and the next ".".
 */
package com.quavaTra.util.easeUtil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.easemob.easeui.widget.ChatClickListener;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.common.KplusApplication;

public class ChatLinkClickListener implements ChatClickListener{
	
	private Activity activity;
	
	public ChatLinkClickListener(Activity activity){
		
		this.activity = activity;
		
	}

	@Override
	public void onClick(String s) {
		
		//专场
		String specialSale = "http://m.shop.example/item";
		//新品
		String normalSale = "http://m.shop.example/mitem";
		//商城
		String mallSale = "http://m.shop.example/sale";
		
		// The id is read before routing, so the browser branch computes it too even though it does
		// not use it.
		String id = getLinkID(s);
		
		//判断链接  跳转到相应界面
		if(s.contains(specialSale)){//专场商品
			
			String specialType = "1";
			goProductDetailActivity(id, specialType);
			
		}else if(s.contains(normalSale)){//正常商品
			
			String normalType = "2";
			goProductDetailActivity(id, normalType);
			
		}else if(s.contains(mallSale)){//专题商城
			
			goSpecialMall(id);
			
		}else{//web页面
			
			openBrowser(s);
			
		}
		
	}
	
	//取链接中 "-" 与 "." 之间的id
	private String getLinkID(String s){  
        // "0" is returned when the link has no "-", or no "." after it.
        String id = "0";   
        try {  
            int startPosition = s.indexOf("-");  
            if (startPosition != -1){  
                s = s.substring(startPosition);  
                int endPosition = s.indexOf(".");  
                if (endPosition != -1){  
                	id = s.substring(1, endPosition);
                }  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return id;
	}  
	
	/**
	 * 去相应产品详情页面
	 */
	private void goProductDetailActivity(String id, String type){
		
		EaseManager.closeChatAnimal();
		
		Intent intent = new Intent(activity, ProductDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		activity.startActivity(intent);
		
	}
	
	/**
	 * 打开专场
	 */
	private void goSpecialMall(String id){
		
		EaseManager.closeChatAnimal();
		
		Intent intent = new Intent(activity, BrandActivity.class);
		intent.putExtra("id", id);
		activity.startActivity(intent);
		
	}
	
	//打开浏览器
    private void openBrowser(String s){  
        Log.i("", "-----------链接地址：" + s);
    	Intent intent = new Intent();  
        intent.setAction("android.intent.action.VIEW");  
        Uri content_url = Uri.parse(s);    
        intent.setData(content_url);  
        // The application context, not an activity, starts the browser, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when starting from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        KplusApplication.getInstance().startActivity(intent); 
    } 
	
}
