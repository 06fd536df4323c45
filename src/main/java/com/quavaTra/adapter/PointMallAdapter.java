/*
 * Feeds a ListView of point-mall products laid out two to a row, with rank header rows mixed in
 * and one extra blank row at the end. Each list entry is either a DoublePointProductInfo, whose
 * two halves are each bound through setProductView, or a String that becomes a header row. Tapping
 * a half opens ProductDetailActivity for that product. Tapping its cart icon either sends the user
 * to LoginActivity or submits a point order and turns on the activity's loading indicator. The
 * list is kept by reference, not copied, so getCount and getView always read its current contents.
 */
package com.quavaTra.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.R;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.activity.PointMallActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.DoublePointProductInfo;
import com.quavaTra.model.PointProductInfo;
import com.quavaTra.netTaskCallback.order.ConfirmPointOrderCallback;
import com.quavaTra.request.ConfirmOrderRequest;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.baseInterface.NetworkTask;

import java.util.ArrayList;
import java.util.List;

public class PointMallAdapter extends BaseAdapter{

    /**
     * Pixel width of one product half. It is computed once in the constructor and applied to both
     * halves of every newly inflated item row.
     */
    private int productWidth;
    /**
     * Static, so every instance shares one set of image options and each constructor call replaces
     * it. Bitmaps are cached in memory and on disk and decoded as RGB_565.
     */
    private static DisplayImageOptions options;
    /**
     * Mixed entries: DoublePointProductInfo for product rows and String for header rows.
     * getItemViewType treats any non-DoublePointProductInfo entry as a header, so getView casts it
     * to String.
     */
    List<Object> list;
    KplusApplication mApplication;
    PointMallActivity context;

    private View cartView;
    private ImageView moveImg;
    /**
     * ListView picks recycled views by these ids, so each type id must lie between 0 and
     * TYPE_COUNT-1, and adding a type means raising TYPE_COUNT.
     */
    private static int TYPE_COUNT = 3;
    private static int TYPE_ITEM = 0;
    private static int TYPE_HEADER = 1;
    private static int TYPE_EMPTY = 2;

    /**
     * Caches the header row's child views so a recycled header skips findViewById.
     */
    class HeaderHolder{
        TextView rankNum1Tv,toTv;
        View rankV1;
    }

    public PointMallAdapter(List<Object> list, PointMallActivity context) {
        this.list = list;
        this.context = context;
        mApplication = KplusApplication.getInstance();

        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // Also stores the screen width on the application object. Example: on a 1080 px screen
        // where dip2px returns 12 for 4 and 15 for 5, each half is (1080 - 12 - 30) / 2 = 519 px.
        int width = ScreenUtils.getScreenWidth(context);
        mApplication.setScreenWidth(width);
        productWidth = (width
                - ScreenUtils.dip2px(context, 4)
                - ScreenUtils.dip2px(context, 5) * 2) / 2;
    }

