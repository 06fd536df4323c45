/*
 * Fills a reusable list row that shows two products side by side, and turns a tap on a product's
 * cart icon into an add-to-cart request. getDoubleProductView binds each half through
 * setProductView, which tags the cart icon with its product. CartListener stores that product and
 * the icon's parent position, then addCart either edits the cached cart or fetches it. A
 * successful edit refreshes the cart through getCartData. That runs TempCartTask to get a token
 * when one is needed, then CartListTask to update the cached list and badge, and it flies moveImg
 * toward cartIconView.
 */
package com.quavaTra.util;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.model.DoubleProductInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.request.CartListRequest;
import com.quavaTra.request.EditCartRequest;
import com.quavaTra.request.TempCartRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CartListResponse;
import com.quavaTra.response.EditCartResponse;
import com.quavaTra.response.TempCartResponse;
import com.quavaTra.uiController.TabMianCartUiController;
import com.quavaTra.util.animaton.GoCartAnim;

import java.util.List;

/**
 * Builds two-product list rows and handles add-to-cart from them. info, leftOrRight and mLocation
 * hold the last tapped cart icon, and the fly-to-cart animation reads them later, so it reflects
 * whichever tap came last; the cart task takes its product id when it is made.
 */
public class RecommendProductUtil{
	/**
	 * Replaced by each getDoubleProductView call; listeners and tasks read the current value, so
	 * they act on the last activity passed in.
	 */
	private BaseActivity activity;
    /**
     * Looked up again on every successful cart-list load, so it only holds the badge found by the
     * latest refresh.
     */
    private TextView cartCountView;
    private ImageView moveImg;
    private View cartIconView;
    private View rootView;
    /**
     * When true, the badge is looked up in rootView (if set) and the animation ends 85dp above the
     * cart icon instead of 49dp.
     */
    private boolean isFragment = false;
	ActivitiesProductInfo info;
	int leftOrRight;  
	/**
	 * Window coordinates of the tapped icon's parent; moveToCart subtracts the status-bar height
	 * in place, and the next tap overwrites it.
	 */
	private int[] mLocation = new int[2];
    /**
     * Set while a fly-to-cart animation runs; moveToCart ignores calls until the animation's end
     * callback clears it.
     */
    boolean mAnimStarted = false;
	private DisplayImageOptions option;

/**
 * Leaves rootView null, so the badge comes from the activity unless setRootView is called.
 */
public  RecommendProductUtil(BaseActivity activity,ImageView moveImg,View cartIconView){
		
		// Display options built once and reused for every row image.
		this.option = BitmapUtil.getBitmapConfig();
		
		this.activity = activity;
		this.moveImg = moveImg;
		this.cartIconView = cartIconView;
	}
	
	public  RecommendProductUtil(BaseActivity activity,ImageView moveImg,View cartIconView,View rootView){
		this.option = BitmapUtil.getBitmapConfig();
		
		this.activity = activity;
		this.moveImg = moveImg;
		this.cartIconView = cartIconView;
		this.rootView = rootView;
	}
	  
	public void setFragment(boolean isFragment) {
		this.isFragment = isFragment;
	}
	
	public void setRootView(View rootView) {
		this.rootView = rootView;
	}
	
