/*
 * Builds and drives one product's review form: the product thumbnail, name and price, a comment
 * box, a three-level rating picker and up to three photo slots. getView must run before the other
 * methods, since it creates the ViewHolder they read. Photos arrive through afterPhoto, which
 * fills the trailing empty slot and appends a new one, while cancelPict removes a slot; each
 * filled slot's root view carries its file path as a tag. getInfo then gathers the product id, the
 * URL-encoded comment, the rating level and the converted images into a CommentInfo.
 */
package com.quavaTra.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.R;
import com.quavaTra.activity.GalleryFileActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.imgPicker.LocalAlbum;
import com.quavaTra.model.CommentInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.util.BitmapUtil;
import com.quavaTra.util.PhoneUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

public class CommentItemView implements View.OnClickListener {
	public static final int PHOTO_PIC = 0;
	public static final int LOCAL_PIC = 1;

	/**
	 * Static, so one value is shared by all instances: tapping a photo slot stores this item's id
	 * here before the chooser or gallery opens.
	 */
	public static int mCurrentId;

	private KplusApplication mApplication;
	private OrderProductInfo mProd;
	private Activity mContext;
	private ViewHolder mHolder;
	private int mId;
	private DisplayImageOptions options;

	/**
	 * Index of the chosen rating (0 high, 1 mid, 2 low). It starts at 0 to match getView selecting
	 * the high option.
	 */
	private int mPreAnim = 0;

	public CommentItemView(OrderProductInfo prod, int id, Activity mcontext) {
		super();
		mProd = prod;
		mContext = mcontext;
		mId = id;

		mApplication = (KplusApplication) mContext.getApplicationContext();

		// Loading, empty-URI and failure states all show default_picture; results are cached in
		// memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_picture)
				.showImageForEmptyUri(R.drawable.default_picture)
				.showImageOnFail(R.drawable.default_picture)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	public View getView() {
		View view = mContext.getLayoutInflater().inflate(R.layout.comm_item,
				null);

		mHolder = new ViewHolder();

		mHolder.img = (ImageView) view.findViewById(R.id.commItem_img);
		mHolder.name = (TextView) view.findViewById(R.id.commItem_name);
		mHolder.price = (TextView) view.findViewById(R.id.commItem_pri);
		mHolder.comm = (EditText) view.findViewById(R.id.commItem_comm);
		mHolder.hi = (TextView) view.findViewById(R.id.commItem_highTxt);
		mHolder.mid = (TextView) view.findViewById(R.id.commItem_midTxt);
		mHolder.low = (TextView) view.findViewById(R.id.commItem_lowTxt);
		mHolder.hiBg = (TextView) view.findViewById(R.id.commItem_highTxtBg);
		mHolder.midBg = (TextView) view.findViewById(R.id.commItem_midTxtBg);
		mHolder.lowBg = (TextView) view.findViewById(R.id.commItem_lowTxtBg);
		mHolder.pictLo = (LinearLayout) view
				.findViewById(R.id.commItem_picLayout);
		addPictLayout(0);

		mHolder.name.setText(mProd.getShortName());
		if (mProd.getIsGroup().equals("1")) {
			mHolder.price.setText("￥" + mProd.getGroupPrice());
		} else {
			mHolder.price.setText("￥" + mProd.getSalesPrice());
		}
		mApplication.imgLoader.displayImage(mProd.getCommentImage(),
				mHolder.img, options);

		mHolder.hi.setSelected(true);
		mHolder.hi.setOnClickListener(this);
		mHolder.mid.setOnClickListener(this);
		mHolder.low.setOnClickListener(this);
		mHolder.hiBg.setOnClickListener(this);
		mHolder.midBg.setOnClickListener(this);
		mHolder.lowBg.setOnClickListener(this);

		view.findViewById(R.id.commItem_highImg).setOnClickListener(this);
		view.findViewById(R.id.commItem_midImg).setOnClickListener(this);
		view.findViewById(R.id.commItem_lowImg).setOnClickListener(this);

		view.findViewById(R.id.commItem_prodLayout).setOnClickListener(this);

		return view;
	}

	/**
	 * 设置图片
	 * */
	private void setImg(View fatherView, String filePath) {
		// Decodes a bitmap bounded by 72dp on each side. If decoding yields null, the slot stays
		// empty and untagged.
		Bitmap bm = BitmapUtil.getScaledBitmap(filePath, dp2px(72), dp2px(72));

		if (bm != null) {
			ImageView pic = (ImageView) fatherView
					.findViewById(R.id.commItem_pic);
			// This replaces the tag addPictLayout set to the cancel view, so onClick can tell
			// which image was tapped.
			pic.setTag(filePath);
			fatherView.findViewById(R.id.commItem_cancel).setVisibility(
					View.VISIBLE); // 显示取消图片
			fatherView.setTag(filePath);
			pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pic.setImageBitmap(bm);
		}
	}

	/**
	 * 获取评论图片的路径
	 */
	private String[] getStrImgs() {
		int imgNum = 0;
		// Counts tagged slots, then reads that many from the front. This relies on filled slots
		// preceding the single empty slot, which afterPhoto and cancelPict keep at the end.
		for (int i = 0; i < mHolder.pictLo.getChildCount(); i++) {
			if (mHolder.pictLo.getChildAt(i).getTag() != null) {
				imgNum++;
			}
		}
		String[] imgs = new String[imgNum];
		for (int i = 0; i < imgNum; i++) {
			imgs[i] = (String) mHolder.pictLo.getChildAt(i).getTag();
		}
		return imgs;
	}

	public void afterPhoto(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			// Example: with one empty slot, the photo fills slot 0; pictNum 1 is under 3, so an
			// empty slot is appended at index 1. Filling the third slot appends none, which caps
			// photos at three.
			int pictNum = mHolder.pictLo.getChildCount();
			View v = mHolder.pictLo.getChildAt(pictNum - 1);
			setImg(v, filePath);
			if (pictNum < 3 && v.getTag() != null) {
				addPictLayout(pictNum);
			}
		}
	}

