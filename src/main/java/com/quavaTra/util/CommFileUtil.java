/*
 * Gives folders under quavaTra on external storage, creating them when missing, deletes files, and
 * writes a smaller JPEG copy of an image. compressFile reads the bounds first, picks a
 * power-of-two sample that brings the longest side to 1280 or less, decodes, writes at quality 80,
 * then recycles the bitmap.
 */
package com.quavaTra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 外部存储上的应用目录与图片文件处理
 */
public class CommFileUtil {
	private static final String APP_DIR = "quavaTra";
	/** 压缩后图片的最长边 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 外部存储是否可用
	 */
	public static boolean checkSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static String getDir(String name) {
		// mkdirs also creates the quavaTra parent folder when it is needed.
		File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR + File.separator + name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/**
	 * 图片目录（末尾不带"/"），目录不存在时创建
	 */
	public static String getImageFile() {
		return getDir("image");
	}

	/**
	 * 安装包目录（末尾带"/"），目录不存在时创建
	 */
	public static String getApkFile() {
		return getDir("apk") + File.separator;
	}

	/**
	 * 删除文件，文件不存在时不做任何事
	 */
	public static void delFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 把图片缩到最长边不超过1280像素并以JPEG(80)写到destPath，返回写好的文件；读不出图片时返回null
	 */
	public static File compressFile(String srcPath, String destPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		// 4000x3000 gives 2000 at 2, then 1000 at 4, so 1000x750 is written; unreadable input
		// keeps sample at 1, and the decode gives null.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return null;
		}
		File destFile = new File(destPath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(destFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Placed in finally, so the bitmap is recycled whether writing worked or failed,
			// including the early return of null.
			bitmap.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return destFile;
	}
}
