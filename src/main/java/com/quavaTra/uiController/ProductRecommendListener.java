/*
 * Handles taps on recommended products on the product detail page. It reads the product from the
 * view's tag, loads its image into a floating image view, reports an analytics event and asks
 * CartHelper to add the product. When the cart edit finishes, the image flies along a three-point
 * path to the cart icon, and when that animation ends the activity refreshes its cart. A flag
 * keeps a second animation from starting while one is running.
 */
package com.quavaTra.uiController;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.util.BitmapUtil;
import com.quavaTra.util.CartHelper;
import com.quavaTra.util.animaton.GoCartAnim;

import java.util.HashMap;

/**
 * 加入购物车点击事件
 */
public class ProductRecommendListener implements View.OnClickListener {

	private ProductDetailActivity activity;
	private CartHelper cartHelper;
	/**
	 * Set when an animation starts and cleared in AnimalEndCallback, so a cart edit that finishes
	 * mid-animation does not start another.
	 */
	private boolean mAnimStarted;
	private View cartIconView;

	private ImageView mMoveImg;
	/**
	 * Window coordinates of the tapped item's parent. They are refilled on each click and then
	 * shifted in place by the status-bar height in moveToCart.
	 */
	private int[] mLocation = new int[2];
	private int leftOrRight;

	public ProductRecommendListener(ProductDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// 得到点击的商品信息
		ActivitiesProductInfo info = (ActivitiesProductInfo) v.getTag();
		String productId = info.getProductId();
		// The product's column; it selects the start and middle points of the flight path.
		leftOrRight = info.getLeftOrRight();

		mMoveImg = (ImageView) activity.findViewById(R.id.prodDetail_translateImg);
		cartIconView = activity.findViewById(R.id.productDetail_footer_cart);
	
		((ProductDetailActivity)activity).mApplication.imgLoader.displayImage(info.getImage(),
				mMoveImg, BitmapUtil.getBitmapConfig());
	
		((View) v.getParent()).getLocationInWindow(mLocation); // used for 动画效果

		if (((ProductDetailActivity)activity).mApplication.isLogin()) {
		}

		// 友盟统计-推荐商品-加入购物车
		String info_type = "http://m.shop.example/item-" + productId
				+ ".htm";
		String info_type3 = "http://m.shop.example/mitem-" + productId
				+ ".htm";
		// Product type "1" picks the first link form and anything else picks the second; the link
		// goes into the analytics event map.
		String exampleGoodsURL = info.getProductType().equals("1") ? info_type
				: info_type3;

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("goodsId", info.getProductId());
		map.put("goodsLink", exampleGoodsURL);
		map.put("goodsName", info.getName());
		MobclickAgent.onEvent(activity, "ProductDetailsRecommend_addToCart", map);

		// 做添加购物车的请求
		cartHelper = CartHelper.getCartHelper(activity);
		// getEditCount receives the product id and 1, and its result is the quantity passed to
		// editCart.
		int count = cartHelper.getEditCount(productId, 1);
		EditCartOverListener editListener = new EditCartOverListener();
		cartHelper.editCart(count, productId, editListener);

	}

	private class EditCartOverListener implements CartHelper.EditCartListener {
		@Override
		public void onEditOver() {

			moveToCart(mMoveImg);
		}
	}

	/**
	 * 图片动画效果
	 */
	private void moveToCart(View view) {
		if (!mAnimStarted) {

			mAnimStarted = true;

			Rect frame = new Rect();
			activity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			// The status-bar height is the top of the visible display frame; subtracting it makes
			// the start and end points relative to the area below the status bar.
			mLocation[1] -= statusBarHeight;

			int[] end_location = new int[2];
			cartIconView.getLocationInWindow(end_location);
			end_location[1] -= frame.top;

			// 按商品在左侧或右侧确定动画起点与中间点
			PointF startP;
			PointF tempStartP;
			// For column 0, the start point is 70dp right and 63dp down from the item origin, with
			// the middle point 55dp right. Otherwise the start is 60dp right and the middle 15dp
			// right. Both middle points are 15dp down.
			if (leftOrRight == 0) {
				startP = new PointF(mLocation[0] + dp2px(10) + dp2px(60),
						mLocation[1] + dp2px(63));
				tempStartP = new PointF(mLocation[0] + dp2px(55), mLocation[1]
						+ dp2px(15));
			} else {
				startP = new PointF(mLocation[0] + dp2px(60), mLocation[1]
						+ dp2px(63));
				tempStartP = new PointF(mLocation[0] + dp2px(15), mLocation[1]
						+ dp2px(15));
			}

			// The end point sits 13dp left of and 10dp above the cart icon's window position.
			PointF endP = new PointF(end_location[0] - dp2px(13),
					end_location[1] - dp2px(10));

			PointF[] pointFs = { startP, tempStartP, endP };

			GoCartAnim anim = new GoCartAnim(activity, view, pointFs);
			AnimalEndCallback endListener = new AnimalEndCallback();
			anim.startAnim(endListener);
		}
	}

	/**
	 * Converts dp to pixels using the display density and truncates the result, so 10dp at density
	 * 2.0 gives 20px.
	 */
	private int dp2px(int dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, activity.getResources().getDisplayMetrics()));
	}

	private class AnimalEndCallback implements GoCartAnim.AnimEndCallback {
		@Override
		public void animEnd() {
			// Clearing the flag lets the next cart edit animate again, and the activity then
			// updates its cart display.
			mAnimStarted = false;
			activity.setCart();
		}

	}
}
