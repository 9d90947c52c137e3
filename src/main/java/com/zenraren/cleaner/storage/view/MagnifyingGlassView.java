/*
 * Animates a drawable image around a small circular orbit. initialize builds a 50 dp circle and
 * wraps it in a PathMeasure; startAnimation runs a repeating ValueAnimator over the circle's
 * length and turns each distance into an x/y point stored in position; onDraw paints the bitmap at
 * that point. position is shared between the animator's update listener and onDraw, so a frame
 * drawn before startAnimation places the image at the view's origin. stopAnimation detaches the
 * update listener before it ends the animator.
 */
package com.zenraren.cleaner.storage.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zenraren.cleaner.R;

import unnamed.DisplayTimeUtil;

public class MagnifyingGlassView extends View {
    private Paint paint;
    private float[] position;
    private PathMeasure pathMeasure;
    private ValueAnimator animator;

    public MagnifyingGlassView(Context context) {
        super(context);
        initialize();
    }

    public MagnifyingGlassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize();
    }

    /**
     * The arc spans 100 dp to 150 dp on both axes, converted to pixels. The orbit is centred at
     * (125, 125) dp with a 25 dp radius, giving a path length of about 2π × 25 ≈ 157 dp.
     */
    private void initialize() {
        RectF rect = new RectF(DisplayTimeUtil.dpToPx(100f), DisplayTimeUtil.dpToPx(100f), DisplayTimeUtil.dpToPx(150f), DisplayTimeUtil.dpToPx(150f));
        Path orbit = new Path();
        orbit.addArc(rect, 0.0f, 360.0f);
        this.paint = new Paint();
        this.paint.setColor(Color.TRANSPARENT);
        this.pathMeasure = new PathMeasure();
        // Passing forceClosed as true measures the arc as a closed loop, so distances from 0 up to
        // the full length map onto the whole circle.
        this.pathMeasure.setPath(orbit, true);
        this.position = new float[2];
    }

    public void startAnimation() {
        // Animated values are distances along the orbit, from 0 to its full length. Each lap takes
        // 2 s and restarts without end, and the DecelerateInterpolator slows the image toward the
        // end of every lap.
        animator = ValueAnimator.ofFloat(0.0f, this.pathMeasure.getLength());
        animator.setDuration(2000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float roadLength = (Float) animator.getAnimatedValue();
                // getPosTan writes the x/y point at this distance into position. The tangent is
                // not needed, so null is passed. postInvalidate then schedules onDraw, which reads
                // the point.
                pathMeasure.getPosTan(roadLength, position, null);
                postInvalidate();
            }
        });
        animator.start();
    }

    /**
     * Update listeners are removed first because end() jumps to the final value and would
     * otherwise push one more position and redraw.
     */
    public void stopAnimation() {
        if (this.animator != null) {
            this.animator.removeAllUpdateListeners();
            this.animator.end();
            this.animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // The image's top-left corner, not its centre, sits on the orbit point, so the drawn image
        // circles down and to the right of the orbit centre by its own size.
        Bitmap dot = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.ha)).getBitmap();
        canvas.drawBitmap(dot, this.position[0], this.position[1], null);
    }
}
