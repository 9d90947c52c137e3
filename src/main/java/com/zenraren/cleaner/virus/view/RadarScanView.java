/*
 * Draws an animated radar: two pale rings pulse outward around the view's centre, and a rotating
 * sector with a white outline and a red scan line turns around a fixed point at 150dp. startScan
 * drives both parts. An RxJava interval ticking every 100 ms updates the ring fields. An
 * ObjectAnimator calls setSecond through the "second" property to move the sector. Each update
 * stores geometry in fields and calls invalidate, and onDraw only reads those fields. stopScan
 * ends both drivers, and setFirst applies the tick's ring logic to an int step.
 */
package com.zenraren.cleaner.virus.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class RadarScanView extends View {
    private Context context;

    //中间雷达波纹相关
    private Paint secondRingPaint; //第二个波纹的画笔
    private Paint firstRingPaint; //第一个波纹的画笔
    /**
     * Also sets how far a ring travels: its radius goes from 110dp at the start of a pulse to
     * 110dp plus this value at its end.
     */
    private float maxRingRadius; //最大波纹宽度 px
    private float firstRingRadius; //第一个波纹的半径
    private float secondRingRadius; //第二个波纹的半径
    private float firstRingWidth; //第一个波纹宽度
    private float secondRingWidth; //第二个波纹宽度
    private float firstRingAlpha; //第一个波纹透明度
    private float secondRingAlpha; //第二个波纹透明度

    //内部雷达扫描扇形相关
    private Paint sectorPaint; //扇形的画笔
    private Paint innerPaint; //内圆画笔，覆盖扇形，显示动态宽度的扇形边框
    private Paint outlinePaint; //外圆画笔，显示白色外边框
    private Paint sweepLinePaint; //显示扫描线的画笔
    private RectF sectorRect; //扇形的矩形
    private RectF outlineRect; //外圆边线的矩形
    private RectF innerRect; //内圆的矩形
    private float startAngle; //扫描起始角度
    private float sweepAngle; //扫描角度
    private float sweepMax; //扫描最大角度

    /**
     * Read by the interval's takeUntil predicate; once it is true, the next tick is still
     * delivered and then the stream completes.
     */
    private boolean running; //为true时停止计时
    private Disposable animSubscription; //计时订阅
    private ObjectAnimator sweepAnimator;

    /**
     * These are tick counts, not clock times; a pulse spans 20 ticks, about 2 s at 100 ms per
     * tick.
     */
    private long firstStart; //第一个波纹动画开始的时间
    private long firstEnd;   //第一个波纹动画结束的时间
    private long secondStart; //第二个波纹动画开始的时间
    private long secondEnd;   //第二个波纹动画结束的时间

    /**
     * Radius of the outline and of the inner cover at full sweep; setSecond scales it by the same
     * fraction as the sweep angle, so the border grows and shrinks with the sector.
     */
    private float innerRadius; //扫描边框的最大半径

    /**
     * Set in onSizeChanged; the rings are centred on half of these sizes, while the sector uses
     * fixed 150dp coordinates.
     */
    private int viewWidth;
    private int viewHeight;

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        maxRingRadius = dpToPx(40);

        secondRingPaint = new Paint();
        secondRingPaint.setStyle(Paint.Style.STROKE);
        secondRingPaint.setColor(Color.parseColor("#f5d1cf"));
        secondRingPaint.setAntiAlias(true);

        firstRingPaint = new Paint();
        firstRingPaint.setStyle(Paint.Style.STROKE);
        firstRingPaint.setColor(Color.parseColor("#f5d1cf"));
        firstRingPaint.setAntiAlias(true);

        // A 200dp square from 50dp to 250dp, so the sector's centre is at 150dp and its radius is
        // 100dp, matching the 150dp centre used in setSecond.
        sectorRect = new RectF(dpToPx(50), dpToPx(50), dpToPx(250), dpToPx(250));

        sectorPaint = new Paint();
        sectorPaint.setStyle(Paint.Style.FILL);
        sectorPaint.setColor(Color.parseColor("#f5d1cf"));
        sectorPaint.setAntiAlias(true);

        sweepLinePaint = new Paint();
        sweepLinePaint.setStyle(Paint.Style.FILL);
        sweepLinePaint.setColor(Color.parseColor("#f44336"));
        sweepLinePaint.setAntiAlias(true);

        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(dpToPx(2));
        outlinePaint.setAntiAlias(true);
        outlineRect = new RectF();

        innerPaint = new Paint();
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(Color.parseColor("#f5e7e6"));
        innerPaint.setAntiAlias(true);
        innerRect = new RectF();

        sweepMax = 120;
        innerRadius = dpToPx(85);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. density 1.5 and 85dp give
     * 127.5 + 0.5, which becomes 128.
     */
    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5f);
    }

    //停止扫描动画
    public void stopScan() {
        running = true;

        // Both checks let this run when no scan was started or when it was already stopped; only
        // the subscription and animator last stored by startScan are released.
        if (animSubscription != null && !animSubscription.isDisposed()) {
            animSubscription.dispose();
        }
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
            sweepAnimator = null;
        }
    }

    //启动扫描动画
    public void startScan() {
        // Cleared first, because a flag left true by stopScan would make takeUntil complete after
        // the first tick.
        running = false;
        //定时器，完成动画计时功能
        animSubscription = Flowable.interval(100, TimeUnit.MILLISECONDS)
                .takeUntil(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        return running;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        //每15次计时开始播放动画
                        if (tick % 15 == 0) {
                            if ((tick / 15) % 2 == 0) {
                                //双数次播放第一个波纹动画
                                firstStart = tick;
                                firstEnd = firstStart + 20;
                            } else {
                                //单数次播放第二个波纹动画
                                secondStart = tick;
                                secondEnd = secondStart + 20;
                            }
                        }

                        //动画时间内动画
                        if (tick <= firstEnd && tick >= firstStart) {
                            // With 40dp as the maximum width: tick 5 gives width 20dp, radius
                            // 120dp, alpha 0.6; tick 10 gives 40dp and 130dp; tick 15 gives width
                            // 20dp, radius 110 + 10 + 20 = 140dp, alpha 0.3; tick 20 gives width
                            // 0, radius 150dp, alpha 0. The stroke's inner edge stays at 110dp
                            // while it grows, and its outer edge stays at 150dp while it shrinks.
                            if (tick <= firstStart + 10) {
                                //前10次增宽度和半径，透明度不变
                                firstRingWidth = (tick - firstStart) * maxRingRadius / 10;
                                firstRingRadius = dpToPx(110) + firstRingWidth / 2;
                                firstRingAlpha = 0.6f;
                            } else {
                                //后10次减宽度，增半径，减透明度
                                firstRingWidth = (firstEnd - tick) * maxRingRadius / 10;
                                firstRingRadius = dpToPx(110) + (maxRingRadius - firstRingWidth) / 2 + maxRingRadius / 2;
                                firstRingAlpha = ((float) (firstEnd - tick) / 10) * 0.6f;
                            }
                        }

                        //动画时间内动画
                        if (tick <= secondEnd && tick >= secondStart) {
                            if (tick <= secondStart + 10) {
                                //前10次增宽度和半径，透明度不变
                                secondRingWidth = (tick - secondStart) * maxRingRadius / 10;
                                secondRingRadius = dpToPx(110) + secondRingWidth / 2;
                                secondRingAlpha = 0.6f;
                            } else {
                                //后10次减宽度，增半径，减透明度
                                secondRingWidth = (secondEnd - tick) * maxRingRadius / 10;
                                secondRingRadius = dpToPx(110) + (maxRingRadius - secondRingWidth) / 2 + maxRingRadius / 2;
                                secondRingAlpha = ((float) (secondEnd - tick) / 10) * 0.6f;
                            }
                        }

                        invalidate();
                    }
                });

        // The animator sets "second" by calling setSecond, stepping from 0 to 36 over 1.5 s and
        // repeating; each step turns the sector 10 degrees, so one full turn takes 1.5 s.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "second", 0, 36);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        sweepAnimator = animator;
        animator.start();
    }

    /**
     * Backing values for setFirst and setSecond; each setter compares against the stored value, so
     * a repeated value causes no recalculation or redraw.
     */
    int first;
    int second;

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    /**
     * Order matters: rings first, then the pale sector, then the inner fill over it at the same
     * angles, so only a band between the scaled inner radius and 100dp stays visible, then the
     * scan line and outline on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制波纹
        secondRingPaint.setStrokeWidth(secondRingWidth);
        secondRingPaint.setAlpha((int) (secondRingAlpha * 255));
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, secondRingRadius, secondRingPaint);

        firstRingPaint.setStrokeWidth(firstRingWidth);
        firstRingPaint.setAlpha((int) (firstRingAlpha * 255));
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, firstRingRadius, firstRingPaint);

        canvas.drawArc(sectorRect, startAngle, sweepAngle, true, sectorPaint);

        //内圆覆盖扇形
        canvas.drawArc(innerRect, startAngle, sweepAngle, true, innerPaint);

        //中间的扫描线
        canvas.drawArc(sectorRect, startAngle + sweepAngle - dpToPx(1), dpToPx(1), true, sweepLinePaint);

        canvas.drawArc(outlineRect, startAngle, sweepAngle, false, outlinePaint);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }


    /**
     * Runs the interval's ring schedule with the argument as the tick count and writes the same
     * start, end, width, radius and alpha fields.
     */
    public void setFirst(int first) {
        if (this.first != first) {
            this.first = first;

            //每15次开始播放动画
            if (first % 15 == 0) {
                if ((first / 15) % 2 == 0) {
                    //双数次播放第一个波纹动画
                    firstStart = first;
                    firstEnd = firstStart + 20;
                } else {
                    //单数次播放第二个波纹动画
                    secondStart = first;
                    secondEnd = secondStart + 20;
                }
            }

            //动画时间内动画
            if (first <= firstEnd && first >= firstStart) {

                if ((first <= firstStart + 10)) {
                    //前10次增宽度和半径，透明度不变
                    firstRingWidth = (first - firstStart) * maxRingRadius / 10;
                    firstRingRadius = dpToPx(110) + firstRingWidth / 2;
                    firstRingAlpha = 0.6f;
                } else {
                    //后10次减宽度，增半径，减透明度
                    firstRingWidth = (firstEnd - first) * maxRingRadius / 10;
                    firstRingRadius = dpToPx(110) + (maxRingRadius - firstRingWidth) / 2 + maxRingRadius / 2;
                    firstRingAlpha = ((float) (firstEnd - first) / 10) * 0.6f;
                }
            }

            //动画时间内动画
            if (first <= secondEnd && first >= secondStart) {

                if ((first <= secondStart + 10)) {
                    //前10次增宽度和半径，透明度不变
                    secondRingWidth = (first - secondStart) * maxRingRadius / 10;
                    secondRingRadius = dpToPx(110) + secondRingWidth / 2;
                    secondRingAlpha = 0.6f;
                } else {
                    //后10次减宽度，增半径，减透明度
                    secondRingWidth = (secondEnd - first) * maxRingRadius / 10;
                    secondRingRadius = dpToPx(110) + (maxRingRadius - secondRingWidth) / 2 + maxRingRadius / 2;
                    secondRingAlpha = ((float) (secondEnd - first) / 10) * 0.6f;
                }
            }

            invalidate();
        }
    }

    public void setSecond(int second) {
        if (this.second != second) {
            Log.d("setFirst", "" + second);
            this.second = second;
            // Step s moves the start 10 degrees clockwise from the top: s=0 gives -90, s=9 gives 0
            // (3 o'clock), s=27 gives 180.
            startAngle = second % 36 * 10 - 90;

            // Steps 0 to 11 grow and 12 to 35 shrink. Below 12 the fraction is s/12: s=6 gives a
            // 60-degree sweep and an outline radius of half innerRadius. From 12 on, the fraction
            // is 1 - (s-12)/24: s=12 gives the full 120 degrees, and s=24 gives 60 again.
            if (second % 36 < 12) {
                sweepAngle = ((second % 36) % 12.0f) / 12.0f * sweepMax;
                outlineRect.set(dpToPx(150) - innerRadius * (((second % 36) % 12.0f) / 12.0f), dpToPx(150) - innerRadius * (((second % 36) % 12.0f) / 12.0f),
                        dpToPx(150) + innerRadius * (((second % 36) % 12.0f) / 12.0f), dpToPx(150) + innerRadius * (((second % 36) % 12.0f) / 12.0f));
                // The inner cover has the outline's size but is shifted 1dp up and left; at s=0
                // both rects shrink to a point.
                innerRect.set(dpToPx(150) - innerRadius * (((second % 36) % 12.0f) / 12.0f) - dpToPx(1), dpToPx(150) - innerRadius * (((second % 36) % 12.0f) / 12.0f) - dpToPx(1),
                        dpToPx(150) + innerRadius * (((second % 36) % 12.0f) / 12.0f) - dpToPx(1), dpToPx(150) + innerRadius * (((second % 36) % 12.0f) / 12.0f) - dpToPx(1));
            } else {
                sweepAngle = sweepMax - ((second % 36) - 12) % 24.0f / 24.0f * sweepMax;
                outlineRect.set(dpToPx(150) - innerRadius * (1 - ((second % 36) - 12) % 24.0f / 24.0f), dpToPx(150) - innerRadius * (1 - ((second % 36) - 12) % 24.0f / 24.0f),
                        dpToPx(150) + innerRadius * (1 - ((second % 36) - 12) % 24.0f / 24.0f), dpToPx(150) + innerRadius * (1 - ((second % 36) - 12) % 24.0f / 24.0f));
                innerRect.set(dpToPx(150) - innerRadius * (1 - ((second % 36) - 12) % 24.0f / 24.0f) - dpToPx(1), dpToPx(150) - innerRadius * (1 - ((second % 36) - 12) % 24.0f / 24.0f) - dpToPx(1),
                        dpToPx(150) + innerRadius * (1 - ((second % 36) - 12) % 24.0f / 24.0f) - dpToPx(1), dpToPx(150) + innerRadius * (1 - ((second % 36) - 12) % 24.0f / 24.0f) - dpToPx(1));
            }
            invalidate();
        }
    }

}
