/*
 * Matches URLs that contain the sale-product key and opens ProductDetailActivity, passing the
 * stored id under the "id" extra.
 */
package com.quavaTra.util.customEvent;

import android.content.Intent;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.ProductDetailActivity;

public class ProductDetailEvent extends CustomEvent {
    private BaseActivity baseActivity;
    private String productUrl = "ggj://redirect/resource/saleProduct";
    private String id;
    public ProductDetailEvent(BaseActivity baseActivity, String id) {
        setKey(productUrl);
        this.baseActivity = baseActivity;
        this.id = id;
    }

    @Override
    public void executeEvent() {
        Intent intent = new Intent(baseActivity, ProductDetailActivity.class);
        intent.putExtra("id", id);
        // "type" is always sent as the string "1", not as an int, so readers must fetch it as a
        // String.
        intent.putExtra("type","1");
        baseActivity.startActivity(intent);
    }
}
