/*
 * When the list moves a row to its recycle heap, the listener reads the row's tag and, if it is
 * one of five holder types from NowDetailAdapter, sets every image view that holder exposes to a
 * null bitmap, so a scrapped row stops holding its images until it is bound again.
 */
package com.quavaTra.uiController;

import android.view.View;
import android.widget.AbsListView;

import com.quavaTra.adapter.NowDetailAdapter;

public class HomeRecylerListener implements AbsListView.RecyclerListener {

	@Override
	public void onMovedToScrapHeap(View view) {
		if (null != view) {
			Object tag = view.getTag(); // 得到图片对应activity链接到的imageView的holder
			if (null != tag) {
				// The instanceof checks run in order and the first match wins; a null view, a null
				// tag or a tag of any other type leaves the row untouched.
				if (tag instanceof NowDetailAdapter.NowViewHolder) {
					NowDetailAdapter.NowViewHolder holder = (NowDetailAdapter.NowViewHolder) tag;
					holder.img.setImageBitmap(null);
				} else if (tag instanceof NowDetailAdapter.FourCustomerActivityHolder) {
					NowDetailAdapter.FourCustomerActivityHolder holder = (NowDetailAdapter.FourCustomerActivityHolder) tag;
					holder.oneImageView.setImageBitmap(null);
					holder.twoImageView.setImageBitmap(null);
					holder.threeImageView.setImageBitmap(null);
					holder.fourImageView.setImageBitmap(null);
				} else if (tag instanceof NowDetailAdapter.DoubleCustomerActivityHolder) {
					NowDetailAdapter.DoubleCustomerActivityHolder holder = (NowDetailAdapter.DoubleCustomerActivityHolder) tag;
					holder.leftImageView.setImageBitmap(null);
					holder.rightImageView.setImageBitmap(null);
				} else if (tag instanceof NowDetailAdapter.CustomerActivityHolder) {
					NowDetailAdapter.CustomerActivityHolder holder = (NowDetailAdapter.CustomerActivityHolder) tag;
					holder.iamgeView.setImageBitmap(null);
				} else if (tag instanceof NowDetailAdapter.LaterViewHolder) {
					NowDetailAdapter.LaterViewHolder holder = (NowDetailAdapter.LaterViewHolder) tag;
					holder.img.setImageBitmap(null);
				}
			}
		}

	}

}
