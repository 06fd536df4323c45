/*
 * Shows products two per row in a list, with one footer row after the last pair, and handles taps
 * on a product, its cart icon and its favourite heart. getView casts each list element to a
 * DoubleProductInfo and binds its left and right products through setProductView. Tapping a
 * product logs an analytics event chosen by fromType, then opens the detail screen. Tapping the
 * heart either opens login or runs AddFavTask or CancelFavTask in the background. Their results
 * change the product's isCollect flag, which FavListener and the next bind read. isAddingFav is
 * shared by the heart listener and AddFavTask so that only one add runs at a time.
 */
package com.quavaTra.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.common.Client;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.model.DoubleProductInfo;
import com.quavaTra.request.AddFavRequest;
import com.quavaTra.request.CancelFavRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.RecommendProductUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.animaton.FavAnim;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandAdapter extends BaseAdapter {
    /**
     * Values the caller passes to setFromType. Each one selects a different analytics event name
     * in ProductListener; any other value, including the default 0, logs no event.
     */
    public static final int FROM_PRODUCT_RECOMEND = 2;
    public static final int FROM_SIGNIN_RECOMEND = 3;
    public static final int FROM_CART_RECOMEND = 1;
    private int fromType;

    /**
     * There are two view types: TYPE_ITEM for pair rows and TYPE_EMPTY for the single footer.
     * getViewTypeCount returns TYPE_COUNT, so the list recycles footer views and pair views
     * separately and never hands one to the other.
     */
    private static int TYPE_COUNT = 2;
    private static int TYPE_ITEM = 0;
    private static int TYPE_EMPTY = 1;

    /**
     * Static, so all instances share it, and each constructor call builds it again.
     */
    private static DisplayImageOptions options;

    /**
     * Every element must be a DoubleProductInfo, because getView casts it to that type.
     */
    List<Object> list;
    /**
     * Pixel width of one product cell, worked out once in the constructor and applied to both
     * cells of every new row.
     */
    private int productWidth;
    KplusApplication mApplication;
    BaseActivity context;
    private View cartView;
    private OnClickListener cartListener;
    private ImageView moveImg;
    // True from a tap that starts an add-favourite request until its request fails or its
    // animation ends.
    private boolean isAddingFav;

    private String brandId;

    RecommendProductUtil recommendProductUtil;

    public BrandAdapter(List<Object> list, BaseActivity context, ImageView moveImg, View cartView, String brandId, OnClickListener cartListener) {
        super();

        this.list = list;
        this.context = context;
        this.moveImg = moveImg;
        this.cartView = cartView;
        this.cartListener = cartListener;
        this.brandId = brandId;

        mApplication = KplusApplication.getInstance();

        // Bitmaps are decoded as RGB_565, which uses 2 bytes per pixel. They are cached in memory
        // and on disk, rotated by their EXIF data, and scaled down by an integer sample factor.
        options =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                        .cacheOnDisk(true).considerExifParams(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        int width = ScreenUtils.getScreenWidth(context);
        mApplication.setScreenWidth(width);

        // Half of what is left of the screen after a 4 dip gap and two 5 dip outer margins. For
        // example, on a 1080 px screen where those come to 12 px and 15 px, each cell is (1080 -
        // 12 - 30) / 2 = 519 px.
        productWidth =
                (width - ScreenUtils.dip2px(context, 4) - ScreenUtils
                        .dip2px(context, 5) * 2) / 2;

        recommendProductUtil = new RecommendProductUtil(context, moveImg, cartView);
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    @Override
    public int getCount() {
        // One more than the number of pairs, because the last position is the footer row.
        return list.size() + 1;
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
    public int getItemViewType(int position) {
        // Only the position just past the last pair is the footer. With 3 pairs, positions 0 to 2
        // are pair rows and position 3 is the footer.
        return position == list.size() ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The footer's visibility is set only when it is inflated. A recycled footer view is
        // returned as it is, which is safe because only footers are recycled into this type.
        if (getItemViewType(position) == TYPE_EMPTY) {
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(R.layout.empty_item, null);
                convertView.findViewById(R.id.emptyItem_empty).setVisibility(View.GONE);
                convertView.findViewById(R.id.emptyItem_last2).setVisibility(View.VISIBLE);
            }
        } else {
            DoubleProductHolder holder = null;
            View leftProductView = null;
            View rightProductView = null;
            // A new row looks up all its child views once and keeps them in a holder stored as the
            // row's tag. Recycled rows then skip these lookups.
            if (convertView == null) {
                holder = new DoubleProductHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.double_brand_item, null);

                leftProductView = convertView.findViewById(R.id.doubleBrandItem_left);
                rightProductView = convertView.findViewById(R.id.doubleBrandItem_right);
                holder.leftHolder.img = (ImageView) leftProductView.findViewById(R.id.brandItem_img);
                holder.leftHolder.overImg = (ImageView) leftProductView.findViewById(R.id.brandItem_overImg);
                holder.leftHolder.cartImg = (ImageView) leftProductView.findViewById(R.id.brandItem_cart);
                holder.leftHolder.favBg = (ImageView) leftProductView.findViewById(R.id.brandItem_favBg);
                holder.leftHolder.favImg = (ImageView) leftProductView.findViewById(R.id.brandItem_fav);
                holder.leftHolder.fakeFavImg = (ImageView) leftProductView.findViewById(R.id.brandItem_fakeFav);
                // favBg keeps its own heart and fake heart views as tags. FavListener only
                // receives the tapped view, so it uses these tags to pass the right images to
                // AddFavTask.
                holder.leftHolder.favBg.setTag(R.id.brandItem_fav, holder.leftHolder.favImg);
                holder.leftHolder.favBg.setTag(R.id.brandItem_fakeFav, holder.leftHolder.fakeFavImg);
                holder.leftHolder.name = (TextView) leftProductView.findViewById(R.id.brandItem_name);
                holder.leftHolder.salePrice = (TextView) leftProductView.findViewById(R.id.brandItem_salePrice);
                holder.leftHolder.initialPrice = (TextView) leftProductView.findViewById(R.id.brandItem_initialPrice);
                holder.leftHolder.sellingPointView = (TextView) leftProductView.findViewById(R.id.sellingPointView);
                holder.leftHolder.specialTypeView = (View) leftProductView.findViewById(R.id.specialTypeView);

                holder.rightHolder.img = (ImageView) rightProductView.findViewById(R.id.brandItem_img);
                holder.rightHolder.overImg = (ImageView) rightProductView.findViewById(R.id.brandItem_overImg);
                holder.rightHolder.cartImg = (ImageView) rightProductView.findViewById(R.id.brandItem_cart);
                holder.rightHolder.favBg = (ImageView) rightProductView.findViewById(R.id.brandItem_favBg);
                holder.rightHolder.favImg = (ImageView) rightProductView.findViewById(R.id.brandItem_fav);
                holder.rightHolder.fakeFavImg = (ImageView) rightProductView.findViewById(R.id.brandItem_fakeFav);
                holder.rightHolder.favBg.setTag(R.id.brandItem_fav, holder.rightHolder.favImg);
                holder.rightHolder.favBg.setTag(R.id.brandItem_fakeFav, holder.rightHolder.fakeFavImg);
                holder.rightHolder.name = (TextView) rightProductView.findViewById(R.id.brandItem_name);
                holder.rightHolder.salePrice = (TextView) rightProductView.findViewById(R.id.brandItem_salePrice);
                holder.rightHolder.initialPrice = (TextView) rightProductView.findViewById(R.id.brandItem_initialPrice);
                holder.rightHolder.sellingPointView = (TextView) rightProductView.findViewById(R.id.sellingPointView);
                holder.rightHolder.specialTypeView = (View) rightProductView.findViewById(R.id.specialTypeView);

                // The left cell gets the outer left margin and the right cell gets the outer right
                // margin. Together with productWidth, this keeps both cells and their margins
                // within the screen width.
                LinearLayout.LayoutParams leftparam =
                        new LinearLayout.LayoutParams(productWidth,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                int leftMargin = ScreenUtils.dip2px(context, 5);
                leftparam.setMargins(leftMargin, 0, 0, 0);
                leftProductView.setLayoutParams(leftparam);

                LinearLayout.LayoutParams rightparam =
                        new LinearLayout.LayoutParams(productWidth,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                int rightMargin = ScreenUtils.dip2px(context, 5);
                rightparam.setMargins(0, 0, rightMargin, 0);
                rightProductView.setLayoutParams(rightparam);

                convertView.setTag(holder);
            } else {
                // The holder does not keep the two cell containers, so they are looked up again
                // here. setProductView needs them to hide or show a whole cell and to attach its
                // click listener.
                holder = (DoubleProductHolder) convertView.getTag();
                leftProductView = convertView.findViewById(R.id.doubleBrandItem_left);
                rightProductView = convertView.findViewById(R.id.doubleBrandItem_right);
            }
            // The right product may be null, for example in a last pair that holds one product;
            // setProductView then hides that cell.
            DoubleProductInfo doubleProduct = (DoubleProductInfo) list.get(position);
            setProductView(doubleProduct.getLeftProduct(), holder.leftHolder, leftProductView);
            setProductView(doubleProduct.getRightPorduct(), holder.rightHolder, rightProductView);
        }
        return convertView;
    }

    /**
     * Per-row holder. It creates its two ProductHolders when it is built, so getView can fill
     * their fields straight away.
     */
    class DoubleProductHolder {
        public DoubleProductHolder() {
        }

        ProductHolder leftHolder = new ProductHolder();
        ProductHolder rightHolder = new ProductHolder();
    }

    /**
     * product data  layout convert : product info -> holder
     *
     * @param item        product info
     * @param holder      product item holder
     * @param productView whole product view
     */
    private void setProductView(ActivitiesProductInfo item, ProductHolder holder, View productView) {
        // A missing product hides the whole cell rather than showing stale data from a recycled
        // row.
        if (item == null) {
            productView.setVisibility(View.GONE);
        } else {
            productView.setVisibility(View.VISIBLE);

            setSellintPointView(item, holder.sellingPointView);

            holder.name.setText(item.getName());
            // The sale price shows the low price. The initial price shows the high price with a
            // strike-through.
            String salePriceStr = "";
            salePriceStr = "￥" + item.getLowPrice();
            holder.salePrice.setText(salePriceStr);
            // setPaintFlags replaces all paint flags, so anti-aliasing has to be passed again
            // together with the strike-through.
            holder.initialPrice
                    .setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
                            | Paint.ANTI_ALIAS_FLAG);
            holder.initialPrice.setText("￥" + item.getHighPrice());

            // Products of type "1" show the special marker. Every other value hides it, so a
            // recycled cell never keeps the marker.
            if (item.getProductType().equals("1")) {
                holder.specialTypeView.setVisibility(View.VISIBLE);
            } else {
                holder.specialTypeView.setVisibility(View.GONE);
            }

            // The type picks one of four display states. Types 2 and 4 show an overlay with no
            // cart or heart. Type 3 shows an overlay plus the heart. Any other type shows only the
            // cart icon.
            if (item.getType().equals("2")) {//即将售罄
                holder.overImg.setVisibility(View.VISIBLE);
                holder.overImg.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.chance));
                holder.cartImg.setVisibility(View.GONE);
                holder.favBg.setVisibility(View.GONE);
                holder.favImg.setVisibility(View.GONE);
                holder.fakeFavImg.setVisibility(View.GONE);

            } else if (item.getType().equals("3")) {//即将开抢
                holder.overImg.setVisibility(View.VISIBLE);
                holder.overImg.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.begin));
                holder.cartImg.setVisibility(View.GONE);
                holder.favBg.setVisibility(View.VISIBLE);
                holder.favImg.setVisibility(View.VISIBLE);
                // The heart image reflects isCollect: "1" shows it on, and anything else shows it
                // off.
                if (item.getIsCollect().equals("1")) {
                    holder.favImg.setImageDrawable(context
                            .getResources().getDrawable(
                                    R.drawable.brand_fav_on));
                } else {
                    holder.favImg.setImageDrawable(context
                            .getResources().getDrawable(
                                    R.drawable.brand_fav_off));
                }
                // A new listener bound to this item on every bind, so a tap on a recycled row acts
                // on the product it currently shows.
                holder.favBg.setOnClickListener(new FavListener(item));
            } else if (item.getType().equals("4")) {//抢光了
                holder.overImg.setVisibility(View.VISIBLE);
                holder.overImg.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.over2));
                holder.cartImg.setVisibility(View.GONE);
                holder.favBg.setVisibility(View.GONE);
                holder.favImg.setVisibility(View.GONE);
                holder.fakeFavImg.setVisibility(View.GONE);
            } else {
                holder.overImg.setVisibility(View.GONE);
                holder.cartImg.setVisibility(View.VISIBLE);
                holder.favBg.setVisibility(View.GONE);
                holder.favImg.setVisibility(View.GONE);
                holder.fakeFavImg.setVisibility(View.GONE);
            }

            // The cart icon carries its product as a tag. This lets the single shared cartListener
            // tell which product was tapped.
            holder.cartImg.setTag(item);
            holder.cartImg.setOnClickListener(cartListener);

            // Any exception from image loading is printed and swallowed, so the text fields of the
            // cell are still shown.
            try {
                KplusApplication mApplication = ((BaseActivity) context).mApplication;
                mApplication.imgLoader.displayImage(item
                        .getImage(), holder.img,
                        options);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The whole cell opens the product detail, with a fresh listener for the current item.
            ProductListener listener = new ProductListener(item);
            productView.setOnClickListener(listener);
        }
    }

    class ProductHolder {
        ImageView img;
        ImageView overImg;
        ImageView cartImg;
        ImageView favBg;
        ImageView favImg;
        ImageView fakeFavImg;
        TextView name;
        TextView salePrice;
        TextView initialPrice;
        TextView sellingPointView;
        View specialTypeView;
    }

    /**
     * set sellintPointView visiblity and content
     */
    private void setSellintPointView(ActivitiesProductInfo item, TextView sellingPointView) {
        // A null or empty selling point hides the view; otherwise the view shows that text.
        String sellingPoint = item.getSellingPoint();
        if (TextUtils.isEmpty(sellingPoint)) {
            sellingPointView.setVisibility(View.GONE);
        } else {
            sellingPointView.setVisibility(View.VISIBLE);
            sellingPointView.setText(sellingPoint);
        }
    }

    //product Item click listener
    private class ProductListener implements OnClickListener {
        ActivitiesProductInfo item;

        public ProductListener(ActivitiesProductInfo item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            //product event statistics
            String event = "";
            // fromType maps to an event name. Values other than the three constants leave event
            // empty.
            if (fromType == FROM_CART_RECOMEND) {
                event = "CartRecommend_Detail";
            } else if (fromType == FROM_PRODUCT_RECOMEND) {
                event = "ProductRecommend_Detail";
            } else if (fromType == FROM_SIGNIN_RECOMEND) {
                event = "SigninRecommend_Detail";
            }

            // The analytics event is sent only when fromType matched. It records the product id, a
            // product link and the product name.
            if (!TextUtils.isEmpty(event)) {
                String productUrl;
                // The link's path prefix depends on whether the product type is "1".
                if (item.getProductType().equals("1"))
                {
                    productUrl = "http://m.shop.example/item-" + item.getProductId() + ".htm";
                } else {
                    productUrl = "http://m.shop.example/mitem-" + item.getProductId() + ".htm";
                }

                Map<String, String> map = new HashMap<String, String>();
                map.put("goodsId", item.getProductId());
                map.put("goodsLink", productUrl);
                map.put("goodsName", item.getName());
                MobclickAgent.onEvent(context, event, map);
            }


            // The detail screen is opened for a result with request code 0. It receives the
            // product id, the product type and this adapter's brandId.
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("id", item.getProductId());

            intent.putExtra("type", item.getProductType());
            intent.putExtra("brandId", brandId);
            context.startActivityForResult(intent, 0);
        }
    }

    class FavListener implements OnClickListener {
        private ActivitiesProductInfo item;

        public FavListener(ActivitiesProductInfo item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // A logged-out user is sent to login, and no request is made.
            if (!mApplication.isLogin()) {
                context.startActivity(new Intent(context, LoginActivity.class));
            } else {
                // Adding runs only when the flag is "0" and no other add is in progress.
                // Cancelling runs when the flag is "1" and is not checked against isAddingFav. Any
                // other flag value does nothing.
                if (item.getIsCollect().equals("0") && !isAddingFav) {
                    isAddingFav = true;
                    AddFavTask addFavTask = new AddFavTask(item,
                            (ImageView) v.getTag(R.id.brandItem_fav),
                            (ImageView) v.getTag(R.id.brandItem_fakeFav));
                    addFavTask.execute();
                } else if (item.getIsCollect().equals("1")) {
                    CancelFavTask cancelFavTask = new CancelFavTask(item);
                    cancelFavTask.execute();
                }
            }
        }
    }

    /**
     * Sends an add-favourite request off the UI thread. onPostExecute then reports the result and
     * runs the heart animation on the UI thread.
     */
    class AddFavTask extends AsyncTask<Void, Void, BaseResponse> {
        private ActivitiesProductInfo item;
        private ImageView img;
        private ImageView fakeImg;

        public AddFavTask(ActivitiesProductInfo item, ImageView img,
                          ImageView fakeImg) {
            this.item = item;
            this.img = img;
            this.fakeImg = fakeImg;
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            // The request uses collection type "2" and the product id as the collected item.
            // CancelFavRequest is filled the same way.
            AddFavRequest request = new AddFavRequest();
            request.setAccountId(mApplication.getAccountId());
            request.setType("2");
            request.setCollectId(item.getProductId());
            BaseResponse response = null;
            try {
                Client netClient = mApplication.client;
                // Any exception leaves the response null, which onPostExecute reports with the
                // no-network toast.
                response = netClient.execute(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            // Cleared first, so every failure path below leaves adds allowed again.
            isAddingFav = false;
            if (result == null) {
                ToastUtil.showToast(context, R.string.noNetwrorkHint);
            }
            // The success toast, flag update and analytics event happen only for status 1 and a
            // ModelResponse that ResponseUtils accepts.
            if (result != null && result.getStatus() == 1) {
                // The status is only the outer check. The params JSON is then parsed into a
                // ModelResponse, and ResponseUtils.isOk decides whether the add really succeeded.
                ModelResponse response = new Gson().fromJson(
                        result.getParams(), ModelResponse.class);
                if (ResponseUtils.isOk(response, context)) {
                    FavAnim anim = new FavAnim(context, img, fakeImg,
                            R.drawable.brand_fav_on);
                    // Set again so further taps stay blocked while the animation runs; end()
                    // clears it.
                    isAddingFav = true;
                    anim.startAnim(new FavAnim.Callback() {

                        @Override
                        public void end() {
                            isAddingFav = false;
                            ToastUtil
                                    .showToast(context, R.string.collectSuccess);
                            // The flag changes only when the animation ends. This task does not
                            // call notifyDataSetChanged, so the new value is read on the next tap
                            // or bind.
                            item.setIsCollect("1");
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("goodsId", item.getProductId());
                            map.put("goodsName", item.getName());
                            MobclickAgent.onEvent(context,
                                    "GroupSale_collectGoods", map);
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends a cancel-favourite request off the UI thread. On success it clears the product's flag
     * and rebinds the list.
     */
    class CancelFavTask extends AsyncTask<Void, Void, BaseResponse> {
        private ActivitiesProductInfo item;

        public CancelFavTask(ActivitiesProductInfo item) {
            this.item = item;
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            CancelFavRequest request = new CancelFavRequest();
            request.setAccountId(mApplication.getAccountId());
            request.setType("2");
            request.setCollectId(item.getProductId());
            request.setIsRelating("1");
            BaseResponse response = null;
            try {
                response = mApplication.client
                        .execute(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            // The loading indicator is hidden before any result message is shown.
            context.showloading(false);
            if (result == null) {
                ToastUtil.showToast(context, R.string.noNetwrorkHint);
            }
            if (result != null && result.getStatus() == 1) {
                // Success is handled the same way as in AddFavTask: status 1 is required, and then
                // ResponseUtils must accept the parsed ModelResponse.
                ModelResponse response = new Gson().fromJson(
                        result.getParams(), ModelResponse.class);
                if (ResponseUtils.isOk(response, context)) {
                    ToastUtil.showToast(context,
                            "取消收藏成功");
                    // The flag is set to "0" and the list is rebound, so the heart is drawn off
                    // and the next tap on it sends an add.
                    item.setIsCollect("0");
                    notifyDataSetChanged();
                }
            }
        }
    }
}
