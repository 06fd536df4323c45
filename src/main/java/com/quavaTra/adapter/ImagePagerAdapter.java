/*
 * Supplies banner pages to a view pager, loading each image URL into a recycled viewpager_item
 * page and, once banner data is set, opening the banner's target through IndexFragment on click.
 * Infinite-loop mode reports a huge count and maps every pager position back to a real index with
 * a modulo of size, the image count taken at construction. bannerList is indexed the same way, so
 * its entries must line up with imageIdList.
 */
package com.quavaTra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.fragment.IndexFragment;
import com.quavaTra.model.BannerInfo;
import com.quavaTra.util.BitmapUtil;
import com.quavaTra.util.ListUtils;
import com.quavaTra.util.Verifier;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private BaseActivity baseActivity;
	private List<String> imageIdList;
	/**
	 * Captured once in the constructor; later changes to imageIdList do not change the modulo
	 * mapping.
	 */
	private int size;
	private boolean isInfiniteLoop;
	private List<BannerInfo> bannerList;
	private int imageWidth;
	private int imageHeight;

	public ImagePagerAdapter(BaseActivity baseActivity,
			List<String> imageIdList, int imageWidth, int imageHeight) {
		this.baseActivity = baseActivity;
		this.imageIdList = imageIdList;
		this.size = ListUtils.getSize(imageIdList);
		isInfiniteLoop = false;
		this.imageHeight = imageHeight;
		this.imageWidth = imageWidth;
	}

	public void setBannerList(List<BannerInfo> bannerList) {
		this.bannerList = bannerList;
	}

	/**
	 * With looping on and 3 images this reports Integer.MAX_VALUE; with looping off or no images
	 * it reports the list size.
	 */
	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : ListUtils
				.getSize(imageIdList);
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// With size 3, position 7 maps to 7 % 3 = 1; with looping off the position is used
		// directly.
		return isInfiniteLoop ? position % size : position;
	}

	private BannerInfo getBannerInfo(int position) {
		return isInfiniteLoop ? bannerList.get(position % size) : bannerList
				.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(baseActivity).inflate(
					R.layout.viewpager_item, null);
			// 获取度量
			ImageView img = (ImageView) view
					.findViewById(R.id.viewPagerItem_img);
			// Height works out to imageHeight for any nonzero width, e.g. 720*300/720 = 300; these
			// params are set only at inflation and stay when the page is recycled.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth,
					(imageWidth * imageHeight) / imageWidth);
			img.setLayoutParams(lp);
			holder.imageView = img;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (Verifier.isEffectiveList(bannerList)) {
			// A new listener bound to this position replaces any earlier one, so a recycled page
			// opens the banner for its current position.
			view.setOnClickListener(new PageListener(position));
		}
		String imageUrl = imageIdList.get(getPosition(position));
		DisplayImageOptions option = BitmapUtil.getBitmapConfig(
				R.drawable.default_picture, false);
		((BaseActivity) baseActivity).mApplication.imgLoader.displayImage(
				imageUrl, holder.imageView, option);
		return view;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	private class PageListener implements View.OnClickListener {
		private int position;

		public PageListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			BannerInfo banner = getBannerInfo(position);
			IndexFragment homeFragment = (IndexFragment) IndexFragment
					.getIndexFragment();
			homeFragment.redirect(banner.getType(), banner.getId(),banner.getCommonActivitiesName());
		}
	}
}
