/*
 * Draws a dial bitmap that spins and shrinks, with a stroked arc around it, in two animation
 * phases. startAnimation spins the dial 25 turns in 5 s at a linear rate and reports the elapsed
 * fraction to the listener on every frame. When the spin ends, finishAnimator runs the arc
 * sweep-away and the dial shrink together for 500 ms, then calls onFinished. The animators write
 * rotation, arcStart and scale, and onDraw reads them. Both phases call the listener, so
 * setOnFansListener must be called before startAnimation.
 */
package com.zenraren.cleaner.cpu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.zenraren.cleaner.R;

import unnamed.DisplayTimeUtil;

public class CpuView extends View {
    private Paint arcPaint;
    private Bitmap dialBitmap;
    /**
     * onProgress receives the spin's elapsed fraction from 0 to 1; onFinished runs after the
     * shrink phase ends.
     */
    public static interface ProgressListener {
        void onProgress(float progress);
        void onFinished();
    }

    /**
     * The spin animator moves this through 0 to 9000 degrees; setRotate accepts angles past 360.
     */
    private int rotation = 0;
    private RectF arcBounds;
    /**
     * Canvas angles start at three o'clock and run clockwise, so -90 begins the arc at twelve
     * o'clock.
     */
    private int arcStart = -90;
    int strokeWidth;
    int barWidthOrSize;
    private ProgressListener listener;
    private ValueAnimator rotationAnimator;
    private float scale = 1.0f;
    private ValueAnimator arcAnimator;
    private AnimatorSet finishAnimator;
    private Matrix matrix = new Matrix();

    // region View constructors
    public CpuView(Context context) {
        this(context, null);
    }

    public CpuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CpuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @SuppressWarnings("RedundantCast")
    private void initView() {
        BitmapFactory.Options dialOptions = new BitmapFactory.Options();
        // This 160 dp value is also the fixed measured size and the size of the arc bounds.
        barWidthOrSize = DisplayTimeUtil.dpToPx(getContext(), 160);
        strokeWidth = DisplayTimeUtil.dpToPx(getContext(), 1);
        dialOptions.outHeight = barWidthOrSize;
        dialOptions.outWidth = barWidthOrSize;

        dialBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.i9, dialOptions);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(getResources().getColor(R.color.dq));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        // The arc's square is inset by 1 px on each side from the view's square.
        arcBounds = new RectF(1, 1, barWidthOrSize - 1, barWidthOrSize - 1);

        // 9000 degrees in 5000 ms at a linear rate is 1800 degrees per second, or five turns each
        // second.
        rotationAnimator = ValueAnimator.ofInt(0, 25 * 360);
        rotationAnimator.setDuration(5000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (int) animation.getAnimatedValue();

                // With a linear interpolator the fraction tracks elapsed time, so progress moves
                // evenly from 0 to 1.
                float progress = (float) animation.getAnimatedFraction();
                listener.onProgress(progress);
                invalidate();
            }
        });
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Chains the second phase onto the end of the spin.
                finishAnimator.start();
            }
        });

        // onDraw sweeps 270 - arcStart degrees. At -90 that is 360, a full ring; at 90 it is 180;
        // at 270 it is 0, so the arc closes to nothing while its start moves clockwise.
        arcAnimator = ValueAnimator.ofInt(-90, 270);
        arcAnimator.setDuration(500);
        arcAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        arcAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                arcStart = value;
                invalidate();
                Log.d("CpuView", "onAnimationUpdate: " + value);
            }
        });

        // Shrinks the dial from full size to nothing around the view's centre while the arc
        // closes.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, 0f);
        scaleAnimator.setDuration(500);
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                scale = value;
                invalidate();
            }
        });

        finishAnimator = new AnimatorSet();
        finishAnimator.playTogether(arcAnimator, scaleAnimator);
        finishAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onFinished();
            }
        });
    }

    public void startAnimation() {
        rotationAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotation and scale both pivot on the centre, for example 240 for a 480 px size after
        // integer division.
        matrix.setRotate(rotation, barWidthOrSize / 2, barWidthOrSize / 2);
        matrix.postScale(scale, scale, barWidthOrSize / 2, barWidthOrSize / 2);
        canvas.drawBitmap(dialBitmap, matrix, null);
        // With useCenter false only the stroked arc is drawn, with no wedge lines to the centre.
        canvas.drawArc(arcBounds, arcStart, 270 - arcStart, false, arcPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints and always reports the 160 dp square.
        setMeasuredDimension(barWidthOrSize, barWidthOrSize);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnFansListener(ProgressListener listener) {
        this.listener = listener;
    }
}
