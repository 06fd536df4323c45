/*
 * Shows a two-tab ranking screen whose tabs each host a CustomActivityFragment, using activity ids
 * carried by the TopSaleResponse in the launch intent. The response is read before super.onCreate,
 * and the title text is set afterwards, once the layout from getMainViewResId exists.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.fragment.CustomActivityFragment;
import com.quavaTra.model.TabInfo;
import com.quavaTra.response.TopSaleResponse;

import java.util.List;

/**
 * 热销支持tab显示
 */
public class TopSaleActivity extends IndicatorFragmentActivity {

	private TopSaleResponse topSaleResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so that topSaleResponse is already set when tabs are
		// requested; without a "topSaleData" extra it stays null and building the tabs
		// dereferences null.
		getIntentData();
		super.onCreate(savedInstanceState);
		initTitleView();
	}

	private void initTitleView() {
		String titleStr = "Top榜";
		TextView titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText(titleStr);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			topSaleResponse = (TopSaleResponse) (bundle
					.getSerializable("topSaleData"));
		}
	}

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {

		// The left tab is added first and the right tab second, so their list order matches ids 0
		// and 1.
		initLeftTab(tabs);

		initRightTab(tabs);

		return 0;
	}

	private void initLeftTab(List<TabInfo> tabs) {
		Bundle bundle = new Bundle();
		String leftID = topSaleResponse.getLeftAppCustomActivitiesId();
		bundle.putString("customActivityID", leftID);
		// Both tabs turn off the fragment's cart display.
		bundle.putBoolean("isShowCart", false);
		tabs.add(new TabInfo(0, "热卖单品", CustomActivityFragment.class, bundle));
	}

	private void initRightTab(List<TabInfo> tabs) {
		Bundle bundle = new Bundle();
		String rightID = topSaleResponse.getRightAppCustomActivitiesId();
		bundle.putString("customActivityID", rightID);
		bundle.putBoolean("isShowCart", false);
		tabs.add(new TabInfo(1, "最热品牌", CustomActivityFragment.class, bundle));
	}

	@Override
	protected int getMainViewResId() {
		return R.layout.top_sale;
	}
}
