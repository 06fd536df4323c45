/*
 * Supplies ViewPager pages from a list of image file paths. instantiateItem creates a
 * TouchImageView for each page, destroyItem removes it, and the view itself serves as the page
 * key. TouchImageView keeps three matrices: a base matrix that fits the image to the view, a
 * supplementary matrix holding the user's zoom and pan, and their product, which is what gets
 * drawn. Pinch, double tap and drag edit the supplementary matrix. applyMatrix then centres or
 * clamps the result against the view edges before setting the image matrix.
 */
package com.quavaTra.view.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of local image files for GalleryViewPager. Each file is decoded with the given
 * inSampleSize and shown fitted to the page; it can be zoomed by pinching or double tapping
 * and panned while zoomed.
 */
public class FilePagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<String> mResources;
	/**
	 * Passed as inSampleSize, so 4, for example, decodes each file at a quarter of its width and
	 * height.
	 */
	private int mSampleSize;

	public FilePagerAdapter(Context context, List<String> resources, int sampleSize) {
		this.mContext = context;
		this.mResources = resources;
		this.mSampleSize = sampleSize;
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView imageView = new TouchImageView(mContext);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = mSampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(mResources.get(position), options);
		// A path that fails to decode leaves an empty page, which still counts in getCount.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * ImageView that fits its image to the view, zooms between 1x and MAX_SCALE of that fit,
	 * and pans while zoomed.
	 */
	static class TouchImageView extends ImageView {
		/**
		 * Both limits are multiples of the fitted size, because they are compared only against the
		 * supplementary matrix's scale.
		 */
		private static final float MAX_SCALE = 3f;
		private static final float DOUBLE_TAP_SCALE = 2f;

		/**
		 * Maps the image so it is fitted and centred in the view. Rebuilt whenever the bitmap or
		 * the view size changes.
		 */
		private Matrix mBaseMatrix = new Matrix();
		/**
		 * Holds the user's zoom and pan, applied after the base matrix. Reset to identity whenever
		 * the base matrix is rebuilt.
		 */
		private Matrix mSuppMatrix = new Matrix();
		private Matrix mDrawMatrix = new Matrix();
		/**
		 * Scratch array for reading matrix values without allocating.
		 */
		private float[] mValues = new float[9];
		private ScaleGestureDetector mScaleDetector;
		private GestureDetector mGestureDetector;

		TouchImageView(Context context) {
			super(context);
			setScaleType(ScaleType.MATRIX);
			mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float scale = getScale();
					float factor = detector.getScaleFactor();
					// The product is clamped to [1, MAX_SCALE], and the matrix is scaled by the
					// ratio needed to reach it. For example, at 2.5 with factor 1.5 the target is
					// 3, so it scales by 1.2 about the fingers' focus point.
					float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
					mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
					applyMatrix();
					return true;
				}
			});
			mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					float scale = getScale();
					// Acts as a toggle: any zoom above 1 returns to the fitted size, otherwise it
					// zooms to 2x around the tapped point.
					float target = scale > 1f ? 1f : DOUBLE_TAP_SCALE;
					mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
					applyMatrix();
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					// Drags pan only while zoomed. At the fitted size nothing moves.
					if (getScale() > 1f) {
						mSuppMatrix.postTranslate(-distanceX, -distanceY);
						applyMatrix();
					}
					return true;
				}
			});
		}

		@Override
		public void setImageBitmap(Bitmap bm) {
			super.setImageBitmap(bm);
			updateBaseMatrix();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			updateBaseMatrix();
		}

		/** fit centre of the image in the view */
		private void updateBaseMatrix() {
			Drawable d = getDrawable();
			// Before the first layout the size is 0, so onSizeChanged repeats this once the view
			// has a size.
			if (d == null || getWidth() == 0 || getHeight() == 0) {
				return;
			}
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
			mSuppMatrix.reset();
			applyMatrix();
		}

		private float getScale() {
			mSuppMatrix.getValues(mValues);
			// Only the supplementary matrix is read, so 1 means fitted whatever the bitmap's pixel
			// size. Every scale applied is uniform, so X stands for both axes.
			return mValues[Matrix.MSCALE_X];
		}

		private RectF getDisplayRect() {
			Drawable d = getDrawable();
			if (d == null) {
				return null;
			}
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// Writes into the shared mDrawMatrix. applyMatrix overwrites it again afterwards.
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			mDrawMatrix.mapRect(rect);
			return rect;
		}

		/** keeps the image covering the view, or centred where it is smaller */
		private void applyMatrix() {
			RectF rect = getDisplayRect();
			if (rect != null) {
				float dx = 0;
				float dy = 0;
				// On each axis, an image smaller than the view is centred, and a larger one is
				// shifted so no gap shows at either edge. For example, a view 1000 wide with an
				// image 2000 wide at left 100 gives dx = -100.
				if (rect.width() <= getWidth()) {
					dx = (getWidth() - rect.width()) / 2 - rect.left;
				} else if (rect.left > 0) {
					dx = -rect.left;
				} else if (rect.right < getWidth()) {
					dx = getWidth() - rect.right;
				}
				if (rect.height() <= getHeight()) {
					dy = (getHeight() - rect.height()) / 2 - rect.top;
				} else if (rect.top > 0) {
					dy = -rect.top;
				} else if (rect.bottom < getHeight()) {
					dy = getHeight() - rect.bottom;
				}
				mSuppMatrix.postTranslate(dx, dy);
			}
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			setImageMatrix(mDrawMatrix);
		}

		@Override
		public boolean canScrollHorizontally(int direction) {
			RectF rect = getDisplayRect();
			// Reports more content only while zoomed and while over 1px of the image lies past
			// that edge. Once the edge is reached, the pager can take the swipe.
			if (rect == null || getScale() <= 1f) {
				return false;
			}
			if (direction < 0) {
				return rect.left < -1;
			}
			return rect.right > getWidth() + 1;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			mScaleDetector.onTouchEvent(event);
			mGestureDetector.onTouchEvent(event);
			// Both detectors see every event, and returning true keeps the whole gesture coming to
			// this view.
			return true;
		}
	}
}
