/*
 * Draws a white ring indicator: an arc of a circle centered in the view, a small dot at the arc's
 * top end, and, while spinning is set, a translucent halo with a solid white center at the arc's
 * other end. onMeasure stores the view size that every drawing step uses to find the center.
 * setSpinning turns the halo on or off and asks for a redraw. All three drawing steps share one
 * Paint, so each one sets the style and color it needs before drawing.
 */
package com.zenraren.cleaner.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DisplayTimeUtil;

public class SpinView extends View {
    private Paint paint = new Paint();
    private int radius;
    private int outerDotRadius;
    private int innerDotRadius;
    private int measuredWidth;
    private int measuredHeight;
    private int strokeWidth;
    private boolean spinning;

    public SpinView(Context context) {
        super(context);
        init();
    }

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Sizes come from DisplayTimeUtil.dpToPx. The arc, the dot and the halo all use the same
        // radius, so they line up on one circle.
        radius = DisplayTimeUtil.dpToPx(120.0F);
        outerDotRadius = DisplayTimeUtil.dpToPx(10.0F);
        innerDotRadius = DisplayTimeUtil.dpToPx(6.0F);
        strokeWidth = DisplayTimeUtil.dpToPx(4.2F);
    }

    //绘制圆环顶端的小点
    private void drawDot(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // On the canvas, y grows downward, so 270 degrees is the top of the circle: cos is about 0
        // and sin is -1. With a 120 px radius in a 300 by 300 view, the dot lands at (150, 30),
        // which is where the arc ends.
        int x = (measuredWidth / 2) + (int) (radius * Math.cos(Math.toRadians(270)));
        int y = (measuredHeight / 2) + (int) (radius * Math.sin(Math.toRadians(270)));
        // This is a stroke around a 0.5 radius circle, using the stroke width left on the paint by
        // drawRing, so it shows as a round dot about as wide as the ring's line.
        canvas.drawCircle(x, y, 0.5f, paint);
    }

    //绘制外圈白色小点
    private void drawGlow(Canvas canvas) {
        if (spinning) {
            paint.setStyle(Paint.Style.FILL);
            // At 60 degrees, cos is 0.5 and sin is about 0.866. For a 120 px radius in a 300 by
            // 300 view, the halo centers at (210, 253), the arc's start point, below and right of
            // center.
            int x = (measuredWidth / 2) + (int) (radius * Math.cos(Math.toRadians(60)));
            int y = (measuredHeight / 2) + (int) (radius * Math.sin(Math.toRadians(60)));
            paint.setColor(Color.parseColor("#10FFFFFF"));
            // setAlpha replaces the alpha parsed from the color string, so the halo is white at
            // alpha 48.
            paint.setAlpha(48);
            canvas.drawCircle(x, y, outerDotRadius, paint);
            paint.setColor(Color.WHITE);
            // Alpha goes back to 255 so the ring and dot drawn afterwards are opaque.
            paint.setAlpha(255);
            canvas.drawCircle(x, y, innerDotRadius, paint);
        }
    }

    //绘制圆弧
    private void drawRing(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        RectF mArcRect = new RectF();
        // Centers the box horizontally and vertically. The box is square with side radius *
        // 2.
        mArcRect.left = (measuredWidth - radius * 2)/ 2.0F;
        mArcRect.top = (measuredHeight - radius * 2)/ 2.0F;
        mArcRect.right = mArcRect.left + radius * 2;
        mArcRect.bottom = mArcRect.top + radius * 2;
        // The arc starts at 60 degrees and sweeps 210 degrees clockwise, ending at 270 degrees on
        // top. Passing false draws only the curve, with no lines to the center.
        canvas.drawArc(mArcRect, 60, 210, false, paint);
    }

    public void setSpinning(boolean value) {
        spinning = value;
        // invalidate asks for onDraw again, so the halo shows or hides at once.
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        // The halo is drawn first, so the ring and dot are painted over it.
        drawGlow(canvas);
        drawRing(canvas);
        drawDot(canvas);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        // These are stored for onDraw. Until a measure pass runs they are 0, and every shape is
        // placed around (0, 0).
        measuredHeight = getMeasuredHeight();
    }
}
