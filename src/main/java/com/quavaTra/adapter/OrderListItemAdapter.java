/*
 * Lists the product lines of one order; each row shows a name, a quantity, a price or points
 * figure, an image and a refund state. Which view carries the refund state depends on orderID:
 * with an order id, setOrderReturnStatus fills the status view and attaches a RefundListener;
 * without one, setOrderStatusView fills orderStatusView with no click handler. Point-exchange
 * lines get neither view. Tapping the status opens RefundActivity with a signed URL, either to
 * apply for a refund when the state is "4" or to view refund details otherwise. After an
 * application, it also asks the list and detail activities to refresh.
 */
package com.quavaTra.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.OrderDetailActivity;
import com.quavaTra.activity.OrderListActivity;
import com.quavaTra.activity.RefundActivity;
import com.quavaTra.common.Constants;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.Verifier;

import java.util.List;

public class OrderListItemAdapter extends BaseAdapter {
    /**
     * Order id for the whole list, given once at construction. It decides which refund view is
     * used and is sent in the refund URLs, while getItemId uses each line's own order id.
     */
    private String orderID;

    public List<OrderProductInfo> list;
    private BaseActivity context;
    private KplusApplication mApplication;

    public DisplayImageOptions options;

    public OrderListItemAdapter(List<OrderProductInfo> list,
            BaseActivity context, String orderID) {

        this.orderID = orderID;
        this.list = list;
        this.context = context;
        mApplication = (KplusApplication) context.getApplicationContext();

        // EXACTLY_STRETCHED scales the image to fill the target view exactly, and the image's EXIF
        // orientation is applied.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_picture3)
                .showImageForEmptyUri(R.drawable.default_picture3)
                .showImageOnFail(R.drawable.default_picture3).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }
    @Override
    public int getCount() {
        // When Verifier.isEffectiveList returns false the count is 0, so the adapter view never
        // asks getView for a row.
        return (!Verifier.isEffectiveList(list)) ? 0: list.size();
    }

