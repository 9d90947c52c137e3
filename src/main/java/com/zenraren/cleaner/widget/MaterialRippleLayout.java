package com.zenraren.cleaner.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.zenraren.cleaner.R;

/**
 * Frame that draws a material ripple over its child: from the touch point when pressed, or from
 * the centre when startRipple is called. While pressed, the child shrinks a little.
 */
public class MaterialRippleLayout extends FrameLayout {

    private static final float PRESSED_SCALE = 0.95f;
    private static final int PRESS_DURATION = 100;

    /** Whether the child shrinks while the layout is pressed. */
    protected boolean shrinkOnPress = true;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rippleAlpha;
    private final int rippleDuration;
    private float rippleX;
    private float rippleY;
    private float rippleFraction;
    private ValueAnimator rippleAnimator;

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialRippleLayout);
        int color = a.getColor(R.styleable.MaterialRippleLayout_mrl_rippleColor,
                getResources().getColor(R.color.mrl_ripple_color));
        rippleDuration = a.getInt(R.styleable.MaterialRippleLayout_mrl_rippleDuration, 400);
        a.recycle();
        ripplePaint.setColor(color);
        rippleAlpha = Color.alpha(color);
    }

    /**
     * Plays one ripple from the centre, twice as slow as a touch ripple, to point at the child
     * (e.g. an ad's button that has just been filled).
     */
    public void startRipple() {
        playRipple(Float.NaN, Float.NaN, rippleDuration * 2);
    }

    /**
     * A press starts the ripple at the finger and shrinks the child; the event then goes on to the
     * child and this layout as usual, so clicks are not held back.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            playRipple(event.getX(), event.getY(), rippleDuration);
            setChildPressed(true);
        }
        boolean handled = super.dispatchTouchEvent(event);
        // Without a handler for the press no up event follows, so the child is released now.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_DOWN && !handled)) {
            setChildPressed(false);
        }
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (rippleFraction <= 0f || rippleFraction >= 1f) {
            return;
        }
        float x = Float.isNaN(rippleX) ? getWidth() / 2f : rippleX;
        float y = Float.isNaN(rippleY) ? getHeight() / 2f : rippleY;
        // The ripple grows until it covers the corner farthest from its centre, fading as it goes.
        float dx = Math.max(x, getWidth() - x);
        float dy = Math.max(y, getHeight() - y);
        float maxRadius = (float) Math.sqrt(dx * dx + dy * dy);
        ripplePaint.setAlpha((int) (rippleAlpha * (1f - rippleFraction)));
        canvas.drawCircle(x, y, maxRadius * rippleFraction, ripplePaint);
    }

    /**
     * NaN coordinates put the centre of the ripple in the middle of the layout.
     */
    private void playRipple(float x, float y, int duration) {
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
        rippleX = x;
        rippleY = y;
        rippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleAnimator.setDuration(duration);
        rippleAnimator.setInterpolator(new DecelerateInterpolator());
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rippleAnimator.start();
    }

    private void setChildPressed(boolean pressed) {
        if (!shrinkOnPress || getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        float scale = pressed ? PRESSED_SCALE : 1f;
        child.animate().scaleX(scale).scaleY(scale).setDuration(PRESS_DURATION).start();
    }
}