    @Override
    public int getCount() {
        // One more than the list so that a blank trailing row always exists. With 3 entries,
        // positions 0 to 2 map to the list and position 3 is the empty row.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so it only serves positions below list.size(); the trailing
        // empty row has no list entry.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list are typed by class, so any entry that is not a
        // DoublePointProductInfo counts as a header. The single position past the end is the empty
        // row.
        if (position < list.size()) {
            if (list.get(position) instanceof DoublePointProductInfo) {
                return TYPE_ITEM;
            } else {
                return TYPE_HEADER;
            }
        } else {
            return TYPE_EMPTY;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The empty row's child visibility is set only on first inflation. ListView hands back
        // only views of the same type, so a recycled empty row already has that state.
        if(getItemViewType(position) == TYPE_EMPTY){
            if(convertView == null){
                convertView = context.getLayoutInflater().inflate(R.layout.empty_item, null);
                convertView.findViewById(R.id.emptyItem_empty).setVisibility(View.GONE);
                convertView.findViewById(R.id.emptyItem_last2).setVisibility(View.VISIBLE);
            }
        }
        else if(getItemViewType(position) == TYPE_HEADER){
            HeaderHolder headHolder;
            if (convertView == null){
                convertView = context.getLayoutInflater().inflate(R.layout.point_mall_item_header, null);
                headHolder = new HeaderHolder();
                headHolder.rankNum1Tv = (TextView) convertView.findViewById(R.id.pointMallItemHeader_rankNum1);
                headHolder.toTv =  (TextView)convertView.findViewById(R.id.pointMallItemHeader_toTv);
                headHolder.rankV1 = convertView.findViewById(R.id.pointMallItemHeader_rankV1);
                convertView.setTag(headHolder);
            }
            else 
                headHolder = (HeaderHolder)convertView.getTag();
            // Header entries must be decimal integer strings, or Integer.parseInt throws. A rank
            // such as "2" shows rankNum1Tv, toTv and rankV1, while "3" or higher hides all three;
            // both branches set all three so a recycled header keeps none of the old state.
            String rankNum = (String)list.get(position);
            if (Integer.parseInt(rankNum)<3) {
                headHolder.rankNum1Tv.setText(rankNum);
                headHolder.rankNum1Tv.setVisibility(View.VISIBLE);
                headHolder.toTv.setVisibility(View.VISIBLE);
                headHolder.rankV1.setVisibility(View.VISIBLE);
            }else {
                headHolder.rankNum1Tv.setVisibility(View.GONE);
                headHolder.toTv.setVisibility(View.GONE);
                headHolder.rankV1.setVisibility(View.GONE);
            }
        }
        else{
            DoubleProductHolder holder;
            View leftProductView;
            View rightProductView;
            // A new item row gets fixed-width halves, each productWidth wide, with a 5 dp margin
            // on the outer side: the left margin of the left half and the right margin of the
            // right half.
            if (convertView == null) {
                holder = new DoubleProductHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.double_pointmall_item, null);
                leftProductView = (View) convertView.findViewById(R.id.doublePointMallItem_left);
                rightProductView = (View) convertView.findViewById(R.id.doublePointMallItem_right);

                holder.leftHolder.img=(ImageView) leftProductView.findViewById(R.id.pointMallItem_img);
                holder.leftHolder.overImg=(ImageView)leftProductView.findViewById(R.id.pointMallItem_overImg);
                holder.leftHolder.cartImg=(ImageView)leftProductView.findViewById(R.id.pointMallItem_cart);
                holder.leftHolder.name=(TextView)leftProductView.findViewById(R.id.pointMallItem_name);
                holder.leftHolder.salePrice=(TextView)leftProductView.findViewById(R.id.pointMallItem_salePrice);
                holder.leftHolder.initialPrice=(TextView)leftProductView.findViewById(R.id.pointMallItem_initialPrice);
                holder.leftHolder.specialTypeView = leftProductView.findViewById(R.id.specialTypeView);

                holder.rightHolder.img=(ImageView)rightProductView.findViewById(R.id.pointMallItem_img);
                holder.rightHolder.overImg=(ImageView)rightProductView.findViewById(R.id.pointMallItem_overImg);
                holder.rightHolder.cartImg=(ImageView)rightProductView.findViewById(R.id.pointMallItem_cart);
                holder.rightHolder.name=(TextView)rightProductView.findViewById(R.id.pointMallItem_name);
                holder.rightHolder.salePrice=(TextView)rightProductView.findViewById(R.id.pointMallItem_salePrice);
                holder.rightHolder.initialPrice=(TextView)rightProductView.findViewById(R.id.pointMallItem_initialPrice);
                holder.rightHolder.specialTypeView = rightProductView.findViewById(R.id.specialTypeView);


                LinearLayout.LayoutParams leftparam = new LinearLayout.LayoutParams(
                        productWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                int leftMargin = ScreenUtils.dip2px(context, 5);
                leftparam.setMargins(leftMargin, 0, 0, 0);
                leftProductView.setLayoutParams(leftparam);
                LinearLayout.LayoutParams rightparam = new LinearLayout.LayoutParams(
                        productWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                int rightMargin = ScreenUtils.dip2px(context, 5);
                rightparam.setMargins(0, 0, rightMargin, 0);
                rightProductView.setLayoutParams(rightparam);

                convertView.setTag(holder);
            } else {
                holder = (DoubleProductHolder) convertView.getTag();
                // The holder does not keep the two half containers, so a recycled row looks them
                // up again. setProductView needs them to hide or show a half and to attach its
                // click listener.
                leftProductView = (View) convertView.findViewById(R.id.doublePointMallItem_left);
                rightProductView = (View) convertView.findViewById(R.id.doublePointMallItem_right);
            }

            DoublePointProductInfo doubleProduct = (DoublePointProductInfo) list.get(position);
            // Either half may be null, in which case setProductView hides that half.
            setProductView(doubleProduct.getLeftProduct(), holder.leftHolder, leftProductView);
            setProductView(doubleProduct.getRightPorduct(), holder.rightHolder, rightProductView);
        }
        return convertView;
    }

    class ProductHolder{
        ImageView img,overImg,cartImg;
        TextView name,salePrice,initialPrice;
        View specialTypeView;
    }
    class DoubleProductHolder {
        ProductHolder leftHolder = new ProductHolder();
        ProductHolder rightHolder = new ProductHolder();
    }

    /**
     * Binds one product into one half. Each visibility is set in every branch because the views
     * come from recycled rows that may still show another product's state.
     */
    private void setProductView(PointProductInfo item, ProductHolder holder, View productView){
        if (item == null) {
            productView.setVisibility(View.GONE);
            return;
        }else {
            productView.setVisibility(View.VISIBLE);
        }

        String title = item.getTitle();
        holder.name.setText(title);

        String salePriceStr = item.getPoint();
        holder.salePrice.setText(salePriceStr);
        holder.initialPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//删除线
        holder.initialPrice.setText("￥"+item.getSalesPrice());
        // Statuses "2", "3" and "4" cover the image with the chance, begin or over2 drawable and
        // hide the cart icon. Any other status removes the cover and shows the cart, so the cart
        // is reachable only for other statuses. getProductStatus and getProductType must not
        // return null, since equals is called on them.
        if(item.getProductStatus().equals("2")){
            holder.overImg.setVisibility(View.VISIBLE);
            holder.overImg.setImageDrawable(context.getResources().getDrawable(R.drawable.chance));
            holder.cartImg.setVisibility(View.GONE);
        }else if (item.getProductStatus().equals("3")) {
            holder.overImg.setVisibility(View.VISIBLE);
            holder.overImg.setImageDrawable(context.getResources().getDrawable(R.drawable.begin));
            holder.cartImg.setVisibility(View.GONE);
        }else if (item.getProductStatus().equals("4")) {
            holder.overImg.setVisibility(View.VISIBLE);
            holder.overImg.setImageDrawable(context.getResources().getDrawable(R.drawable.over2));
            holder.cartImg.setVisibility(View.GONE);
        }else {
            holder.overImg.setVisibility(View.GONE);
            holder.cartImg.setVisibility(View.VISIBLE);
        }

        // Product type "1" shows specialTypeView; every other type hides it.
        if (item.getProductType().equals("1")) {
            holder.specialTypeView.setVisibility(View.VISIBLE);
        }else{
            holder.specialTypeView.setVisibility(View.GONE);
        }

        // The whole product is stored as the cart icon's tag, while the cart listener below
        // carries only the id.
        holder.cartImg.setTag(item);

        // An exception from the image loader call is printed and ignored, so the rest of the half
        // still gets its listeners.
        try {
            context.mApplication.imgLoader.displayImage(item.getImage(),
                holder.img,options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // New listeners are made on every bind, so a recycled half always acts on the product it
        // currently shows.
        ProductListener listener = new ProductListener(item);
        productView.setOnClickListener(listener);
        String productId = item.getProductId();
        SubmitOrderListener submitListener = new SubmitOrderListener(productId);
        holder.cartImg.setOnClickListener(submitListener);
    }

    /**
     * Opens ProductDetailActivity with the product's id and type and with buyType 2.
     */
    private class ProductListener implements View.OnClickListener {
        PointProductInfo item;
        public ProductListener(PointProductInfo item) {
            this.item = item;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context,
                    ProductDetailActivity.class);
            intent.putExtra("id", item.getProductId());
            intent.putExtra("type", item.getProductType());
            intent.putExtra("buyType", 2);//积分商城
            context.startActivity(intent);
        }
    }

    /**
     * Places a point order for a single product directly from the list.
     */
    private class SubmitOrderListener implements View.OnClickListener {

        private String productId;

        public SubmitOrderListener(String productId) {
            this.productId = productId;
        }

        @Override
        public void onClick(View view) {
            // A logged-out user is only sent to LoginActivity and no order is attempted, so the
            // cart has to be tapped again after login.
            if (!mApplication.isLogin()) {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            } else {
                // The request carries a one-element id list, the account id and order type "3",
                // and the same type string is passed to ConfirmPointOrderCallback.
                ConfirmOrderRequest request = new ConfirmOrderRequest();
                List<String> idList = new ArrayList<String>();
                idList.add(productId);
                request.setProductIds(idList);
                String  accountID = mApplication.getAccountId();
                request.setAccountId(accountID);
                String type = "3";
                request.setType(type);
                ConfirmPointOrderCallback netCallback = new ConfirmPointOrderCallback(context, type);
                NetworkTask.executeNetwork(request,
                        netCallback);
                // The loading indicator is turned on right after the request is handed to
                // NetworkTask. Nothing in this adapter turns it off.
                context.showloading(true);
            }
        }
    }
}
