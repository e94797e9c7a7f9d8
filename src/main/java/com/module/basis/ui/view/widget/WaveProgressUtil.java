/*
 * Scales a view horizontally as a load bar. initWaveView starts it at zero width and grows it
 * toward 90% over three seconds, and setProgress stops that and completes the bar. Both methods
 * share the view and animator fields, so setProgress does nothing until initWaveView has received
 * a non-null view.
 */
package com.module.basis.ui.view.widget;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Drives a page-load progress bar: it grows towards 90% while the page loads and fills up and
 * hides once setProgress() reports the end.
 */
public class WaveProgressUtil {

    private View progressView;
    private ObjectAnimator animator;

    public void initWaveView(View view) {
        if (view == null) {
            return;
        }
        progressView = view;
        // The pivot sits at the left edge, so the bar grows rightward instead of from its centre.
        view.setPivotX(0);
        view.setScaleX(0f);
        view.setVisibility(View.VISIBLE);
        animator = ObjectAnimator.ofFloat(view, "scaleX", 0f, 0.9f);
        animator.setDuration(3000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public void setProgress() {
        if (progressView == null) {
            return;
        }
        if (animator != null) {
            // Cancelling leaves scaleX where it stopped, for example 0.6, and the 200 ms finish
            // animates from there to full width.
            animator.cancel();
        }
        progressView.animate().scaleX(1f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The bar is hidden only after it reaches full width, so it is seen completing.
                progressView.setVisibility(View.GONE);
            }
        });
    }
}
