/*
 * Wraps phone features behind static calls: sending SMS directly or through the SMS composer,
 * dialling, launching the camera or album for a result and reading back the image path, and
 * copying text to the clipboard. openCamera and getCameraResponse share the static
 * cameraImageAddress. So getCameraResponse must follow the matching openCamera, and a second
 * openCamera replaces the name before the first result is read.
 */
package com.quavaTra.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.quavaTra.R;

import java.io.File;
import java.util.List;

public class PhoneUtil {

	/**
	 * 
	 * 方法名称：sendSms 功能描述：调用手机自带的短信功能发送短信
	 * 返回值类型：void 参数：1.Context 参数2：手机号码 参数3：短信信息
	 */
	public static void sendSms(Context context, String mobile, String msg) {
		// 获取短信管理器
		android.telephony.SmsManager smsManager = android.telephony.SmsManager
				.getDefault();
		// One empty broadcast PendingIntent serves as the sent-status intent for every part.
		PendingIntent mPI = PendingIntent.getBroadcast(context, 0, new Intent(),
				0);
		// Texts of 70 characters or more are split by SmsManager.divideMessage and each part is
		// sent separately; shorter texts go out in one call.
		if (msg.length() >= 70) {
			// dividedContents即是拆分后的短信
			List<String> dividedContents = smsManager.divideMessage(msg);
			for (String text : dividedContents) {
				smsManager.sendTextMessage(mobile, null, text, mPI, null);// 发送
			}
		} else {
			smsManager.sendTextMessage(mobile, null, msg, mPI, null);// 发送
		}
		// The toast appears as soon as the sends are queued, without waiting for any sent status.
		ToastUtil.showToast(context, "发送成功！");
	}

	/**
	 * 
	 * 方法名称：sendSmsBySkip 功能描述：调用手机自带的短信并跳转到短信编辑界面
	 * 返回值类型：void
	 */
	public static void sendSmsBySkip(Context context, String phone,
			String content) {
		Uri uri = Uri.parse("smsto:" + phone);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		// The body goes in the "sms_body" extra so that the composer opens with it filled in.
		it.putExtra("sms_body", content);
		context.startActivity(it);
	}

	/**
	 * 
	 * 方法名称：selectAndSendSms 功能描述：跳转到短信编辑界面，由用户选择收件人 返回值类型：void
	 */
	public static void selectAndSendSms(Context context, String content) {
		// An empty smsto: address leaves the recipient for the user to pick in the composer.
		Uri uri = Uri.parse("smsto:");
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", content);
		context.startActivity(it);
	}

