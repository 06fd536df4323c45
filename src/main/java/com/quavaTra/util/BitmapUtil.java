/*
 * Builds image loader display options and draws bitmaps: a centred circle crop, a scaled rounded
 * rectangle, power-of-two sampled decoding, and JPEG-plus-Base64 strings for upload. The round
 * helpers share one pattern: draw the mask shape, switch the paint to SRC_IN, then draw the
 * source, so only pixels inside the shape stay. The decoding helpers first read only the bounds,
 * choose inSampleSize from them, and then decode for real.
 */
package com.quavaTra.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.quavaTra.R;

import java.io.ByteArrayOutputStream;

/**
 * 图片加载参数与位图处理
 */
public class BitmapUtil {
	/** 上传图片的最长边 */
	private static final int UPLOAD_MAX_SIDE = 800;

	/**
	 * 默认的图片加载参数，加载中、空地址、失败时都显示default_picture
	 */
	public static DisplayImageOptions getBitmapConfig() {
		return getBitmapConfig(R.drawable.default_picture, false);
	}

	/**
	 * 图片加载参数：defaultImg在加载中、空地址、失败时显示；resetView为true时加载前先清掉视图上的旧图
	 */
	public static DisplayImageOptions getBitmapConfig(int defaultImg, boolean resetView) {
		return new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg)
				.resetViewBeforeLoading(resetView)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	/**
	 * 圆形显示的图片加载参数，defaultBitmap裁成圆形后作为加载中、空地址、失败时的图
	 */
	public static DisplayImageOptions getOvalImageOption(Resources resources, Bitmap defaultBitmap) {
		Drawable defaultDrawable = new BitmapDrawable(resources, getRoundBitmap(defaultBitmap));
		return new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(defaultDrawable)
				.showImageForEmptyUri(defaultDrawable)
				.showImageOnFail(defaultDrawable)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new CircleBitmapDisplayer())
				.build();
	}

	/**
	 * 资源图片转成位图；不是位图的资源（如形状）按其固有大小画出来
	 */
	public static Bitmap getBitmapByID(Context context, int resId) {
		Resources resources = context.getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
		// decodeResource gives null for resources that are not bitmap files, such as shapes or
		// vector drawables.
		if (bitmap == null) {
			Drawable drawable = resources.getDrawable(resId);
			if (drawable instanceof BitmapDrawable) {
				return ((BitmapDrawable) drawable).getBitmap();
			}
			// A drawable without a size reports -1, so 60dp is used for that side instead.
			int size = ScreenUtils.dip2px(context, 60);
			int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
			int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * 取位图中间的正方形裁成圆形
	 */
	public static Bitmap getRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		// A 300x200 bitmap gives side 200, left 50 and top 0, so the middle 200x200 square is
		// kept.
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Starting fully transparent keeps the area outside the circle clear.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		// SRC_IN keeps the next drawing only where the circle was painted.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side),
				new Rect(0, 0, side, side), paint);
		return output;
	}

	/**
	 * 位图缩放到width x height并切出半径为roundPx的圆角；位图为null时返回null
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int width, int height, int roundPx) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawARGB(0, 0, 0, 0);
		// roundPx is used as both the x and the y corner radius.
		canvas.drawRoundRect(new RectF(dst), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The whole source is stretched into width x height, so the aspect ratio changes if the
		// two sizes differ.
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, paint);
		return output;
	}

	/**
	 * 原尺寸切出半径为round的圆角
	 */
	public static Bitmap getCornerBitmap(Bitmap bitmap, int round) {
		return getRoundedCornerBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), round);
	}

	/**
	 * 读取图片文件，按2的幂缩小到不小于width x height的尺寸；读不出时返回null
	 */
	public static Bitmap getScaledBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles while the next halving still covers the target: 4000x3000 into 1000x750 gives 2,
		// then 4 (1000>=1000, 750>=750), and stops before 8, decoding at 1000x750. An unreadable
		// file leaves outWidth at -1, so sample stays 1 and decodeFile returns null.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 位图以JPEG(80)压缩后转成Base64字符串；位图为null时返回null
	 */
	public static String bitmapToString(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG has no alpha channel, so transparent pixels are not kept.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return Base64.encode(baos.toByteArray());
	}

	/**
	 * 图片文件缩到最长边约800像素后转成Base64字符串；读不出时返回null
	 */
	public static String bitmapToString(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// 3000x2000 gives 1500 at 2, then 750 at 4, which is within 800, so 750x500 is decoded.
		// With an unreadable file the bounds are -1, the loop never runs, and the null bitmap
		// makes the overload return null.
		while (Math.max(options.outWidth, options.outHeight) / sample > UPLOAD_MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return bitmapToString(BitmapFactory.decodeFile(path, options));
	}
}
