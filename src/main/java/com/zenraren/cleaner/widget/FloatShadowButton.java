package com.zenraren.cleaner.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.zenraren.cleaner.R;

/**
 * Round floating clean button with a shadow ring. It stays hidden until show pops it in; the ring
 * then pulses until startCleanAnim shrinks the button away.
 */
public class FloatShadowButton extends View {

    private static final long SHOW_DURATION = 400;
    private static final long PULSE_DURATION = 1200;
    private static final long CLEAN_DURATION = 500;

    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shadowAlpha;
    private final String label;
    private Drawable cleanDrawable;
    private float pulseFraction;
    private ValueAnimator pulseAnimator;

    public FloatShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonPaint.setColor(getResources().getColor(R.color.float_shadow_button_color));
        int shadowColor = getResources().getColor(R.color.float_shadow_button_shadow);
        shadowPaint.setColor(shadowColor);
        shadowAlpha = Color.alpha(shadowColor);
        textPaint.setColor(getResources().getColor(R.color.float_shadow_button_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        label = getResources().getString(R.string.float_shadow_button_clean);
        // Hidden until the screen has something to clean.
        setVisibility(INVISIBLE);
    }

    /**
     * The icon drawn in the middle of the button; without one the button shows a word.
     */
    public void setCleanButtonDrawable(Drawable drawable) {
        cleanDrawable = drawable;
        invalidate();
    }

    /**
     * Pops the button in and starts the pulse of its shadow ring.
     */
    public void show() {
        setVisibility(VISIBLE);
        setScaleX(0f);
        setScaleY(0f);
        animate().scaleX(1f).scaleY(1f).setDuration(SHOW_DURATION)
                .setInterpolator(new OvershootInterpolator()).start();
        if (pulseAnimator == null) {
            pulseAnimator = ValueAnimator.ofFloat(0f, 1f);
            pulseAnimator.setDuration(PULSE_DURATION);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    pulseFraction = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            pulseAnimator.start();
        }
    }

    /**
     * Stops the pulse, swells the button a little and shrinks it to nothing; listener hears the
     * end of it.
     */
    public void startCleanAnim(AnimatorListenerAdapter listener) {
        stopPulse();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.15f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.15f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(CLEAN_DURATION);
        set.setInterpolator(new AccelerateInterpolator());
        set.addListener(listener);
        set.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pulseAnimator != null && !pulseAnimator.isStarted()) {
            pulseAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        // The button fills four fifths of the view; the ring grows over the rest as it fades.
        float radius = outer * 0.8f;
        shadowPaint.setAlpha((int) (shadowAlpha * (1f - pulseFraction)));
        canvas.drawCircle(cx, cy, radius + (outer - radius) * pulseFraction, shadowPaint);
        canvas.drawCircle(cx, cy, radius, buttonPaint);
        if (cleanDrawable != null) {
            int half = (int) (radius / 2);
            cleanDrawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            cleanDrawable.draw(canvas);
        } else {
            textPaint.setTextSize(radius / 2.5f);
            canvas.drawText(label, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    private void stopPulse() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        pulseFraction = 0f;
        invalidate();
    }
}
