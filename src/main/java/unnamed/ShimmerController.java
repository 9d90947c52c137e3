package unnamed;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.zenraren.cleaner.widget.LightShimmerTextView;

/**
 * Sweeps the band of light of a LightShimmerTextView across its text, pass after pass, until
 * release.
 */
public class ShimmerController {

    private long duration = 1000;
    private ValueAnimator animator;
    private LightShimmerTextView view;

    /**
     * Length of one pass in milliseconds; takes effect with the next attach.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Starts the sweep on view, ending any sweep this controller ran before.
     */
    public void attach(LightShimmerTextView view) {
        release();
        this.view = view;
        final LightShimmerTextView target = view;
        target.setShimmering(true);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setShimmerProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Stops the sweep and shows the plain text again.
     */
    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (view != null) {
            view.setShimmering(false);
            view = null;
        }
    }
}