	/**
	 * Reuses convertView only when its tag is a DoubleProductHolder; anything else, including
	 * null, gets a freshly inflated layout. productWidth sets the width of both halves, and a null
	 * product hides its half.
	 */
	public View getDoubleProductView(BaseActivity activity, View convertView,DoubleProductInfo doubleProduct,int productWidth) {
		this.activity = activity;
		DoubleProductHolder holder;
		View  leftProductView;
		View rightProductView;

		
		if (!RecommendProductUtil.this.isDoubleProductType(convertView)) {
			holder = new DoubleProductHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.double_custom_activity_type, null);
			
			leftProductView = (View) convertView.findViewById(R.id.leftProductView);
			rightProductView = (View) convertView.findViewById(R.id.rightProductView);
			
			holder.leftHolder.img = (ImageView)leftProductView.findViewById(R.id.brandItem_img);
			holder.leftHolder.img.setBackgroundResource(R.drawable.cart_item_bg);
			holder.leftHolder.img.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.leftHolder.overImg = (ImageView)leftProductView.findViewById(R.id.brandItem_overImg);
			holder.leftHolder.cartImg = (ImageView)leftProductView.findViewById(R.id.brandItem_cart);
			holder.leftHolder.name = (TextView)leftProductView.findViewById(R.id.brandItem_name);
			holder.leftHolder.salePrice = (TextView)leftProductView.findViewById(R.id.brandItem_salePrice);
			holder.leftHolder.initialPrice = (TextView)leftProductView.findViewById(R.id.brandItem_initialPrice);
			holder.leftHolder.sellingPointView = (TextView)leftProductView.findViewById(R.id.sellingPointView);
			holder.leftHolder.specialTypeView = (View) leftProductView.findViewById(R.id.specialTypeView);
			
			holder.rightHolder.img = (ImageView)rightProductView.findViewById(R.id.brandItem_img);
			holder.rightHolder.img.setBackgroundResource(R.drawable.cart_item_bg);
			holder.rightHolder.img.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.rightHolder.overImg = (ImageView)rightProductView.findViewById(R.id.brandItem_overImg);
			holder.rightHolder.cartImg = (ImageView)rightProductView.findViewById(R.id.brandItem_cart);
			holder.rightHolder.name = (TextView)rightProductView.findViewById(R.id.brandItem_name);
			holder.rightHolder.salePrice = (TextView)rightProductView.findViewById(R.id.brandItem_salePrice);
			holder.rightHolder.initialPrice = (TextView)rightProductView.findViewById(R.id.brandItem_initialPrice);
			holder.rightHolder.sellingPointView = (TextView)rightProductView.findViewById(R.id.sellingPointView);
			holder.rightHolder.specialTypeView = (View) rightProductView.findViewById(R.id.specialTypeView);
		} else {
			// Recycled row: the holder already points at this row's views, but the two halves are
			// found again so their layout params can be reset.
			holder = (DoubleProductHolder)convertView.getTag();
			leftProductView = (View) convertView.findViewById(R.id.leftProductView);
			rightProductView = (View) convertView.findViewById(R.id.rightProductView);
		}
		
		// Margins are 5dp on the outer edge only: the left half gets a left margin and the right
		// half a right margin.
		LinearLayout.LayoutParams leftparam = new LinearLayout.LayoutParams(productWidth, LinearLayout.LayoutParams.WRAP_CONTENT);	
		int leftMargin = ScreenUtils.dip2px(activity, 5);
		leftparam.setMargins(leftMargin, 0,0,0);
		leftProductView.setLayoutParams(leftparam); 
		
		LinearLayout.LayoutParams rightparam = new LinearLayout.LayoutParams(productWidth, LinearLayout.LayoutParams.WRAP_CONTENT);	
		int rightMargin = ScreenUtils.dip2px(activity, 5);
		rightparam.setMargins(0, 0,rightMargin,0);
		rightProductView.setLayoutParams(rightparam); 
		
		setProductView(doubleProduct.getLeftProduct(),holder.leftHolder, activity, leftProductView);
		setProductView(doubleProduct.getRightPorduct(),holder.rightHolder, activity, rightProductView);