	/**
	 * 
	 * 方法名称：callPhone 功能描述：打电话 返回值类型：void
	 */
	public static void callPhone(Context context, String telephone) {

		Uri uri;
		// Values that already start with "tel" are parsed as given; others get the prefix, so
		// "12345" becomes "tel:12345".
		if (telephone.startsWith("tel")) {
			uri = Uri.parse(telephone);
		} else {
			uri = Uri.parse("tel:" + telephone);
		}

		// ACTION_CALL places the call directly, and the cast below requires the context to be an
		// Activity.
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * Name part of the last camera image file; it stays null until openCamera runs.
	 */
	private static String cameraImageAddress = null;

	/**
	 * 
	 * 方法名称：openCamera 功能描述：打开手机照相机
	 * 返回值类型：void 参数：1.Activity 对象 参数2：requestCode
	 */
	public static void openCamera(Activity activity, int requestCode) {
		String imageAddress = String.valueOf(System.currentTimeMillis());
		// The name is the hash of the current millisecond string, so it can be negative and give a
		// file such as image-123.jpg.
		imageAddress = String.valueOf(imageAddress.hashCode());
		cameraImageAddress = imageAddress;

		// 获得打开相机对象
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		// 创建图片存放目录
		String dirPath = CommFileUtil.getImageFile();

		Uri uri = null;
		// 指定存放图片的位置
		uri = Uri.fromFile(new File(dirPath, "image" + imageAddress + ".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 
	 * 方法名称：openCamera 功能描述：打开手机照相机
	 * 返回值类型：void 参数：1.Fragment 对象 参数2：requestCode
	 */
	public static void openCamera(Fragment fragment, int requestCode) {
		String imageAddress = String.valueOf(System.currentTimeMillis());
		imageAddress = String.valueOf(imageAddress.hashCode());
		cameraImageAddress = imageAddress;

		// 获得打开相机对象
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		// 创建图片存放目录
		String dirPath = CommFileUtil.getImageFile();

		Uri uri = null;
		// 指定存放图片的位置
		uri = Uri.fromFile(new File(dirPath, "image" + imageAddress + ".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		// The support Fragment receives the result in its own onActivityResult.
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * 
	 * 方法名称：getCameraResponse 功能描述：获取拍照图片的本地路径
	 * 返回值类型：String
	 */
	public static String getCameraResponse() {
		// 返回选择结果图片的本地文件路径

		String dirPath = CommFileUtil.getImageFile();

		// Rebuilt from cameraImageAddress; without an earlier openCamera the path ends in
		// "imagenull.jpg".
		String picturePath = dirPath + "/image" + cameraImageAddress + ".jpg";
		return picturePath;
	}

	/**
	 * 
	 * 方法名称：openAlbum 功能描述：打开相册 返回值类型：void
	 * 参数：1.Activity 对象 参数2：requestCode
	 */
	public static void openAlbum(Activity activity, int requestCode) {
		// 打开手机相册,设置请求码
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);

	}

	/**
	 * 
	 * 方法名称：openAlbum 功能描述：打开相册 返回值类型：void
	 * 参数：1.Fragment 对象 参数2：requestCode
	 */
	public static void openAlbum(Fragment fragment, int requestCode) {
		// 打开手机相册,设置请求码
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		fragment.startActivityForResult(intent, requestCode);

	}

	/**
	 * 
	 * 方法名称：getAlbumeResponse 功能描述：获取相册图片的本地路径
	 * 返回值类型：String
	 */
	public static String getAlbumeResponse(Intent data, Activity activity) {

		// 返回选择结果图片的本地文件路径
		String picturePath = null;
		if (data != null) {
			Uri originalUri = data.getData();
			String[] filePathColumns = { MediaStore.Images.Media.DATA };

			// The path is read from the MediaStore DATA column. null is returned when data is
			// null, the cursor is null, there is no row or the column is missing.
			Cursor c = activity.getContentResolver().query(originalUri,
					filePathColumns, null, null, null);
			if (c != null) {
				int columnIndex = c.getColumnIndex(filePathColumns[0]);
				if (c.moveToFirst() && columnIndex >= 0) {
					picturePath = c.getString(columnIndex);
				}

				c.close();
			}
		}
		return picturePath;
	}


	/**
	 *  
	     * @Title: copy 
	     * @Description: 复制内容到剪切板并提示
	    *@param content
	    *@param context
	     *
	 */
	public static void copy(String content, Context context) {  
        // 得到剪贴板管理器  
        if(content!=null){
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
            // The text is trimmed before copying; null content does nothing and shows no toast.
            cmb.setText(content.trim());  
            ToastUtil.showToast(context, "已经复制到剪切板");
        }
    } 
	
	/**
	 *  
	     * @Title: copy 
	     * @Description: 复制内容到剪切板并显示指定的提示
	    *@param content
	    *@param context
	    *@param desc
	     *
	 */
	public static void copy(String content, Context context, String desc) {  
        // 得到剪贴板管理器  
        if(content!=null){
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
            cmb.setText(content.trim());  
            // Same as the copy above, but shows the caller's desc as the toast.
            ToastUtil.showToast(context, desc);
        }
    } 
}
