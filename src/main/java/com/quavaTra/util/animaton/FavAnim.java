/*
 * Plays a two-stage favourite effect on an overlay image. First fakeImg fades in over 400 ms. Then
 * img is switched to the drawable resource favOn, and fakeImg grows to 1.6 times while fading out
 * over another 400 ms. The stages are chained through onAnimationEnd listeners, so nextAnim runs
 * only after the first stage finishes. The Callback stored by startAnim is called once fakeImg is
 * hidden again, so startAnim is the entry point and must supply that callback.
 */
package com.quavaTra.util.animaton;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class FavAnim {
    private ImageView img;
    private ImageView fakeImg;
    /**
     * Drawable resource id that img shows once the fade-in stage ends.
     */
    private int favOn;
    private Context context;
    private Callback callback;

    public interface Callback {
        void end();
    }

    public FavAnim(Context context, ImageView img, ImageView fakeImg, int favOn) {
        this.context = context;
        this.img = img;
        this.fakeImg = fakeImg;
        this.favOn = favOn;
    }

    public void startAnim(Callback callback){
        this.callback = callback;
        // Scale is held at 1.0 so that, on a replay, the 1.6 scale left on fakeImg by the second
        // stage is reset.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.0f);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(fakeImg, pvhX, pvhY, pvhA).setDuration(400);
        fakeImg.setVisibility(View.VISIBLE);
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs once the overlay has reached alpha 1, and only then starts the
                // grow-and-fade stage.
                img.setImageDrawable(context.getResources().getDrawable(favOn));
                nextAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void nextAnim(){
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.6f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.6f);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(fakeImg, pvhX, pvhY, pvhA).setDuration(400);
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden after reaching alpha 0; a later startAnim makes it visible again before
                // fading in.
                fakeImg.setVisibility(View.INVISIBLE);
                callback.end();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
