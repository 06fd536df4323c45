/*
 * Shows a refund page in a WebView and lets that page upload one image, either taken with the
 * camera or picked from the gallery. The page URL comes from the launching intent's extras and is
 * loaded once in onCreate. WebClient shows a loading indicator while each page loads and closes
 * the screen when the page navigates to a redirect URL, while MyWebChromeClient hands file-chooser
 * requests to selectImage. mUploadMessage holds the pending chooser callback: it is set when a
 * chooser opens, then answered with a Uri or null and cleared on cancel, on missing storage or in
 * onActivityResult.
 */
package com.quavaTra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;
import com.quavaTra.R;
import com.quavaTra.util.CommFileUtil;
import com.quavaTra.util.PhoneUtil;
import com.quavaTra.util.ToastUtil;

import java.io.File;

public class RefundActivity extends BaseActivity {
    public final static int FILECHOOSER_RESULTCODE = 1;

    public static final String refundUrl = "refundUrl";// 退款流程url	
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;

    private WebView webView;
    private String webUrl;
    /**
     * Pending WebView file-chooser callback; non-null means a request is waiting, and each exit
     * path must call onReceiveValue once and reset it to null, since new chooser requests are
     * ignored while it is set.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Destination of the compressed image; empty until an option in the selection dialog is
     * clicked, which sets it to compress.jpg inside a temp folder on external storage.
     */
    private String compressPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_food_process);
		
		getIntentData();
		
		initWebView();
	}
	
	@SuppressLint("NewApi")
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null) {
			// Without extras webUrl stays null; with extras but no such key it becomes an empty
			// string.
			webUrl = bundle.getString(refundUrl, "");
		}
	}
	
	@SuppressLint("NewApi")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.promiseWebView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAllowContentAccess(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebViewClient(new WebClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		
		// Loads whatever getIntentData stored, so getIntentData must run before this method.
		webView.loadUrl(webUrl);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Refund");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Refund");
		MobclickAgent.onPause(this);
	}
	
	
    private class WebClient extends WebViewClient {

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
        	Log.i("","退款的url: " + url);

        	String backUrl = "ggj://redirect";
			if(url.contains(backUrl)) {
				finish();
				return true;
			}
			
			
			return super.shouldOverrideUrlLoading(view, url);
		}
    }

    //监听web返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back with history steps the page back and consumes the key; back without history
		// finishes the activity and still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			ret = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
    private class MyWebChromeClient extends WebChromeClient {
        /**
         * Only the first request is kept while one is pending; a call carrying a new callback
         * while another waits is ignored.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType){
            if (mUploadMessage == null) {
                mUploadMessage = uploadMsg;

                selectImage();
            }
        }
        /**
         * The one-argument and three-argument overloads both pass into the two-argument form, and
         * the capture hint is not used.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg){
            this.openFileChooser(uploadMsg,"");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
            this.openFileChooser(uploadMsg, acceptType);
        }
    }

    protected final void selectImage() {
    	// Without external storage the request is answered with null at once, so the page's upload
    	// input is released.
    	if (!CommFileUtil.checkSDcard()) {
    		ToastUtil.showToast(this, "请插入手机存储卡再使用本功能");
    		if (mUploadMessage != null) {
    			mUploadMessage.onReceiveValue(null);
    			mUploadMessage = null;
    		}
    		return;
    	}
    	
    	// Order matters: the click handler maps index 0 to the camera and index 1 to the gallery
    	// picker.
    	String[] selectPicTypeStr = {"camera","photo"};
    	DialogInterface.OnCancelListener ocl = new DialogInterface.OnCancelListener() {
    		@Override
    		public void onCancel(DialogInterface dialog) {
    			if (mUploadMessage != null) {
    				mUploadMessage.onReceiveValue(null);
    				mUploadMessage = null;
    			}
    		}
    	};  
        AlertDialog.Builder builder=new AlertDialog.Builder(this)
                .setItems(selectPicTypeStr,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        switch(which){
                            case 0: openCamera(); break;
                            case 1: chosePic(); break;
                        }

        				// Runs after the camera or picker activity has been started but before its
        				// result arrives, so compressPath is set by the time onActivityResult
        				// compresses into it; mkdirs creates the temp folder if it is absent.
        				compressPath = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp";
        	    		new File(compressPath).mkdirs();
        	    		compressPath += File.separator + "compress.jpg"; 
                    }
                  } ).setOnCancelListener(ocl);
        AlertDialog dialog=builder.create();
        dialog.show();
    }

    private void openCamera() {
    	PhoneUtil.openCamera(this, REQ_CAMERA);
    }
    private void afterOpenCamera(){
		// The photo path comes from PhoneUtil.getCameraResponse; a length of zero, including a
		// missing file, means nothing was written, so the gallery insert and compression are
		// skipped.
		File f = new File(PhoneUtil.getCameraResponse());
		
		//窗口结束后执行
		if (f.length() > 0) {
			addImageGallery(f);
			
			//压缩并保存文件
			CommFileUtil.compressFile(f.getPath(), compressPath);
		}
	}
	
	//添加到相册
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		// Registers the file path in the media store as a JPEG so the photo appears in the
		// gallery.
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
	}

	//选择本地图片
    private void chosePic()
    {
    	//删除上次缓存文件
		CommFileUtil.delFile(compressPath);
		
        // The chosen item's content Uri comes back in onActivityResult under REQ_CHOOSE.
        Intent intent=new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQ_CHOOSE);
    }
    private Uri afterChosePic(Intent intent){
    	Uri resultUri = null;
    	if (null != intent) {
			String uri = null;
			String[] proj = { MediaStore.Images.Media.DATA };
			if(proj != null) {
				// Resolves the picked content Uri to a file path through the DATA column; a null
				// cursor gets the format toast and a null result.
				Cursor c = getContentResolver().query(intent.getData(), proj, null, null, null);
				if(c == null){
					ToastUtil.showToast(this, "上传的图片仅支持png或jpg格式");
				}else{
					int column_index = c.getColumnIndex(proj[0]);
					if (c.moveToFirst() && column_index >= 0) {
						uri = c.getString(column_index);
					}
					c.close();
					// Only all-lower or all-upper png, jpg and jpeg suffixes pass; for example
					// photo.JPG is accepted, while photo.Jpg or photo.gif gets the format toast
					// and yields null.
					if(uri != null && (uri.endsWith(".png")||uri.endsWith(".PNG")
					||uri.endsWith(".jpg")||uri.endsWith(".JPG")
					||uri.endsWith(".JPEG")||uri.endsWith(".jpeg"))){
						
						// The page receives the compressed copy at compressPath, not the original
						// file.
						File newFile = CommFileUtil.compressFile(uri, compressPath);
						resultUri = Uri.fromFile(newFile);
					}else{
						ToastUtil.showToast(RefundActivity.this, "上传的图片仅支持png或jpg格式");
					}
				}
			}
		}
    	return resultUri;
    }    
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent intent) {
        // Results that arrive with no waiting callback are ignored.
        if(null==mUploadMessage)
            return;
        Uri result = null;
        if (requestCode == REQ_CAMERA)
        {
        	// A cancelled camera leaves result null, and the callback is still answered with it
        	// below.
        	if (resultCode == Activity.RESULT_OK) {
        		afterOpenCamera();
				File f = new File(PhoneUtil.getCameraResponse());
				result = Uri.fromFile(f);
        	}
        }
        else if (requestCode == REQ_CHOOSE)
        {
        	// resultCode is not checked here; afterChosePic returns null when the intent is null.
        	result = afterChosePic(intent);
        }
        // Answering and then clearing the callback lets the page request another image.
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
        
        super.onActivityResult(requestCode, resultCode, intent);
   }
}
