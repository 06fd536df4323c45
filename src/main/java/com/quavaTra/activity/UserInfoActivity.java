/*
 * Shows a user's profile (avatar, display name, birthday and account-type label) from the
 * launching Intent, and lets the user change the avatar, name or birthday. Each edit updates the
 * shared userInfoResp model, then calls modifyInfo, which runs ModifyInfoTask to send the account
 * id, head image, birthday and petname in one request. A new avatar goes from the camera or album,
 * through a crop activity, to afterChooseImg, which Base64-encodes it into headimgStr. A new name
 * comes back from ModifyUserNameActivity. A status-1 reply sets RESULT_OK for the caller; any
 * other outcome shows a failure toast.
 */
package com.quavaTra.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.request.ModifyInfoRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.UserInfoResponse;
import com.quavaTra.util.Base64;
import com.quavaTra.util.BitmapUtil;
import com.quavaTra.util.PhoneUtil;
import com.quavaTra.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Calendar;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img;
	private TextView nameTv;
	private TextView dayTv;
	private TextView typeTv;
	private TextView typeDispTv;
	/**
	 * These request codes route onActivityResult: PHOTO_PIC is the camera result, LOCAL_PIC the
	 * album, PHOTO_RESULT the crop and NAME_CODE the name editor.
	 */
	private static final int LOCAL_PIC = 0x03;
	private static final int PHOTO_PIC = 0x02;
	private static final int PHOTO_RESULT = 0x01;
	private static final int NAME_CODE = 0x04;
	private String dir = Environment.getExternalStorageDirectory().getPath()
			+ "/gegejia";
	/**
	 * Set by the camera or album result, then read later by getBitmapStr after cropping.
	 */
	private String filePath;
	/**
	 * Taken from the "info" extra and changed by the name and birthday edits; ModifyInfoTask reads
	 * it, so every submit sends the current value of every field.
	 */
	UserInfoResponse userInfoResp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		initView();
		setData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo_back:
			finish();
			break;
		case R.id.userinfo_imgLo:
			showChoiceDialog();
			break;
		case R.id.userinfo_nameLo:
			Intent it = new Intent(this, ModifyUserNameActivity.class);
			it.putExtra("name", nameTv.getText().toString());
			startActivityForResult(it, NAME_CODE);
			break;
		case R.id.userinfo_dayLo:
			showDatePickerDialog();
			break;
		}
	}

	private void initView() {
		img = (ImageView) findViewById(R.id.userinfo_img);
		nameTv = (TextView) findViewById(R.id.userinfo_nameTv);
		dayTv = (TextView) findViewById(R.id.userinfo_dayTv);
		typeTv = (TextView) findViewById(R.id.userinfo_typeTv);
		typeDispTv = (TextView) findViewById(R.id.userinfo_typeDispTv);
		findViewById(R.id.userinfo_back).setOnClickListener(this);
		findViewById(R.id.userinfo_imgLo).setOnClickListener(this);
		findViewById(R.id.userinfo_nameLo).setOnClickListener(this);
		findViewById(R.id.userinfo_dayLo).setOnClickListener(this);
	}

	/**
	 * The display name uses petname and falls back to nickname when petname is empty.
	 */
	private void setData() {
		userInfoResp = (UserInfoResponse) getIntent().getSerializableExtra(
				"info");
		if (userInfoResp != null) {
			if (TextUtils.isEmpty(userInfoResp.getPetname())) {
				nameTv.setText(userInfoResp.getNickname());
			} else {
				nameTv.setText(userInfoResp.getPetname());
			}
			dayTv.setText(userInfoResp.getBirthday());
			// The avatar comes from a separate "img" extra; the 40, 40 and 2 dp values are
			// converted to pixels before being passed to BitmapUtil.
			img.setImageBitmap(BitmapUtil.getRoundedCornerBitmap((Bitmap) getIntent().getParcelableExtra("img"), dp2px(40), dp2px(40), dp2px(2)));
			String type = "手机账号";
			// parseInt throws if the type is not numeric. Types 2, 3 and 4 pick the QQ, WeChat or
			// Weibo label; any other number keeps the phone-account label.
			int loginType = Integer.parseInt(userInfoResp.getType());
			if (loginType == 2) {
				type = "QQ账号";
			} else if (loginType == 3) {
				type = "微信账号";
			} else if (loginType == 4) {
				type = "微博账号";
			}
			typeDispTv.setText(type);
			typeTv.setText(userInfoResp.getNickname());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_RESULT:
				if (data != null) {
					afterChooseImg(data);
				}
				break;
			case PHOTO_PIC:
				// The camera photo path comes from PhoneUtil and goes to the crop activity as a
				// file Uri; the crop result comes back as PHOTO_RESULT.
				filePath = PhoneUtil.getCameraResponse();
				File tempFile = new File(filePath);
				startPhotoZoom(Uri.fromFile(tempFile));
				break;
			case LOCAL_PIC:
				// Cropping starts only when PhoneUtil resolves a path, and it uses the picker's
				// own Uri.
				filePath = PhoneUtil.getAlbumeResponse(data, this);
				if (filePath != null) {
					startPhotoZoom(data.getData());
				}
				break;
			case NAME_CODE:
				try {
					// The model holds the URL-encoded UTF-8 petname, which is what the request
					// sends, while the text view shows the raw name. If encoding throws, the old
					// petname stays in the model, but the view still changes and the request is
					// still sent.
					userInfoResp.setPetname(URLEncoder.encode(
							data.getStringExtra("name"), "utf-8"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				nameTv.setText(data.getStringExtra("name"));
				modifyInfo();
				break;
			}
		}
	}

	/**
	 * The cast truncates the result; for example, at density 2.0, 40 dp becomes 80 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * The crop returns its bitmap inline under "data" because return-data is true. The square
	 * bitmap is encoded for upload before it is rounded for display. Without extras or a bitmap,
	 * nothing happens.
	 */
	private void afterChooseImg(Intent data) {
		Bundle extras = data.getExtras();
		Bitmap headBitmap = null;
		if (extras != null) {
			try {
				headBitmap = extras.getParcelable("data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (headBitmap != null) {
				headimgStr = getBitmapStr(headBitmap, filePath);
				headBitmap = BitmapUtil.getRoundBitmap(headBitmap);
				img.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(headBitmap, dp2px(40), dp2px(40), dp2px(2)));
				modifyInfo();
			}
		}
	}

	@SuppressLint("NewApi")
	private String getBitmapStr(Bitmap mBitmap, String filePath) {
		String headImage = "";
		File myCaptureFile = new File(filePath);
		if (!myCaptureFile.exists()) {
			try {
				myCaptureFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] data = baos.toByteArray();
			headImage = Base64.encode(data);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return headImage;

	}

	/**
	 * Asks the crop activity for a 1:1 crop scaled to 320x320 and returned as an extra, which
	 * afterChooseImg reads.
	 */
	public void startPhotoZoom(Uri uri) {
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * Stays empty until an avatar is chosen; ModifyInfoTask then fills it from the "img" extra, so
	 * name and birthday edits resend the current avatar.
	 */
	String headimgStr;

	/**
	 * The loading indicator shown here is hidden in onPostExecute; each call starts a new task.
	 */
	private void modifyInfo() {
		showloading(true);
		ModifyInfoTask modifyInfoTask = new ModifyInfoTask();
		modifyInfoTask.execute();
	}

	class ModifyInfoTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {
			ModifyInfoRequest request = new ModifyInfoRequest();
			request.setAccountId(mApplication.getAccountId());
			if (TextUtils.isEmpty(headimgStr)) {
				headimgStr = BitmapUtil.bitmapToString((Bitmap) getIntent()
						.getParcelableExtra("img"));
			}
			request.setHeadImage(headimgStr);
			request.setBirthday(userInfoResp.getBirthday());
			request.setPetname(userInfoResp.getPetname());
			BaseResponse response = null;
			try {
				// A thrown exception leaves response null, which onPostExecute reports as a
				// failure.
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				ToastUtil.showToast(UserInfoActivity.this, "个人信息修改失败");
				return;
			}
			// Status 1 marks success; the activity only records RESULT_OK and stays open.
			if (result.getStatus() == 1) {
				setResult(RESULT_OK);
			} else {
				ToastUtil.showToast(UserInfoActivity.this, "个人信息修改失败");
			}
		}
	}

	/**
	 * Parses "yyyy-MM-dd" from dayTv and subtracts 1 from the month because DatePicker months
	 * start at zero: "1990-05-07" gives y=1990, m=4, d=7. Empty text, or text without three parts,
	 * leaves y at 0, so today's date is used. A non-numeric part throws.
	 */
	private void showDatePickerDialog() {
		int y = 0;
		int m = 0;
		int d = 0;
		String day = dayTv.getText().toString();
		if (!TextUtils.isEmpty(day)) {
			String[] dayStr = day.split("-");
			if (dayStr.length == 3) {
				y = Integer.parseInt(dayStr[0]);
				m = Integer.parseInt(dayStr[1]) - 1;
				d = Integer.parseInt(dayStr[2]);
			}
		}
		if (y == 0) {
			y = Calendar.getInstance().get(Calendar.YEAR);
			m = Calendar.getInstance().get(Calendar.MONTH);
			d = Calendar.getInstance().get(Calendar.DATE);
		}
		DatePickerDialog dpd = new DatePickerDialog(UserInfoActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Adds the month offset back: 1990, 4, 7 becomes "1990-05-07", the same
						// format the parser above reads.
						String day = String.format("%d-%02d-%02d", year,
								monthOfYear + 1, dayOfMonth);
						dayTv.setText(day);
						userInfoResp.setBirthday(day);
						// 提交
						modifyInfo();
					}
				}, y, m, d);
		dpd.show();
	}

	private void showChoiceDialog() {
		// The position of each entry matters: the click switch maps 0 to the camera, 1 to the
		// album and 2 to cancel.
		String[] choices = new String[] { "拍照", "从相册选择", "取消" };
		ListAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.Theme_DeviceDefault_Dialog_Alert);
		builder.setTitle("请选择新头像");
		// -1 means no item is preselected.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					PhoneUtil.openCamera(UserInfoActivity.this, PHOTO_PIC);
					break;
				case 1:
					PhoneUtil.openAlbum(UserInfoActivity.this, LOCAL_PIC);
					break;
				case 2:
					dialog.dismiss();
					break;
				}
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
		// Called after show(), because the dialog's views exist only once it is shown.
		dialogTitleLineColor(dialog, 0xFFFF3E01);
	}

	// Colors the divider line under the dialog title.
	private void dialogTitleLineColor(Dialog dialog, int color) {
		Context context = dialog.getContext();
		// getIdentifier returns 0 when the platform has no resource with this name; the view is
		// then not found and the null check skips coloring.
		int divierId = context.getResources().getIdentifier(
				"android:id/titleDivider", null, null);
		View divider = dialog.findViewById(divierId);
		if (divider != null) {
			divider.setBackgroundColor(color);
		}
	}
}
