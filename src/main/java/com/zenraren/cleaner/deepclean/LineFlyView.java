/*
 * Draws white diagonal streaks that slide across the view, using two RxJava timers. A slow timer
 * picks the next of ten slots every 50 ms and starts a 500 ms animator that moves that slot's
 * endpoint. A fast timer redraws every 20 ms so the animator's progress shows on screen. Both
 * timers pass ticks only while running is true; they start when the view gets a size or is
 * reattached and are disposed on detach.
 */
package com.zenraren.cleaner.deepclean;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import unnamed.DisplayTimeUtil;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * 整理边的线
 */
public class LineFlyView extends View {
    private Paint linePaint;
    /**
     * Parallel per-slot state for the ten lines: index i in each array belongs to the same line,
     * launchLine rewrites one slot, and onDraw reads all ten.
     */
    private float[] lineOffsetX = new float[10];
    private float[] lineOffsetY = new float[10];
    private float[] lineStrokeWidths = new float[10];
    /**
     * Horizontal and vertical extent of each streak, so each segment is about 1.41 times this long
     * along its diagonal.
     */
    private float lineLength = DisplayTimeUtil.dpToPx(50f);
    private float viewWidth;
    private float viewHeight;
    private Disposable frameTicker;
    private Disposable lineTicker;
    /**
     * Gate for both timers: ticks that arrive while this is false are filtered out, so no line
     * starts and nothing is redrawn.
     */
    boolean running;

    public LineFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
    }

    public void startTicking() {
        // This runs from both onSizeChanged and onAttachedToWindow, so earlier subscriptions are
        // disposed first to avoid stacking duplicate timers.
        stopTicking();
        lineTicker = Flowable.interval(50, TimeUnit.MILLISECONDS)
                .onBackpressureDrop().filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        return running;
                    }
                }).onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // The tick count modulo 10 cycles through the slots, so each slot is
                        // reused every 500 ms, the same length as its animation.
                        launchLine((int) (aLong % 10));
                        invalidate();
                    }
                });
        // The animator only updates the arrays, so this 20 ms timer, about 50 frames per second,
        // is what makes the motion visible.
        frameTicker = Flowable.interval(20, TimeUnit.MILLISECONDS)
                .onBackpressureDrop().filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        return running;
                    }
                }).onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        invalidate();
                    }
                });
    }


    public void launchLine(final int i) {
        final Random random = new Random();
        // Random travel distance in [0, 2 × viewWidth); it is 0 until onSizeChanged has stored a
        // width.
        final float offset = viewWidth * 2 * random.nextFloat();
        lineStrokeWidths[i] = DisplayTimeUtil.dpToPx(2 + random.nextInt(1));
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setFloatValues(1f, 0f);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                // As p falls from 1 to 0, the endpoint slides from (offset, 0) to (0, offset);
                // with offset 600 it sits at (300, 300) halfway through.
                lineOffsetX[i] = p * offset;
                lineOffsetY[i] = (1 - p) * offset;
            }
        });
        valueAnimator.start();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < 10; i++) {
            linePaint.setStrokeWidth(lineStrokeWidths[i]);
            // Each segment runs from the endpoint to a point lineLength further left and
            // lineLength further down, which gives a 45 degree streak.
            canvas.drawLine(lineOffsetX[i] - lineLength, lineOffsetY[i] + lineLength, lineOffsetX[i], lineOffsetY[i], linePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getHeight();
        startTicking();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On reattach the timers restart only once a size is known; on the first attach
        // onSizeChanged has not run yet, and it starts them itself.
        if (viewWidth > 0) {
            startTicking();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing here stops both interval timers from firing after the view has left the
        // window.
        stopTicking();
        super.onDetachedFromWindow();
    }

    private void stopTicking() {
        if (lineTicker != null) {
            lineTicker.dispose();
            lineTicker = null;
        }
        if (frameTicker != null) {
            frameTicker.dispose();
            frameTicker = null;
        }
    }
}
