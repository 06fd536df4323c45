/*
 * Shows recommended products as a two-column list on the sign-in screen and animates a product
 * image into the cart when one is added. The constructor finds the views, shows the cart view and
 * pairs the products into rows. updateUI posts a task that sets a BrandAdapter on the list. An
 * add-cart click records the item's position and column, logs an analytics event and edits the
 * cart. When the edit finishes, moveToCart flies the image along a curve, and when the animation
 * ends the cart is refreshed and the activity redraws its cart view. mLocation, leftOrRight,
 * cartHelper and mAnimStarted carry state from one stage to the next.
 */
package com.quavaTra.uiController;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.SignInActivity;
import com.quavaTra.adapter.BrandAdapter;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.model.DoubleProductInfo;
import com.quavaTra.util.BitmapUtil;
import com.quavaTra.util.CartHelper;
import com.quavaTra.util.animaton.GoCartAnim;
import com.quavaTra.util.baseInterface.UIeventInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SigninRecommendController implements UIeventInterface{
	private BaseActivity activity;
	private List<ActivitiesProductInfo> products;
	/**
	 * Rows of DoubleProductInfo built by parserData and handed to the adapter.
	 */
	private List<Object> recommendList;
	private ListView recommendView;
	private ScrollView scrollView;
	/**
	 * Reassigned on every add-cart click; the animation-end callback refreshes through whichever
	 * helper was fetched last.
	 */
	private CartHelper cartHelper;
	private View cartIconView;
	private ImageView mMoveImg;
	/**
	 * Stops a second animation from starting while one runs; set in moveToCart and cleared only in
	 * animEnd.
	 */
	private boolean mAnimStarted;
	/**
	 * Window coordinates of the clicked item's parent, filled on click and shifted by the status
	 * bar height in moveToCart.
	 */
	private int[] mLocation=new int[2];
	public SigninRecommendController(BaseActivity activity,List<ActivitiesProductInfo> products){
		recommendList=new ArrayList<Object>();
		this.activity=activity;
		this.products=products;
		recommendView=(ListView)activity.findViewById(R.id.recommendView);
		scrollView=(ScrollView)activity.findViewById(R.id.scrollView);
		cartIconView=activity.findViewById(R.id.signin_cartImg);
		mMoveImg = (ImageView) activity.findViewById(R.id.brand_translateImg);
		View cartView=activity.findViewById(R.id.signinCartView);
		cartView.setVisibility(View.VISIBLE);
		parserData();
	}
	// Groups products in pairs, one row per pair; an odd last product gets a row alone.
	private void parserData(){
		DoubleProductInfo doubleProductInfo=null;
		for(int productIndex=0;productIndex<products.size();productIndex++){
			ActivitiesProductInfo product=products.get(productIndex);
			// With three products A, B, C: index 0 starts a row with A, index 1 adds B on the
			// right and stores the row, and index 2 starts a row with C, which is stored at once
			// because it is last, giving two rows.
			boolean isEvenNumber=productIndex%2==0;
			if(isEvenNumber){
				doubleProductInfo=new DoubleProductInfo();
				doubleProductInfo.setLeftProduct(product);
				boolean isLastProduct=productIndex==products.size()-1;
				if(isLastProduct){
					recommendList.add(doubleProductInfo);
				}
			}else{
				doubleProductInfo.setRightPorduct(product);
				recommendList.add(doubleProductInfo);
			}
		}
	}
	@Override
	public void updateUI() {
		fillRecommendViewTask fillRecommendView=new fillRecommendViewTask();
		// Posting defers filling the list to the UI thread's queue, after the work already pending
		// for this view.
		recommendView.post(fillRecommendView);
	}
	private class fillRecommendViewTask implements Runnable{
		@Override
		public void run() {
			
			View recommendLayoutView=activity.findViewById(R.id.recommendLayoutView);
			// The recommendation area is made visible only when the list is actually filled.
			recommendLayoutView.setVisibility(View.VISIBLE);
			AddCartListener addCartListener=new AddCartListener();
			BrandAdapter adapter=new BrandAdapter(recommendList, activity, mMoveImg, cartIconView, "0", addCartListener);
			adapter.setFromType(3);
			recommendView.setAdapter(adapter);
			scrollView.smoothScrollTo(0, 0);
		}
	}
	/**
	 * Column of the clicked product; 0 picks the left-column curve in moveToCart, and any other
	 * value picks the right-column curve.
	 */
	private int leftOrRight;
	private class AddCartListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The clicked view's tag must hold an ActivitiesProductInfo, otherwise the cast
			// throws.
			ActivitiesProductInfo info=(ActivitiesProductInfo)v.getTag();
			String productId=info.getProductId();
			leftOrRight=info.getLeftOrRight();
			if(mMoveImg==null){
				mMoveImg=(ImageView)activity.findViewById(R.id.brand_translateImg);
			}
			((BaseActivity)activity).mApplication.imgLoader.displayImage(info.getImage(), mMoveImg, BitmapUtil.getBitmapConfig());
			((View)v.getParent()).getLocationInWindow(mLocation);
			boolean isLogin=((BaseActivity)activity).mApplication.isLogin();
			if(isLogin){
				
			}
			String productUrl;
			// productType "1" selects the item URL and any other value the mitem URL; the URL is
			// used only in the analytics event.
			if(info.getProductType().equals("1")){
				productUrl = "http://m.shop.example/item-" + productId + ".htm";
			}else{
				productUrl = "http://m.shop.example/mitem-" + productId + ".htm";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("goodsId", info.getProductId());
			map.put("goodsLink", productUrl);
			map.put("goodsName", info.getName());
			MobclickAgent.onEvent(activity, "SigninRecommend_addToCart", map);
			cartHelper=CartHelper.getCartHelper(activity);
			int count=cartHelper.getEditCount(productId, 1);
			EditCartOverListener editListener=new EditCartOverListener();
			// The animation starts only when this edit calls back through EditCartOverListener.
			cartHelper.editCart(count, productId,editListener);
		}
	}
	private class EditCartOverListener implements CartHelper.EditCartListener{
		@Override
		public void onEditOver() {
			moveToCart(mMoveImg);
		}
	}
	/**
	 * Converts by display density and truncates; e.g. at density 2, 63 dp gives 126 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
	}
	// Animates the product image along a curve from the item to the cart icon.
	private void moveToCart(View v) {
		if (!mAnimStarted) {
			mAnimStarted = true;
			Rect frame = new Rect();
			activity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			// Moves both ends into the same frame below the status bar; e.g. an item at window y
			// 500 with a 50 px status bar starts at 450.
			mLocation[1] -= statusBarHeight;
			int[] end_loc = new int[2];
			cartIconView.getLocationInWindow(end_loc);
			end_loc[1] -= frame.top;
			PointF point1;
			PointF point2;
			// The three points are the start, a control point above it and the end near the cart;
			// the left column starts further right and lower than the right column.
			if(leftOrRight==0){
				point1 = new PointF(mLocation[0] + dp2px(10), mLocation[1] + dp2px(63));
				point2 = new PointF(mLocation[0] + dp2px(55), mLocation[1] + dp2px(15));
			}else{
				point1 = new PointF(mLocation[0], mLocation[1] + dp2px(63));
				point2 = new PointF(mLocation[0] + dp2px(15), mLocation[1] + dp2px(15));
			}
			// The end point is 5 dp left of and 2 dp above the cart icon's top-left corner.
			PointF point3 = new PointF(end_loc[0] - dp2px(5), end_loc[1] - dp2px(2));
			PointF[] pointF=new PointF[]{point1,point2,point3};
			GoCartAnim anim = new GoCartAnim(activity,v,pointF);
			AnimalEndCallback callback=new AnimalEndCallback();
			anim.startAnim(callback);
		}
	}
	private class AnimalEndCallback implements GoCartAnim.AnimEndCallback{
		@Override
		public void animEnd() {
			// Cleared before the refresh so a new click can animate again while the cart reloads.
			mAnimStarted=false;
			OnCartListener cartLietener=new OnCartListener();
			cartHelper.refreshCart(cartLietener);
		}
	}
	private class OnCartListener implements CartHelper.RefreshCartListener{
		@Override
		public void onRefreshOver() {
			((SignInActivity)activity).refreshCartView();
		}
	}
}
