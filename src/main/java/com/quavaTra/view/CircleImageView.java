/*
 * Draws the view's drawable as a disc centred in the view, scaled to cover the circle and cropped
 * to it, with an optional ring of borderWidth pixels stroked around it. On every onDraw the
 * drawable is turned into a bitmap. A BitmapShader then maps that bitmap into the inner circle,
 * and the border is painted last, on top. The three-argument constructor reads border_width and
 * border_color from XML. The one-argument constructor keeps the defaults: no border, black.
 */
package com.quavaTra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavaTra.R;

/**
 * 圆形头像：图片居中裁成圆形显示，外面画一圈边框（border_width、border_color）。
 */
public class CircleImageView extends ImageView {

	/**
	 * Ring thickness in pixels. It is subtracted from the outer radius, so the picture shrinks as
	 * the border grows.
	 */
	private int borderWidth = 0;
	private int borderColor = Color.BLACK;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
	}

	public void setBorderColor(int borderColor) {
		if (this.borderColor == borderColor) {
			return;
		}
		this.borderColor = borderColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Worked example: a 200x100 view with a 4px border gives outerRadius 50 and innerRadius
		// 46.
		float outerRadius = Math.min(getWidth(), getHeight()) / 2f;
		float innerRadius = outerRadius - borderWidth;

		// centerCrop the bitmap into the inner circle
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float size = innerRadius * 2;
		// Taking the larger ratio makes the bitmap cover the whole inner square. For example, a
		// 400x200 bitmap scaled into size 92 gives max(0.23, 0.46) = 0.46, so it becomes 184x92
		// and is then shifted so its centre lands on (cx, cy).
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, innerRadius, bitmapPaint);

		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			// A stroke is centred on its path, so a radius of outerRadius - borderWidth/2 makes
			// the ring span exactly from innerRadius to outerRadius.
			canvas.drawCircle(cx, cy, outerRadius - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size are rendered at the view's size instead, into a new
		// bitmap allocated on each draw.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
