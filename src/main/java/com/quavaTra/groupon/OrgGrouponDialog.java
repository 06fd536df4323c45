/*
 * Shows the success prompt after starting or joining a group buy: the group code, which can be
 * tapped to copy it, up to three member avatars, how many more members are still needed, and two
 * share buttons that both pass mShareUrl, one through ShareWechat and one through ShareFriend.
 * Role "2" switches the title to the joined text; any other role keeps the layout's title. The
 * activity is registered as the dismiss listener, and only the cancel button closes the dialog
 * itself.
 */
package com.quavaTra.groupon;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.quavaTra.util.shareUtil.ShareFriend;
import com.quavaTra.util.shareUtil.ShareWechat;
import com.quavaTra.util.shareUtil.ShreInterface;
import com.quavaTra.view.CircleImageView;

/**
 * 开团/参团成功后的分享提示对话框
 */
public class OrgGrouponDialog extends AlertDialog implements
		View.OnClickListener {
	private String mCode, mRole, mShareUrl;
	private ProductDetailActivity mContext;
	private String[] mImages;
	private String mCount;
	public KplusApplication mApplication;
	private DisplayImageOptions options;

	public OrgGrouponDialog(ProductDetailActivity context, String role,
			String code, String[] images, String count, String shareUrl) {
		super(context);
		this.mContext = context;
		mCode = code;
		mRole = role;
		mImages = images;
		mCount = count;
		mShareUrl = shareUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_groupon);
		// mApplication and options are set here before initView, because avatar loading there uses
		// both.
		mApplication = (KplusApplication) mContext.getApplicationContext();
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
		TextView codeTv = (TextView) findViewById(R.id.orgGroupon_code);
		TextView titleTv = (TextView) findViewById(R.id.orgGroupon_title);
		TextView textTv = (TextView) findViewById(R.id.orgGroupon_text);
		CircleImageView img1 = (CircleImageView) findViewById(R.id.groupon_img1);
		CircleImageView img2 = (CircleImageView) findViewById(R.id.groupon_img2);
		CircleImageView img3 = (CircleImageView) findViewById(R.id.groupon_img3);
		// Only the first three URLs are shown, each with a highlighted border; further entries are
		// ignored, and mImages must not be null.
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
		codeTv.setText(mCode);
		// mRole must not be null.
		if (mRole.equals("2")) {
			titleTv.setText("参与组团成功");
		}
		String textFormat = "还差%1$d人即可成团，火速召集小伙伴";
		// The literal 3 is the group size, so the remaining count is 3 minus mCount: a count of
		// "1" gives 2. mCount must be a decimal integer string, or parseInt throws
		// NumberFormatException.
		textTv.setText(String.format(textFormat, 3 - Integer.parseInt(mCount)));
		findViewById(R.id.orgGroupon_wxfriend).setOnClickListener(this);
		findViewById(R.id.orgGroupon_wxfriends).setOnClickListener(this);
		codeTv.setOnClickListener(this);
		findViewById(R.id.orgGroupon_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orgGroupon_code:
			ClipboardManager cmb = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(((TextView) v).getText());
			ToastUtil.showToast(mContext, "复制成功");
			break;
		case R.id.orgGroupon_wxfriend:
			ShreInterface share = new ShareWechat(mContext);
			// The link is passed through a static setter, so it is stored on the class, not on
			// this instance, and it is set before shareGroupon is called.
			ShareWechat.setShareBeanLink(mShareUrl);
			share.shareGroupon();
			break;
		case R.id.orgGroupon_wxfriends:
			ShreInterface shareFriend = new ShareFriend(mContext);
			// The second share target follows the same order: the static link is set first, then
			// shareGroupon is called.
			ShareFriend.setShareBeanLink(mShareUrl);
			shareFriend.shareGroupon();
			break;
		case R.id.orgGroupon_cancel:
			// The two share buttons and the copy action leave the dialog open; only this button
			// closes it.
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
