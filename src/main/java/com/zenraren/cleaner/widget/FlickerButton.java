package com.zenraren.cleaner.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that blinks (fades to half and back) whenever it is on screen, until stopFlicker.
 */
public class FlickerButton extends Button {

    private static final long FLICKER_DURATION = 600;

    private boolean flickering = true;
    private ObjectAnimator flickerAnimator;

    public FlickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops the blinking for good and leaves the button fully opaque.
     */
    public void stopFlicker() {
        flickering = false;
        cancelFlicker();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (flickering && flickerAnimator == null) {
            flickerAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.5f);
            flickerAnimator.setDuration(FLICKER_DURATION);
            flickerAnimator.setRepeatMode(ValueAnimator.REVERSE);
            flickerAnimator.setRepeatCount(ValueAnimator.INFINITE);
            flickerAnimator.start();
        }
    }

    /**
     * Off screen the blinking pauses; it starts again if the button comes back.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelFlicker();
        super.onDetachedFromWindow();
    }

    private void cancelFlicker() {
        if (flickerAnimator != null) {
            flickerAnimator.cancel();
            flickerAnimator = null;
        }
        setAlpha(1f);
    }
}
