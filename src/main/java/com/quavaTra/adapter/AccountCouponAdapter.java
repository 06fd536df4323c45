/*
 * Lists the user's coupons as reusable rows: getView inflates coupon_item once per recycled view
 * and caches its text views in a ViewHolder. It greys out rows when mType is not 0 and shows the
 * used overlay when mType is 1. It then fills the price, label, validity period and scope from
 * each CouponInfor. The scope text carries a "scopeType#scopeId" tag that its click listener
 * parses to open ProductDetailActivity.
 */
package com.quavaTra.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.model.CouponInfor;

import java.util.List;

/**
 * 我的优惠券适配器
 */
public class AccountCouponAdapter extends BaseAdapter {
    /**
     * Fixed for the adapter's lifetime, so the enable/visibility setup done only at inflation
     * stays correct for recycled rows.
     */
    int mType;
    private List<CouponInfor> mList;
    private Context mContext;

    /**
     * @param type 0 表示可以使用的优惠券; 1 表示已使用的优惠券; 其他值的条目显示为不可用
     */
    public AccountCouponAdapter(int type, List<CouponInfor> list, Context context) {
        mType = type;
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView valueText;
        TextView typeText;
        TextView periodText;
        TextView rangeText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_item, null);
            holder = new ViewHolder();
            holder.valueText = (TextView) convertView.findViewById(R.id.coupon_value);
            holder.typeText = (TextView) convertView.findViewById(R.id.coupon_type);
            holder.periodText = (TextView) convertView.findViewById(R.id.coupon_period);
            holder.rangeText = (TextView) convertView.findViewById(R.id.coupon_range);
            // The listener is attached once per inflated view but reads the tag at click time, so
            // a recycled row always acts on the item it currently shows.
            holder.rangeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] arg = ((String) v.getTag()).split("#");
                    // Example: tag "2#88" opens the detail screen with id "88" and type "1"; tag
                    // "1#5" does nothing.
                    if (!"1".equals(arg[0])) { // 为1时是全店,不跳转
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("id", arg[1]);
                        intent.putExtra("type", "2".equals(arg[0]) ? "1" : "2");
                        mContext.startActivity(intent);
                    }
                }
            });

            // Done only when inflating; a recycled view keeps these settings, which is safe
            // because every row of one adapter shares the same mType.
            if (mType != 0) {
                convertView.findViewById(R.id.coupon_headLayout).setEnabled(false);
                holder.typeText.setEnabled(false);
                holder.periodText.setEnabled(false);
                holder.rangeText.setEnabled(false);
            }
            if (mType == 1) { // 已使用的优惠券
                convertView.findViewById(R.id.coupon_usedLayout).setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponInfor item = mList.get(position);
        // Any type other than "2" gets the threshold label, e.g. threshold 100 gives "满100元使用".
        if (item.getType().equals("2")) { // 代金券
            holder.typeText.setText("现金券");
        } else { // 满减优惠券
            holder.typeText.setText(new StringBuffer("满").append(item.getThresholdPrice()).append("元使用")
                    .toString());
        }

        item.getIsAvailable().equals("0");
        holder.periodText.setText(
                new StringBuffer("有效期： ").append(item.getStartTime()).append(" 至 ").append(item.getEndTime())
                        .toString());
        // The selected state lets the layout style the period differently when isAvailable is "0".
        holder.periodText.setSelected(item.getIsAvailable().equals("0"));

        // Whole-store scope is shown as plain text; other scopes are underlined as tappable, in
        // black only for usable coupons.
        if ("1".equals(item.getScopeType())) { // 全店
            holder.rangeText.setText(new StringBuffer("使用范围： ").append(item.getScope()));
        } else {
            String format;
            if (mType == 0) {
                format = "使用范围： <u><font color='#000000'>%1$s</font></u>";
            } else {
                format = "使用范围： <u>%1$s</u>";
            }
            holder.rangeText.setText(Html.fromHtml(String.format(format, item.getScope())));
        }
        // 点击时按 "范围类型#范围id" 解析
        holder.rangeText.setTag(new StringBuilder(String.valueOf(item.getScopeType())).append("#")
                .append(item.getScopeId()).toString());

        holder.valueText.setText(item.getReducePrice());
        return convertView;
    }

}
