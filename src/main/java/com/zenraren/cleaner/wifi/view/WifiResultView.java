/*
 * Draws an animated white check mark inside a circle. Frame by frame, a full ring is swept
 * counterclockwise, then the tick's short stroke grows down and to the right, then its long stroke
 * grows up and to the right until the tip passes radius. onDraw advances all progress fields by
 * step on each frame and requests the next frame after frameDelay ms until that point. drawTick
 * draws the finished shape in one pass when both phase flags are false. All geometry is fixed in
 * init from DisplayTimeUtil.dpToPx(200), not from the measured view size.
 */
package com.zenraren.cleaner.wifi.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DisplayTimeUtil;

public class WifiResultView extends View{
    /**
     * Arc progress in percent. The last step overshoots 100 (96 + 6 = 102).
     */
    private int arcProgress = 0;
    /**
     * Pixel offsets of the short stroke's end from (centerX, centerY). Both grow by the same
     * amount, which gives a 45 degree line.
     */
    private int lineProgressX = 0;
    private int lineProgressY = 0;
    /**
     * Offset of the long stroke's tip from the center. In drawProgress it stays 0 until the short
     * stroke is done.
     */
    private int tipX = 0;
    private int tipY = 0;

    Paint paint;
    RectF arcRect;
    int centerX;
    int centerY;
    int radius;
    float size;

    /**
     * Per-frame increment, used both as a percent of the arc and as pixels of each stroke.
     */
    int step = 6;
    /**
     * Latches once the short stroke finishes, so the tip is placed at that stroke's end only once.
     */
    boolean reachedEnd = false;
    private int strokeWidthPx = 24;
    /**
     * Milliseconds between frames, passed to postInvalidateDelayed.
     */
    private int frameDelay = 6;
    private boolean ringPhase = true;
    private boolean linePhase = true;

    public WifiResultView(Context context) {
        super(context);
        init();
    }

    public WifiResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WifiResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public WifiResultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void drawTick(Canvas canvas) {
        //从中心开始绘制一个点
        canvas.drawCircle(centerX, centerY, 0.1F, paint);
        //绘制点到45度
        canvas.drawLine(centerX, centerY, centerX + radius / 3.0F, centerY + radius / 3.0F, paint);
        // Fixed tip offset. With radius 76 it is (66, -14), up and to the right of the short
        // stroke's end at about (25.33, 25.33).
        tipX = radius - 10;
        tipY = -radius / 2 + 24;
        //画中间的一个小点
        canvas.drawCircle(centerX + radius / 3.0F - strokeWidthPx/4f, centerY + radius / 3.0F - 4.65F, 0.03F, paint);
        //画穿过点
        canvas.drawLine(centerX + radius / 3.0F - strokeWidthPx/2f + 9.5F, centerY + radius / 3.0F - 9.5F, centerX + tipX , centerY + tipY, paint);
        //画端点
        canvas.drawCircle(centerX + tipX, centerY + tipY, 0.1F, paint);
    }

    private void resetState() {
        size = DisplayTimeUtil.dpToPx(200.0F);
        ringPhase = true;
        linePhase = true;
    }

    private void drawProgress(Canvas canvas) {
        if (arcProgress < 100) {
            arcProgress += step;
        }
        //绘制弧线
        canvas.drawArc(arcRect, 235, arcProgress * -360 / 100, false, paint);

        if (arcProgress >= 100) {
            // With radius 76, radius/3 is 25. The offsets go 0, 6, ..., 24, 30 and stop at 30.
            if (lineProgressX < radius /3) {
                lineProgressX += step;
                lineProgressY += step;
            }
            //绘制point
            canvas.drawCircle(centerX, centerY, 0.1F, paint);
            //绘制point到45度
            canvas.drawLine(centerX, centerY, centerX + lineProgressX, centerY + lineProgressY , paint);

            if (lineProgressX >= radius /3) {
                if (!reachedEnd) {
                    // The long stroke starts where the short one ended, at (30, 30) in the
                    // example.
                    tipX = lineProgressX;
                    tipY = lineProgressY;
                    reachedEnd = true;
                }
                //画中间的一个小点
                canvas.drawCircle(centerX + lineProgressX - strokeWidthPx/4f + 4.6F, centerY + lineProgressY - 3.4F + 3.0F, 0.005F, paint);

                // The tip moves 6 right and 6 up per frame (30, 36, ..., 72, 78) and stops once
                // tipX passes radius 76.
                if (tipX <= radius) {
                    tipX += step;
                    tipY -= step;
                }
                //画穿过点
                canvas.drawLine(centerX + lineProgressX - strokeWidthPx/2f + 4.4F, centerY + lineProgressY + 4.4F, centerX + tipX , centerY + tipY, paint);
            }
        }

        // The loop ends only when tipX exceeds radius. Before the tip phase, tipX is still 0, so
        // the arc frames and short-stroke frames also keep requesting redraws. Because state
        // advances inside onDraw, any extra redraw also moves the animation forward.
        if (tipX <= radius) {
            postInvalidateDelayed(frameDelay);
        } else {
            //画端点
            canvas.drawCircle(centerX + tipX, centerY + tipY, 0.2F, paint);
        }
    }

    void init() {
        resetState();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidthPx);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);//抗锯齿
        // With size 200 px: centerY is 100, radius is 100 - 24 = 76, and centerX is 100 - 40 = 60.
        // Subtracting the stroke width keeps the thick ring inside the size box.
        centerY = (int) (size / 2.0F);
        radius = (int) (size / 2.0F) - strokeWidthPx;
        centerX = (int) (centerY - size / 5.0F);

        // The arc's box is centered on (centerY, centerY), so the ring is centered there, while
        // the tick starts 40 px to the left at centerX.
        arcRect = new RectF(centerY - radius, centerY - radius, centerY + radius, centerY + radius);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // resetState sets both flags true, so this animated path is the one that runs.
        if (ringPhase && linePhase) {
            //绘制圆弧和直线
            drawProgress(canvas);
        }
        if (!ringPhase && !linePhase) {
            //直接绘制完整的对勾
            drawTick(canvas);
        }
    }
}