	public CommentInfo getInfo() {
		CommentInfo cmInfo = new CommentInfo();
		cmInfo.setProductId(mProd.getProductId());
		try {
			// If encoding throws, the content is left unset.
			cmInfo.setContent(URLEncoder.encode(mHolder.comm.getText()
					.toString(), "utf-8"));
		} catch (Exception e) {
		}
		// Maps the selected option to a level: high gives 3, mid gives 2, and anything else (low)
		// gives 1.
		String level = "1";
		if (mHolder.hi.isSelected()) {
			level = "3";
		} else if (mHolder.mid.isSelected()) {
			level = "2";
		}
		cmInfo.setLevel(level);

		int num = 0;
		for (int i = 0; i < mHolder.pictLo.getChildCount(); i++) {
			if (mHolder.pictLo.getChildAt(i).getTag() != null) {
				num++;
			}
		}
		String[] images = new String[num];
		for (int i = 0; i < num; i++) {
			String filePath = (String) mHolder.pictLo.getChildAt(i).getTag();
			// Each path goes through BitmapUtil.bitmapToString; slots are read from the front, as
			// in getStrImgs.
			images[i] = BitmapUtil.bitmapToString(filePath);
		}
		cmInfo.setImages(images);
		return cmInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commItem_prodLayout:
			Intent it = new Intent(mContext, ProductDetailActivity.class);
			it.putExtra("id", mProd.getProductId());
			it.putExtra("type", mProd.getProductType());
			mContext.startActivity(it);
			break;
		case R.id.commItem_highImg:
		case R.id.commItem_highTxt:
		case R.id.commItem_highTxtBg:
			showAnim(0);
			break;
		case R.id.commItem_midImg:
		case R.id.commItem_midTxt:
		case R.id.commItem_midTxtBg:
			showAnim(1);
			break;
		case R.id.commItem_lowImg:
		case R.id.commItem_lowTxt:
		case R.id.commItem_lowTxtBg:
			showAnim(2);
			break;

		case R.id.commItem_cancel:
			cancelPict(v);
			break;
		case R.id.commItem_pic:
			mCurrentId = mId;
			// A null tag on the slot's root means no image has been set yet, so the source chooser
			// opens. Otherwise the gallery opens with every attached path.
			String filePath = (String) ((View) v.getParent()).getTag();
			if (filePath == null) {
				showChoiceDialog();
			} else {
				filePath = (String) v.getTag();
				String[] value = getStrImgs();
				ArrayList<String> datas = new ArrayList<String>();
				// Stays 0 if the tapped path is not found among the slots.
				int index = 0;
				for (int i = 0; i < value.length; i++) {
					datas.add(value[i]);
					if (filePath.equals(value[i])) {
						index = i;
					}
				}
				Intent i = new Intent(mContext, GalleryFileActivity.class);
				i.putStringArrayListExtra("item", datas);
				i.putExtra("index", index);
				i.putExtra("sampleSize", 3);
				mContext.startActivity(i);
			}
			break;
		}

	}

	private int dp2px(int dp) {
		// applyDimension scales by display density and the cast truncates; for example, 72dp at
		// density 2.0 gives 144px.
		int px = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext
						.getResources().getDisplayMetrics());
		return px;
	}

	/**
	 * 点击效果
	 */
	private void showAnim(int type) {
		if (type != mPreAnim) {
			View longV = null;
			View shortV = null;

			switch (mPreAnim) {
			case 0:
				mHolder.hi.setSelected(false);
				shortV = mHolder.hiBg;
				break;
			case 1:
				mHolder.mid.setSelected(false);
				shortV = mHolder.midBg;
				break;
			case 2:
				mHolder.low.setSelected(false);
				shortV = mHolder.lowBg;
				break;
			}

			switch (type) {
			case 0:
				mHolder.hi.setSelected(true);
				longV = mHolder.hiBg;
				break;
			case 1:
				mHolder.mid.setSelected(true);
				longV = mHolder.midBg;
				break;
			case 2:
				mHolder.low.setSelected(true);
				longV = mHolder.lowBg;
				break;
			}

			mPreAnim = type;

			// The new choice's background grows horizontally from zero to full width while the
			// previous one shrinks to zero, both over 200ms. fillAfter keeps each at its final
			// scale.
			Animation scaleLang = new ScaleAnimation(0, 1.0f, 1.0f, 1.0f);
			scaleLang.setFillAfter(true);
			scaleLang.setDuration(200);
			longV.startAnimation(scaleLang);

			Animation scaleShort = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f);
			scaleShort.setFillAfter(true);
			scaleShort.setDuration(200);
			shortV.startAnimation(scaleShort);
		}
	}

	/**
	 * 获取图片
	 */
	private void showChoiceDialog() {
		String[] item = { "拍照", "从相册选择", "取消" };
		ListAdapter adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, item);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				R.style.Theme_DeviceDefault_Dialog_Alert);
		builder.setTitle("请上传图片");
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						switch (which) {
						case PHOTO_PIC: // 拍照
							// PHOTO_PIC is handed to PhoneUtil.openCamera; the album below uses
							// request code 2.
							PhoneUtil.openCamera(mContext, PHOTO_PIC);
							break;
						case LOCAL_PIC:// 选照片
							Intent iAlbum = new Intent(mContext,
									LocalAlbum.class);
							// 取保max>=1
							int max = 3 - mHolder.pictLo.getChildCount() + 1;
							// The slot count includes the trailing empty slot, so max is the
							// remaining photo capacity: one slot gives 3, three slots give 1.
							iAlbum.putExtra("maxPict", max);
							mContext.startActivityForResult(iAlbum, 2);
							break;
						case 2:
							dialog.dismiss();
							break;
						}
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
		// Called after show, so that the dialog's title views have been created.
		dialogTitleLineColor(dialog, 0xFFFF3E01);
	}

	/**
	 * 改变title下面的线颜色
	 */
	private void dialogTitleLineColor(Dialog dialog, int color) {
		Context context = dialog.getContext();
		// Looks up the platform divider id by name; where the lookup finds no view, nothing is
		// changed.
		int divierId = context.getResources().getIdentifier(
				"android:id/titleDivider", null, null);
		View divider = dialog.findViewById(divierId);
		// 部分系统版本没有标题分割线
		if (divider != null) {
			divider.setBackgroundColor(color);
		}
	}

	/**
	 * 添加图片布局
	 */
	private void addPictLayout(int pos) {
		View pictRo = mContext.getLayoutInflater().inflate(R.layout.comm_pict,
				null);
		View pic = pictRo.findViewById(R.id.commItem_pic);
		View cancel = pictRo.findViewById(R.id.commItem_cancel);

		// The picture and cancel views reference each other through their tags; setImg later
		// replaces the picture's tag with the file path.
		pic.setTag(cancel);
		cancel.setTag(pic);

		pic.setOnClickListener(this);
		cancel.setOnClickListener(this);

		mHolder.pictLo.addView(pictRo, pos);
	}

	/**
	 * 取消图片
	 */
	private void cancelPict(View v) {
		mHolder.pictLo.removeView((View) v.getParent());
		int num = mHolder.pictLo.getChildCount();
		// If the last remaining slot holds a photo, every slot is full, so an empty one is
		// appended. Example: with three filled slots, cancelling one leaves two, and an empty slot
		// is added at index 2.
		if (mHolder.pictLo.getChildAt(num - 1).getTag() != null) {
			addPictLayout(2);
		}
	}

	static class ViewHolder {
		TextView name;
		TextView price;
		EditText comm;
		TextView hiBg;
		TextView midBg;
		TextView lowBg;
		TextView hi;
		TextView mid;
		TextView low;
		ImageView img;

		LinearLayout pictLo;
	}
}
