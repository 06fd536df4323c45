/*
 * Shows a pending group-buy prompt over ProductDetailActivity: the group code, which can be tapped
 * to copy it, and up to three member avatars. The activity serves as both the dismiss listener
 * and, through the Handler built in the constructor, the callback that receives a message with
 * what 11 when the user confirms. Both buttons close the dialog, and the confirm button sends the
 * message first.
 */
package com.quavaTra.groupon;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quavaTra.R;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.view.CircleImageView;

/**
 * 待成团提示时的对话框
 */

public class GoGrouponDialog extends AlertDialog implements
		View.OnClickListener {
	private String mCode, mRole;
	private ProductDetailActivity mContext;
	private String[] mImages;
	private Handler mHandler;
	public KplusApplication mApplication;
	private DisplayImageOptions options;

	public GoGrouponDialog(ProductDetailActivity context, String role,
			String code, String[] images) {
		super(context);
		this.mCode = code;
		this.mContext = context;
		mContext = context;
		mCode = code;
		mRole = role;
		mImages = images;
		// The activity is passed as the Handler's callback, so messages sent here reach the
		// activity's handleMessage on the looper of the thread that built the dialog.
		mHandler = new Handler(mContext);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go_groupon);
		mApplication = (KplusApplication) mContext.getApplicationContext();
		// The same options serve all three avatars: the placeholder image is shown while loading,
		// for an empty URI and on failure, and bitmaps are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.groupon_img)
				.showImageForEmptyUri(R.drawable.groupon_img)
				.showImageOnFail(R.drawable.groupon_img).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new SimpleBitmapDisplayer()).build();
		initView();
		setCanceledOnTouchOutside(false);
		setOnDismissListener(mContext);
	}

	private void initView() {
		TextView codeTv = (TextView) findViewById(R.id.goGroupon_code);
		codeTv.setText(mCode);
		CircleImageView img1 = (CircleImageView) findViewById(R.id.groupon_img1);
		CircleImageView img2 = (CircleImageView) findViewById(R.id.groupon_img2);
		CircleImageView img3 = (CircleImageView) findViewById(R.id.groupon_img3);
		// Only the first three URLs are shown, one per slot and each with a highlighted border;
		// further entries are ignored, and unused slots keep their layout appearance. mImages must
		// not be null.
		for (int i = 0; i < mImages.length; i++) {
			if (i == 0) {
				img1.setBorderColor(0xffff997f);
				mApplication.imgLoader.displayImage(mImages[i], img1, options);
			} else if (i == 1) {
				img2.setBorderColor(0xffff997f);
				mApplication.imgLoader.displayImage(mImages[i], img2, options);
			} else if (i == 2) {
				img3.setBorderColor(0xffff997f);
				mApplication.imgLoader.displayImage(mImages[i], img3, options);
			}
		}
		codeTv.setOnClickListener(this);
		findViewById(R.id.goGroupon_ok).setOnClickListener(this);
		findViewById(R.id.goGroupon_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goGroupon_code:
			ClipboardManager cmb = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the code exactly as it is displayed.
			cmb.setText(((TextView) v).getText());
			ToastUtil.showToast(mContext, "复制成功");
			break;
		case R.id.goGroupon_ok:
			Message message = new Message();
			// The value 11 tells the activity that the user confirmed; the message is sent before
			// dismiss() so it is queued before the dialog closes.
			message.what = 11;
			mHandler.sendMessage(message);
			dismiss();
			break;

		case R.id.goGroupon_cancel:
			dismiss();
			break;

		default:
			break;
		}

	}

	@Override
	public void show() {
		super.show();
	}

}
