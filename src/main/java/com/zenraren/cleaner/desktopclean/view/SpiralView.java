/*
 * Draws a stroked arc coloured by a sweep gradient and spins it around the view centre.
 * startAnimation grows the arc and turns it over one second, then hands off to startLoopAnimation,
 * which spins the start angle endlessly at 360 degrees per second. Both animations drive the view
 * by property name through the angle setters. loopAnimator is kept so that window attach and
 * detach can start and cancel the spin.
 */
package com.zenraren.cleaner.desktopclean.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SpiralView extends View {

    private float startAngle = 0, sweepAngle = 0, strokeWidth, viewWidth = 0, viewHeight = 0;
    private int[] primaryColors = { Color.parseColor("#71789a"), Color.parseColor("#888fb1"),  Color.WHITE};
    private int[] secondaryColors = { Color.WHITE,  Color.parseColor("#77404660"), Color.parseColor("#404660") };
    private RectF arcBounds;
    // Context to get resource.
    private Context context;
    // Use useSecondColor to choose shader color mode.
    private boolean useSecondColor;
    private Paint paint;
    private SweepGradient gradient;
    private ObjectAnimator loopAnimator;

    public SpiralView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        strokeWidth = dpToPx(4);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 1.5 is 7.5,
        // giving 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void startAnimation() {
        // The property names resolve to setStartAngle and setSweepAngle by reflection, so renaming
        // those setters breaks the animation.
        ObjectAnimator valueAnimator1 = ObjectAnimator.ofFloat(this, "startAngle", 0f, 240f);
        ObjectAnimator valueAnimator2 = ObjectAnimator.ofFloat(this, "sweepAngle", 0f, 240f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startLoopAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Both angles reach 240 together after one second, which is where the loop picks up.
        animatorSet.playTogether(valueAnimator2, valueAnimator1);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    public void startLoopAnimation() {
        if (loopAnimator != null) {
            // Cancels an earlier loop so two animators never drive startAngle at once.
            loopAnimator.cancel();
        }
        // Running from 240 to 600 covers exactly one turn, so each repeat jumps back 360 degrees
        // and the spin looks continuous.
        ObjectAnimator valueAnimator1 = ObjectAnimator.ofFloat(this, "startAngle", 240f, 600f);
        valueAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
        valueAnimator1.setDuration(1000);
        valueAnimator1.setInterpolator(new LinearInterpolator());
        loopAnimator = valueAnimator1;
        // A detached view has no window token; the animator is then left for onAttachedToWindow to
        // start.
        if (getWindowToken() != null) {
            valueAnimator1.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loopAnimator != null && !loopAnimator.isStarted()) {
            loopAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (loopAnimator != null) {
            loopAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public float getStartAngle() {
        return startAngle;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rotation and gradient centre use viewWidth for both x and y, so they match the arc
        // centre only when the view is square.
        canvas.rotate(startAngle, viewWidth / 2f, viewWidth / 2f);
        if (!useSecondColor) {
            // The stops depend on sweepAngle, so the gradient is rebuilt on every frame; at 240
            // degrees the three colours sit at 0, 120 and 240 degrees.
            gradient = new SweepGradient(viewWidth / 2f, viewWidth / 2f, primaryColors, new float[] { 0f, sweepAngle / 360 / 2f, sweepAngle / 360 });
        }
        else {
            gradient = new SweepGradient(viewWidth / 2f, viewWidth / 2f, secondaryColors, new float[] { 0f, sweepAngle / 360 / 2f, sweepAngle / 360 });
        }
        paint.setShader(gradient);
        canvas.drawArc(arcBounds, strokeWidth, sweepAngle, false, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getHeight();
        // The 5 dp inset keeps the 4 dp stroke, half of which lies outside the arc path, inside
        // the view.
        arcBounds = new RectF(dpToPx(5f), dpToPx(5f), viewWidth - dpToPx(5f), viewHeight - dpToPx(5f));
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setSweepAngle(float sweepAngle) {
        // This setter does not invalidate; during the intro the redraw comes from setStartAngle,
        // which is animated in the same frames.
        this.sweepAngle = sweepAngle;
    }

    public void setUseSeconedColor (boolean useSecondColor) {
        this.useSecondColor = useSecondColor;
    }
}
