/*
 * Moves a view along the parabola through three points while shrinking it to 0.3 scale over 800
 * ms, then hides it with GONE and calls the AnimEndCallback. startAnim fits y = a*x^2 + b*x + c to
 * the points with calculate. It then samples the curve at 300 evenly spaced x values using getX
 * and getY and feeds them in as translationX and translationY keyframes. The point coordinates are
 * therefore applied as translation offsets, not as absolute screen positions.
 */
package com.quavaTra.util.animaton;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.View;

public class GoCartAnim {
    private Context mContext;
    private View mView;
    private PointF mStartPoint;
    private PointF mTopPoint;
    private PointF mEndPoint;
    private AnimEndCallback mCallback;

    /**
     * points must hold at least three entries, read as start, top and end; any later entries are
     * ignored.
     */
    public GoCartAnim(Context contex, View view, PointF[] points) {
        this.mContext = contex;
        this.mView = view;
        mStartPoint = points[0];
        mTopPoint = points[1];
        mEndPoint = points[2];
    }

    public void startAnim(AnimEndCallback callback) {
        mCallback = callback;
        float[][] points = {{mStartPoint.x, mStartPoint.y},
                {mTopPoint.x, mTopPoint.y},
                {mEndPoint.x, mEndPoint.y}};
        float[] k = new float[3];
        calculate(points, k);//计算函数

        int count = 300;        // 计算帧数，将轨迹按x坐标平均分成count个点
        // Example: start x 0 and end x 300 give xStep 1, so keyframe i sits at fraction (i+1)/300
        // with x = i+1, and the last one reaches x 300.
        float xStep = (mEndPoint.x - mStartPoint.x) / count;
        Keyframe[] keyframes = new Keyframe[count];
        float keyStep = 1f / count;

        // x 坐标随关键帧改变
        float key = keyStep;
        int i;
        for (i = 0; i < count; i++) {
            keyframes[i] = Keyframe.ofFloat(key, getX(i + 1, mStartPoint.x, xStep));
            key += keyStep;
        }
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("translationX", keyframes);

        // y坐标根据轨迹方程生成
        key = keyStep;
        for (i = 0; i < count; i++) {
            keyframes[i] = Keyframe.ofFloat(key, getY(getX(i + 1, mStartPoint.x, xStep), k[0], k[1], k[2]));
            key += keyStep;
        }
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("translationY", keyframes);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.3f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.3f);

        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(mView, pvhX, pvhY, pvhScaleX, pvhScaleY).setDuration(800);
        mView.setVisibility(View.VISIBLE);
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator anim) {

            }

            @Override
            public void onAnimationEnd(Animator anim) {
                mView.setVisibility(View.GONE);
                mCallback.animEnd();
            }

            // Cancelling hides the view here; Animator.cancel also delivers onAnimationEnd
            // afterwards, which then calls the callback.
            @Override
            public void onAnimationCancel(Animator anim) {
                mView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator anim) {

            }
        });
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    // 由三点求抛物线 y = a*x^2 + b*x + c 的系数
    private void calculate(float[][] points, float k[]) {
        float x1 = points[0][0];
        float y1 = points[0][1];
        float x2 = points[1][0];
        float y2 = points[1][1];
        float x3 = points[2][0];
        float y3 = points[2][1];

        // Solves the three-point system; repeated x values make a denominator zero, giving
        // Infinity or NaN in float rather than an exception. Example: (0,0), (1,1), (2,0) give
        // numerator 2 over denominator -2, so a = -1, then b = 1 + 1 = 2 and c = 0, i.e. y = -x^2
        // + 2x.
        float a = ((x2 - x3) * y1 + (x3 - x1) * y2 + (x1 - x2) * y3) / (x1 * x1 * (x2 - x3) + x2 * x2 * (x3 - x1) + x3 * x3 * (x1 - x2));
        float b = (y1 - y2) / (x1 - x2) - (x1 + x2) * a;
        float c = y1 - x1 * x1 * a - x1 * b;
        k[0] = a;
        k[1] = b;
        k[2] = c;
    }

    /**
     * Sample i lies i steps past the start x, so i = count gives the end point's x.
     */
    private float getX(int i, float x, float step) {
        return i * step + x;
    }

    private float getY(float x, float a, float b, float c) {
        return a * x * x + b * x + c;
    }

    public interface AnimEndCallback {
        void animEnd();
    }
}