    @Override
    public Object getItem(int position) {
        return (!Verifier.isEffectiveList(list)) ? null: list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Parses the line's order id as a long: "1024" gives 1024, while a non-numeric or null id
        // is caught and leaves 0.
        long itemID = 0;
        if (Verifier.isEffectiveList(list)) {
            OrderProductInfo prdtItemInfo = list.get(position);
            // This local shadows the orderID field; the line's own order id is used here.
            String orderID = prdtItemInfo.getOrderId();
            try {
                itemID = Long.valueOf(orderID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return itemID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.order_list_item_item, null);
            vh = new ViewHolder();
            vh.name = (TextView) convertView
                    .findViewById(R.id.orderListItem_item_name);
            vh.num = (TextView) convertView
                    .findViewById(R.id.orderListItem_item_num);
            vh.price = (TextView) convertView
                    .findViewById(R.id.orderListItem_item_price);
            vh.img = (ImageView) convertView
                    .findViewById(R.id.orderListItem_item_img);
            vh.status = (TextView) convertView.findViewById(R.id.orderListItem_item_status);
            vh.orderStatusView = (TextView)convertView.findViewById(R.id.orderStatusView);
            vh.dividerLineView = convertView.findViewById(R.id.dividerLineView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Reads the list directly, since getView is only reached for positions below getCount.
        OrderProductInfo itemInfo = list.get(position);
        /**
         * 分隔线
         */
        setDividerLineView(itemInfo, vh.dividerLineView, position);

        vh.name.setText(itemInfo.getShortName());
        vh.num.setText("x" + itemInfo.getCount());

        // For order type "1", the price is the group price when getIsGroup is "1" and the sales
        // price otherwise; type "2" is a point exchange, and its point count is shown with the
        // points suffix.
        String orderType = itemInfo.getOrderType();
        boolean isPointOrder = orderType.equals("2");
        if (orderType.equals("1")) {
            if (itemInfo.getIsGroup().equals("1")) { // 合购
                vh.price.setText("￥" + itemInfo.getGroupPrice());
            } else { // 单买
                vh.price.setText("￥" + itemInfo.getSalesPrice());
            }
        } else if (isPointOrder) { // 积分兑换
            String point = itemInfo.getPoint() + "积分";
            vh.price.setText(point);
        }

        // The same line status feeds both refund views; the two setters decide which one is
        // filled, based on orderID and isPointOrder.
        String orderStatus = itemInfo.getOrderProductStatus();
        Log.i("", "------订单退款的相关状态: "+orderStatus);
        setOrderReturnStatus(orderStatus, vh.status, orderID, itemInfo.getProductId(), isPointOrder);
        setOrderStatusView(orderID, orderStatus, vh.orderStatusView, isPointOrder);
        mApplication.imgLoader.displayImage(itemInfo.getImage(), vh.img, options);
        return convertView;
    }

    /**
     * 设置订单item之间的分隔线显示
     *
     * @param itemInfo
     * @param DividerLineView
     * @param position
     */
    private void setDividerLineView(OrderProductInfo itemInfo,
            View DividerLineView, int position) {
        boolean isShowDivider = false;
        // The first row never shows a divider, even when its line asks for one.
        isShowDivider = itemInfo.isShowDivider() && position != 0;
        if (isShowDivider) {
            DividerLineView.setVisibility(View.VISIBLE);
        } else {
            DividerLineView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置订单退款对应的文字和点击事件
     *
     * @param orderStatus
     * @param orderStatusView
     * @param orderID
     * @param productID
     * @param isPointOrder
     */
    private void setOrderReturnStatus(String orderStatus, TextView orderStatusView,
                                      String orderID, String productID, boolean isPointOrder) {
        // Point orders, and lists without an order id, hide this view and attach no listener.
        // Otherwise a new listener is set on every bind, so it always carries this row's status
        // and ids.
        if (TextUtils.isEmpty(orderID) || isPointOrder) {
            orderStatusView.setVisibility(View.GONE);
        } else {
            // Statuses "2" and "3" both read as refund success, and "4" offers a new refund.
            // Unknown values blank and hide the view, although the listener is still attached
            // after the chain.
            if ("2".equals(orderStatus)) {
                orderStatusView.setText("退款成功");
                orderStatusView.setVisibility(View.VISIBLE);
            } else if ("3".equals(orderStatus)) {
                orderStatusView.setText("退款成功");
                orderStatusView.setVisibility(View.VISIBLE);
            } else if ("4".equals(orderStatus)) {
                orderStatusView.setText("退款");
                orderStatusView.setVisibility(View.VISIBLE);
            } else if ("5".equals(orderStatus)) {
                orderStatusView.setText("申请中");
                orderStatusView.setVisibility(View.VISIBLE);
            } else if ("6".equals(orderStatus)) {
                orderStatusView.setText("待退货");
                orderStatusView.setVisibility(View.VISIBLE);
            } else if ("7".equals(orderStatus)) {
                orderStatusView.setText("待退款");
                orderStatusView.setVisibility(View.VISIBLE);
            } else if ("8".equals(orderStatus)) {
                orderStatusView.setText("退款关闭");
                orderStatusView.setVisibility(View.VISIBLE);
            }else {
                orderStatusView.setText(" ");
                orderStatusView.setVisibility(View.GONE);
            }
            orderStatusView.setOnClickListener(new RefundListener(orderStatus, orderID, productID));
        }
    }


    private void setOrderStatusView(String orderID, String orderStatus, TextView orderStatusView, boolean isPointOrder) {
        // Acts only for non-point lines in a list without an order id, the case in which
        // setOrderReturnStatus hides its view. The labels match, except that status "4" sets its
        // text but keeps the view hidden.
        if (TextUtils.isEmpty(orderID) && !isPointOrder) {
            if ("2".equals(orderStatus)) {
                orderStatusView.setText("退款成功");
                orderStatusView.setVisibility(View.VISIBLE);
            } else if ("3".equals(orderStatus)) {
                orderStatusView.setText("退款成功");
                orderStatusView.setVisibility(View.VISIBLE);
            } else if ("4".equals(orderStatus)) {
                orderStatusView.setText("退款");
                orderStatusView.setVisibility(View.GONE);
            } else if ("5".equals(orderStatus)) {
                orderStatusView.setText("申请中");
                orderStatusView.setVisibility(View.VISIBLE);
            } else if ("6".equals(orderStatus)) {
                orderStatusView.setText("待退货");
                orderStatusView.setVisibility(View.VISIBLE);
            } else if ("7".equals(orderStatus)) {
                orderStatusView.setText("待退款");
                orderStatusView.setVisibility(View.VISIBLE);
            } else if ("8".equals(orderStatus)) {
                orderStatusView.setText("退款关闭");
                orderStatusView.setVisibility(View.VISIBLE);
            }else {
                orderStatusView.setText(" ");
                orderStatusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inner holder cached in each row's tag: status takes the clickable refund state, and
     * orderStatusView takes the read-only one.
     */
    class ViewHolder {
        ImageView img;
        TextView name;
        TextView num;
        TextView price;
        TextView status;
        TextView orderStatusView;//订单退款状态
        View dividerLineView;
    }


    /**
     * Captures the row's values at bind time, so a click acts on the line that was shown when the
     * listener was attached.
     */
    private class RefundListener implements View.OnClickListener{
        private String refundStatus;
        private String orderID;
        private String productID;

        public RefundListener(String refundStatus, String orderID, String productID){
            this.refundStatus = refundStatus;
            this.orderID = orderID;
            this.productID = productID;
        }
        @Override
        public void onClick(View v) {
            // Status "4" starts a refund application and then refreshes the order list; every
            // other status opens the refund detail page.
            if (refundStatus.equals("4")) {
                applyRefund();
                OrderListActivity.refreshPage();
            } else {
                refundDetail();
            }
        }

        /**
         * 申请退款
         */
        private void applyRefund() {
            //1.申请退款
            // host http://m.mall.example/: a setting, system property quavaTra.mallHost, by default this machine's server
            String url = System.getProperty("quavaTra.mallHost", Constants.SERVER_HOST) + "api/orderrefund/getSubmitApplicationInfo?";
            String accountID = ((BaseActivity) context).mApplication.getAccountId();
            // The sign is the account id with a fixed suffix, hashed by MD5Util.Md516;
            // String.valueOf turns a null account id into the text "null" before hashing.
            String sign = new StringBuilder(String.valueOf(accountID)).append("SIGN_SALT_PLACEHOLDER").toString();
            String encryptSign = MD5Util.Md516(sign);

            // Builds the query in a fixed order, giving a URL of the form host +
            // "api/orderrefund/getSubmitApplicationInfo?orderId=…&reqSource=2&productId=…&accountId=…&sign=…".
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(url);

            urlBuffer.append("orderId=" + orderID);
            urlBuffer.append("&reqSource=2");
            urlBuffer.append("&productId=" + productID);
            urlBuffer.append("&accountId=" + accountID);
            urlBuffer.append("&sign=" + encryptSign);

            url = urlBuffer.toString();
            Log.i("","申请退款, orderId: "+orderID);
            Intent intent = new Intent(context, RefundActivity.class);
            // RefundActivity receives the full URL under the "refundUrl" extra.
            intent.putExtra("refundUrl", url);
            context.startActivity(intent);
            // The detail page refresh is requested as soon as the activity is started; onClick
            // then also refreshes the order list.
            OrderDetailActivity.refreshPage();
        }


        /**
         * 跳转退款详情页面
         */
        private void refundDetail() {
            //2.查看退款详情
            // host http://m.mall.example/: a setting, system property quavaTra.mallHost, by default this machine's server
            String url = System.getProperty("quavaTra.mallHost", Constants.SERVER_HOST) + "api/orderrefund/refundInfo?";
            // Signs the request the same way as applyRefund; only the path differs, and no page is
            // refreshed afterwards.
            String accountID = ((BaseActivity) context).mApplication.getAccountId();
            String sign = new StringBuilder(String.valueOf(accountID)).append("SIGN_SALT_PLACEHOLDER").toString();
            String encryptSign = MD5Util.Md516(sign);

            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(url);
            urlBuffer.append("orderId=" + orderID);
            urlBuffer.append("&reqSource=2");
            urlBuffer.append("&productId=" + productID);
            urlBuffer.append("&accountId=" + accountID);
            urlBuffer.append("&sign=" + encryptSign);

            url = urlBuffer.toString();
            Intent intent = new Intent(context, RefundActivity.class);
            intent.putExtra("refundUrl", url);
            context.startActivity(intent);
        }
    }
}
