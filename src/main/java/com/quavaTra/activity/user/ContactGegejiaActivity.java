/*
 * Shows a WebView page whose start URL comes from ContactUrlManager, and lets that manager catch
 * links before they load. It also answers the page's file-upload requests. MyWebChromeClient
 * stores the pending callback in mUploadMessage and calls selectImage, which offers camera or
 * gallery. onActivityResult then passes the image URI, or null, back to the page and clears the
 * field. Only one upload request is served at a time, and every way out of the chooser answers it,
 * including cancel and missing storage.
 */
package com.quavaTra.activity.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.user.util.ContactUrlManager;
import com.quavaTra.util.CommFileUtil;
import com.quavaTra.util.PhoneUtil;
import com.quavaTra.util.ToastUtil;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class ContactGegejiaActivity extends BaseActivity{

	/**
	 * Built in onCreate before initView, because initView asks it for the start URL and
	 * ContactWebClient sends every navigation through it.
	 */
	private ContactUrlManager urlManager;
	
	private WebView mWebView;
	
	public static final String TAG = "MainActivity";
	public static final int FILECHOOSER_RESULTCODE = 1;

	private static final int REQ_CAMERA = 0x02;
	private static final int REQ_CHOOSE = 0x03;

	private String compressPath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_gegejia);
		initUrlManager();
		initView();
	}

	private void initUrlManager() {
		urlManager = new ContactUrlManager(this); 
	}
	
	@SuppressLint("NewApi")
	private void initView(){
		mWebView = (WebView) findViewById(R.id.contactView);
		
		WebSettings webSettings = mWebView.getSettings();  
		// Scripts run and the page may read files and content providers, but file URLs may not
		// reach other files or other origins.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAllowContentAccess(true);
		webSettings.setLoadsImagesAutomatically(true);
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  
	    
	    final String webUrl = urlManager.getWebViewUrl();
	     
		mWebView.setWebViewClient(new ContactWebClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());
	    mWebView.loadUrl(webUrl); 
	}

	/**
	 * Pending upload callback from the WebView; non-null means a request is waiting, and it goes
	 * back to null once answered.
	 */
	ValueCallback<Uri> mUploadMessage;
	/*
	 * 从WebView选择图片
	 */
	protected final void selectImage() {
		// Without external storage there is nowhere to write the compressed image, so the request
		// is answered with null at once rather than left waiting.
		if (!CommFileUtil.checkSDcard()) {
			ToastUtil.showToast(this, "请插入手机存储卡再使用本功能");
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
			return;
		}
		final String[] selectPicTypeStr = {"camera", "photo"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this) .setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which)
				{
				case 0:
					openCamera();
					break;
				case 1:
					chosePic();
					break;
				default:
					break;
				}
				// The target path is set only after the camera or gallery has been launched; their
				// results come later through onActivityResult, so it is ready by then.
				compressPath = Environment.getExternalStorageDirectory() .getPath() 
						+ "/fuiou_wmp/temp";
				new File(compressPath).mkdirs();
				compressPath = compressPath + File.separator + "compress.jpg";
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {

			// Dismissing the dialog without a choice still answers the callback, with null, so the
			// page can ask again.
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		
	}
	
	/*
	 * 调用系统自带的相机。
	 */
	private void openCamera() {
		PhoneUtil.openCamera(this, REQ_CAMERA);
	}

	/*
	 * 拍照返回后，处理数据。
	 */
	private void afterOpenCamera() {
		// File.length is 0 for a missing or empty file, so a failed shot skips gallery
		// registration and compression.
		File f = new File(PhoneUtil.getCameraResponse());
		if(f.length() > 0){
			addImageGallery(f);
			CommFileUtil.compressFile(f.getPath(),compressPath); 
		}

	}

	/*
	 * 使拍照的图片添加到相册
	 */
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/*
	 * 调用系统图片程序
	 */
	private void chosePic() {
		CommFileUtil.delFile(compressPath);
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
		String IMAGE_UNSPECIFIED = "image/*";
		innerIntent.setType(IMAGE_UNSPECIFIED); // 查看类型
		// The chooser lets the user pick which app supplies the image; its result returns under
		// REQ_CHOOSE.
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, REQ_CHOOSE); 
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/*
	 * 选择系统相册后，处理返回的图片数据
	 */
	private Uri afterChosePic(Intent data) {
		Uri uri = null;
		if (data == null)
			return null;

		String[] proj = { MediaStore.Images.Media.DATA }; 
		// 获得用户选择的图片的索引值
		if (proj == null) {
			return null;
		}
		// Resolves the picked URI to a file path through the DATA column; a null cursor is treated
		// as an unsupported source.
		Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
		if (cursor == null) {
			ToastUtil.showToast(this, "上传的图片仅支持png或jpg格式");
		} else {
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String path = cursor.moveToFirst() && column_index >= 0 ? cursor.getString(column_index) : null;
			// Only all-lower or all-upper png, jpg and jpeg endings pass; "/sdcard/a.JPEG" is
			// compressed and its URI returned, while "a.Png" shows the toast and yields null.
			if (path != null && (path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg") || path.endsWith(".JPG") || path.endsWith(".JPEG") || path.endsWith(".jpeg")) ) {
				File newFile = CommFileUtil.compressFile(path, compressPath);
				uri = Uri.fromFile(newFile);
			} else {
				ToastUtil.showToast(this, "上传的图片仅支持png或jpg格式");
			}
		}
		return uri;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results are ignored unless a request is pending; otherwise the callback gets one value,
		// null for a cancelled shot or rejected picture.
		if (mUploadMessage != null) {
			Uri uri = null;
			if (requestCode == REQ_CAMERA){
				if (resultCode == RESULT_OK) {
					afterOpenCamera();
					// The camera branch returns the original photo, while the gallery branch
					// returns the compressed copy.
					uri = Uri.fromFile(new File(PhoneUtil.getCameraResponse()));
				}
			} else if (requestCode == REQ_CHOOSE) {
				uri = afterChosePic(intent);
			}
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;
			super.onActivityResult(requestCode, resultCode, intent); 
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient {
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		/**
		 * All three overloads end here; a callback is taken only when none is pending, so a second
		 * request while the picker is open is dropped.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			if (mUploadMessage == null) {
				mUploadMessage = uploadMsg;
				selectImage();
			}
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}
	}
	
	private class ContactWebClient extends WebViewClient {
		
	      /**
	       * 处理网页而不是通过调用外部的浏览器 
	       * 如果没有这个WebViewClient，Android默认调用外部浏览器访问网页。 
	       */
	      @Override
	      public void onPageStarted(WebView view, String url, Bitmap favicon) {
	         super.onPageStarted(view, url, favicon);
	         showloading(true);
	      }
	      
	      @Override
	      public void onPageFinished(WebView view, String url) {
	         super.onPageFinished(view, url);
	         showloading(false);
	      }
	      
	      @Override
	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	  
	    	  // Always returning true keeps navigation inside this WebView: handled links are
	    	  // consumed and any other URL loads here.
	    	  Uri uri=Uri.parse(url);
	    	  String webUrl = uri.toString();
	    	  boolean isHandle = urlManager.urlHandler(webUrl); 
	    	  if(!isHandle){
	    		  view.loadUrl(url);
	    	  }
	    	  return true;
	      }
	   }
	
	/**
	 * Back walks the page history first and leaves the screen only when no earlier page remains.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	     //Back键的监听和捕获  
	     if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
	         mWebView.goBack();
	         return true;
	     }
	     else 
	     //对于一般按键的情况，调用父类方法处理按下事件   
	     return super.onKeyDown(keyCode, event);
	 }
}