		// Tagging after binding lets isDoubleProductType recognise this row when the list hands it
		// back for reuse.
		convertView.setTag(holder); 
		return convertView;
	}
    

    /**
     * Product types "2", "3" and "4" each show an overlay image and hide the cart icon; any other
     * type shows the icon. item.getType() must be non-null, or equals throws.
     */
    private void setProductView(final ActivitiesProductInfo item,ProductHolder holder, final BaseActivity context,View productView) {
			if (item == null) {
				productView.setVisibility(View.GONE);
			} else {
				productView.setVisibility(View.VISIBLE);
				setSellintPointView(item, holder.sellingPointView);
				holder.name.setText(item.getName());
				String salePriceStr ="￥"+item.getLowPrice();
				holder.salePrice.setText(salePriceStr);
				holder.initialPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); //中划线 并去锯齿
				holder.initialPrice.setText("￥"+item.getHighPrice());
				if (item.getType().equals("2")) {
					holder.overImg.setVisibility(View.VISIBLE);
					holder.overImg.setImageDrawable(context.getResources().getDrawable(R.drawable.chance));
					holder.cartImg.setVisibility(View.GONE);
				} else if (item.getType().equals("3")) {
					holder.overImg.setVisibility(View.VISIBLE);
					holder.overImg.setImageDrawable(context.getResources().getDrawable(R.drawable.begin));
					holder.cartImg.setVisibility(View.GONE);
					
				} else if (item.getType().equals("4")) {
					holder.overImg.setVisibility(View.VISIBLE);
					holder.overImg.setImageDrawable(context.getResources().getDrawable(R.drawable.over2));
					holder.cartImg.setVisibility(View.GONE);
				} else {
					holder.overImg.setVisibility(View.GONE);
					holder.cartImg.setVisibility(View.VISIBLE);
				}
				// CartListener reads the product from the clicked view's tag rather than holding
				// it, so the tag must be set on every bind.
				holder.cartImg.setTag(item);
				holder.cartImg.setOnClickListener(new CartListener());
				// An image-loader failure is only printed; the rest of the row stays bound.
				try {
					context.mApplication.imgLoader.displayImage(item.getImage(), holder.img ,option);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ProductListener listener = new ProductListener(item);
				productView.setOnClickListener(listener);
				
				String productType = item.getProductType();
				"1".equals(productType);
				// The special-type marker is hidden for every product.
				holder.specialTypeView.setVisibility(View.GONE);
			}
	 }
	  /**
	   * An empty or null selling point hides the view, so a recycled row doesn't keep the previous
	   * product's text.
	   */
	  private void setSellintPointView(ActivitiesProductInfo item,TextView sellingPointView) {
		  String sellingPoint = item.getSellingPoint();
		  if(TextUtils.isEmpty(sellingPoint)){
			  sellingPointView.setVisibility(View.GONE);
		  }else{
			  sellingPointView.setVisibility(View.VISIBLE);
			  sellingPointView.setText(sellingPoint);
		  }
	}
	  /**
	   * True only for a non-null view whose tag is a DoubleProductHolder.
	   */
	  private boolean isDoubleProductType(View view) {
			boolean doubleProductType = false;
			// 手动判断声明的item类型
			if (view != null && view.getTag() != null) {
				try {
					Object tag = view.getTag();
					if (tag instanceof DoubleProductHolder) {
						doubleProductType = true;
					}
				} catch (Exception e) {
				}
			}
			return doubleProductType;
		} 
	  class DoubleProductHolder{
			public DoubleProductHolder(){
				leftHolder = new ProductHolder();
				rightHolder = new ProductHolder();
			}
			ProductHolder leftHolder;
			ProductHolder rightHolder;
			
		}
	  class ProductHolder{
			ImageView img;
			ImageView cartImg;
			ImageView overImg;
			TextView name;
			TextView salePrice;
			TextView initialPrice;
			View	specialTypeView;
			TextView sellingPointView;
		}
	  
	  
	  /**
	   * Holds its own product, so the detail screen opens for the row it was bound to; the result
	   * returns to the activity with request code 0.
	   */
	  private class ProductListener implements View.OnClickListener{
			ActivitiesProductInfo item;
			public ProductListener(ActivitiesProductInfo item){
				this.item = item;
			}
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,ProductDetailActivity.class);
				intent.putExtra("id", item.getProductId());
				intent.putExtra("type", item.getProductType());
				activity.startActivityForResult(intent, 0);
			}
	}
		  /**
		 * 添加到购物车
		 */

		private class CartListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				// Saved in fields because getCount, EditCartrTask and moveToCart read them later.
				info = (ActivitiesProductInfo)v.getTag();
				leftOrRight = info.getLeftOrRight();
				String productId = info.getProductId();  //商品id
				
	             if (moveImg != null) {
	                 activity.mApplication.imgLoader.displayImage(info.getImage(), moveImg, BitmapUtil.getBitmapConfig());
	             }
	             ((View) v.getParent()).getLocationInWindow(mLocation);
	             String url = "";
	             if(info.getProductType().equals("1")){
	            	 url = "http://m.shop.example/item-"+productId+".htm";
	             }else{
	            	 url = "http://m.shop.example/mitem-"+productId+".htm";
	             }
	             
				 addCart();
			}   
		}
		  /**
		 * 添加到购物车
		 */
		public void addCart(){
			//如果有购物车数据，在数据加加
			if(((BaseActivity)activity).mApplication.getCartList() !=null){
				// A cached cart lets the new count be worked out locally, so the edit is sent
				// straight away.
				EditCartrTask addCartTask = new EditCartrTask(getCount());
				addCartTask.execute();
			}else {
				 // Without a cached cart only a fetch is started, with type "1" for logged-in
				 // users and "2" otherwise; this branch creates no EditCartrTask, so no edit is
				 // sent for this tap.
				 String type = "2";
				 if(((BaseActivity)activity).mApplication.isLogin()){
					 type = "1";
				 }
				 CartHelper cartHelper = new CartHelper(activity,type);   
				 cartHelper.getCartData();
			}
		}
		   
		    
		/**
		 * Sends the product's new total count from getCount, not an increment of one.
		 */
		class EditCartrTask extends AsyncTask<Void, Void, BaseResponse> {
			private int count;
			/**
			 * Initialised when the task is built, so a later tap that changes info doesn't change
			 * which product this task edits.
			 */
			private String productId = info.getProductId();
			public EditCartrTask(int count){
				this.count = count;
			}
			
			@Override
			protected BaseResponse doInBackground(Void... params) {
				EditCartRequest request = new EditCartRequest();
				// Logged-in users are identified by account id with type "1"; guests by cart token
				// with type "2".
				if (((BaseActivity)activity).mApplication.isLogin()) {
					request.setType("1");
					request.setId(((BaseActivity)activity).mApplication.getAccountId());
				} else {
					request.setType("2");
					request.setId(((BaseActivity)activity).mApplication.getCartToekn());
				}
				
				request.setProductId(productId);
				request.setCount(count+"");
				BaseResponse response = null;
				// A failed call is printed and leaves null, which onPostExecute reports as a
				// network error.
				try {
					response = ((BaseActivity)activity).mApplication.client.execute(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override 
			protected void onPostExecute(BaseResponse result) {
				// The loading dialog is hidden on every outcome before the result is checked.
				super.onPostExecute(result);
				((BaseActivity)activity).showLoadingDialog(false, null);
				if (result == null) {
					((BaseActivity)activity).showToast("亲，您的网络不给力哦~");
				} else {
					// Status 1 is the only success; the params payload is parsed only in that
					// case.
					if (result.getStatus() != 1) {
						((BaseActivity) activity).showToast(((BaseActivity) activity).getResponMsg(result.getStatus()));
					} else {
						Gson gson = new Gson();
						EditCartResponse response = gson.fromJson(result.getParams(), EditCartResponse.class);
						if (!ResponseUtils.isOk(response, activity)) {
							String em = response.getErrorMessage();
							if (StringUtils.isEmpty(em)) {
								((BaseActivity)activity).showToast(ErrMsgUtil.getEditCartErr(response.getErrorCode()));
							} else {
								((BaseActivity)activity).showToast(em);
							}
						} else {
                            // The cart list and badge are refreshed as soon as the add succeeds;
                            // the animation's end callback refreshes them again.
                            getCartData();
                            // getCartData above still runs when this animation is skipped because
                            // another one is in flight.
                            if (moveImg != null) { 
                            	moveToCart(moveImg);
                            }
						}
					}
				}
			}

		}

	    
	
	/**
     * 获取加入购物车后该商品的数量
     * 
     * @return
     */
    private int getCount() {
        // Returns 1 when the cart is not loaded or empty; otherwise the matching entry's count
        // plus one, e.g. a stored "2" gives 3. If several entries match, the last one wins; a
        // non-numeric count throws NumberFormatException.
        if (((BaseActivity)activity).mApplication.getCartList() == null || ((BaseActivity)activity).mApplication.getCartList().size() < 1) {
            return 1;
        }
        int c = 1;
        for (OrderProductInfo opi : (List<OrderProductInfo>) ((BaseActivity)activity).mApplication.getCartList()) {
            if (opi.getProductId().equals(info.getProductId())) {
                c = Integer.valueOf(opi.getCount());
                ++c;
            }
        }
        return c;
    }
    
	  /**
	   * A guest without a cart token must first get one through TempCartTask, which then calls
	   * getCartList; everyone else loads the list directly.
	   */
	  public void getCartData(){ 
			if(!((BaseActivity)activity).mApplication.isLogin() && StringUtils.isEmpty(((BaseActivity)activity).mApplication.getCartToekn())){
				getTempCart();
			}else{
				getCartList();
			}
		}
		private void getTempCart(){
			TempCartTask tempCartTask = new TempCartTask();
			tempCartTask.execute();
		}
		private void getCartList(){
			CartListTask cartListTask = new CartListTask();
			cartListTask.execute();
		}
	
	/**
	 * Requests a cart token keyed by the device id. On success it stores the token and chains to
	 * CartListTask; a failed isOk check shows nothing.
	 */
	class TempCartTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {
			TempCartRequest request = new TempCartRequest();
			String deviceId = ApkUtil.getUniqueID(activity);
			request.setImei(deviceId);			
			BaseResponse response = null;
			
			try {
				response = ((BaseActivity)activity).mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			// Hides the loading indicator on every outcome.
			activity.showloading(false);
			super.onPostExecute(result);
			if (result == null) {
				((BaseActivity)activity).showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus() != 1) {
					((BaseActivity)activity).showToast(((BaseActivity)activity).getResponMsg(result.getStatus()));
				} else {
					Gson gson = new Gson();
					TempCartResponse response = gson.fromJson(result.getParams(), TempCartResponse.class);
					if (ResponseUtils.isOk(response,activity)) {
						((BaseActivity)activity).mApplication.setCartToekn(response.getCartToekn());
						getCartList();
					}
				}
			}
		}
	}
	 
		/**
		 * Loads the cart, caches it on the application for getCount and addCart, and sets the
		 * badge to the sum of item counts.
		 */
		class CartListTask extends AsyncTask<Void, Void, BaseResponse> {
			@Override
			protected BaseResponse doInBackground(Void... params) {
				CartListRequest request = new CartListRequest();
				if (((BaseActivity)activity).mApplication.isLogin()) {
					request.setType("1");
					request.setId(((BaseActivity)activity).mApplication.getAccountId());
				} else {
					request.setType("2");
					request.setId(((BaseActivity)activity).mApplication.getCartToekn());
				}
				BaseResponse response = null;
				try {
					response = ((BaseActivity)activity).mApplication.client.execute(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(BaseResponse result) {
				super.onPostExecute(result);
				activity.showloading(false);
				if (result == null) {
					((BaseActivity)activity).showToast("亲，您的网络不给力哦~");
				} else {
					if (result.getStatus() != 1) {
						((BaseActivity) activity).showToast(((BaseActivity) activity).getResponMsg(result.getStatus()));
					} else {
						Gson gson = new Gson();
						CartListResponse response = gson.fromJson(result.getParams(), CartListResponse.class);
						if (!ResponseUtils.isOk(response,activity)) {
							((BaseActivity)activity).showToast(response.getErrorCode()+"");
						} else {
							List<OrderProductInfo> cartProductList = response.getProductList();
					        ((BaseActivity)activity).mApplication.setCartList(cartProductList);
							
							//购物车数更新
							int amount = getCartAmount(cartProductList);
							// The activity's badge is the default; in fragment mode with a
							// rootView, the fragment's badge is used instead.
							cartCountView = (TextView) activity.findViewById(R.id.custom_cartCount);
							if(isFragment && rootView != null){
								cartCountView = (TextView) rootView.findViewById(R.id.custom_cartCount);
							}
							// A total of zero hides the badge instead of showing 0.
							if(amount >0){
								cartCountView.setVisibility(View.VISIBLE);
								cartCountView.setText(amount + "");
							}else{
								cartCountView.setVisibility(View.GONE);
							}
						}
					}
				}
			}

		}
		  /*
		 * 从购物车中获取数量
		 */
		public int getCartAmount(List<OrderProductInfo> list){

			// Sums the parsed counts, e.g. "2" and "3" give 5; an empty list gives 0.
			int countSize = 0;
			for(OrderProductInfo osi : list){
				int count = Integer.valueOf(osi.getCount());
				countSize += count;
			}
			return countSize;
		}
		   /**
		 * 将dp转换为与之相等的px
		 * @param dp(单位dp)
		 * @return px(单位px)
		 */
	private int dp2px(int dp){   
	    // Scales by display density and truncates, e.g. 10dp at density 2.0 gives 20px.
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	            dp, activity.getResources().getDisplayMetrics());
	}
	/**
	 * Builds the start, control and end points for GoCartAnim from the tapped icon and
	 * cartIconView, both in window coordinates shifted up by the status-bar height. For example,
	 * at density 2 with mLocation (100, 600) and a 50px status bar, a left item starts at (120,
	 * 636) and peaks at (210, 540).
	 */
	private void moveToCart(View v){
		
	    if (!mAnimStarted){
	        mAnimStarted = true;
	        
	        Rect frame = new Rect();
	        // frame.top is the status-bar height; subtracting it from both ends keeps them in the
	        // same frame.
	        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	        int top = frame.top;//状态栏高度
	        
	        //startX 和startY是V坐标减去状态高度，都是与状态栏的相对坐标
	        mLocation[1] -= frame.top;
	        int[] end = new int[2];
	        
	        cartIconView.getLocationInWindow(end);
	        end[1] -= frame.top;
	        
	        PointF startPoint = null;
	        PointF topPoint = null;
	        PointF endPoint = null;
	        
	        // leftOrRight 0 means the left half; its start and control points sit further right
	        // within the cell.
	        if(leftOrRight ==0){
	        	//x2=mLocation[0]+10  y=mLocation[1]+43  左边
				startPoint = new PointF(mLocation[0]+dp2px(10),mLocation[1]+dp2px(43));
			        //保证降落的图在原图的底部，
			        topPoint = new PointF(mLocation[0]+dp2px(55), mLocation[1]-dp2px(5));
	        }else{
	        	//x=mLocation[0]  y=mLocation[1]+43  右边
	        	startPoint = new PointF(mLocation[0],mLocation[1]+dp2px(43));
		        //保证降落的图在原图的底部，
		        topPoint = new PointF(mLocation[0]+dp2px(15), mLocation[1]-dp2px(5));
	        }
	        // The end point is lifted 85dp in fragment mode and 49dp otherwise.
	        if(isFragment){
	        	Log.i("", "------原生自定义的Fragment");
	        	endPoint = new PointF(end[0]-dp2px(3), end[1]-dp2px(85));
	        }else{
	        	Log.i("", "------不是原生自定义的Fragment");
	        	 endPoint = new PointF(end[0]-dp2px(3), end[1]-dp2px(49));
	        }
	       
	        
	        PointF[] points = {startPoint, topPoint, endPoint};
	        
	        // The end callback refreshes the cart again and updates the tab activity's cart
	        // controller. It then clears mAnimStarted so the next add can animate.
	        new GoCartAnim(activity,v,points).startAnim(new GoCartAnim.AnimEndCallback() {
				@Override
				public void animEnd() {
					getCartData();
					  TabMainActivity  mTabActivity = (TabMainActivity)GlobalMapManager.getData("tabMainActivity");
					  TabMianCartUiController ui = (TabMianCartUiController)mTabActivity.getUIcontroller("cartController");
					  ui.updateUI();
						mAnimStarted = false;
				}
			});
	    }
	   
	}
}
