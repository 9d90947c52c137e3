/*
 * Draws a circular progress arc that sweeps clockwise from the top, then grows a two-leg check
 * stroke inside it once progress reaches 100. onSizeChanged must run before drawing because it
 * sets the arc bounds, the radius and the path start that onDraw and setHookDelX extend. Both grow
 * the stroke on the same Path and leg counters: onDraw by one pixel per frame when autoDraw is on,
 * setHookDelX by a caller step.
 */
package com.zenraren.cleaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenraren.cleaner.R;

public class DrawHookView extends View {
    /**
     * Percentage of the circle; onDraw sweeps progress*360/100 degrees with integer math, so 25
     * gives 90.
     */
    private int progress = 0;
    private int centerX;
    private int centerY;
    private RectF arcRect;
    private int radius;

    private Paint paint;
    private Path path;

    /**
     * Leg offsets in pixels from (startX, centerY); the first leg runs down-right at 45 degrees
     * and stops at (radius - strokeWidth) / 3.
     */
    private int firstLegX = 0;
    private int firstLegY = 0;
    private int secondLegX = 0;
    private int secondLegY = 0;

    private int inset = 1;
    private int strokeWidth = 3;

    private boolean autoDraw = false;

    private float startAngle = -90;
    private int startX;

    public void setAutoDraw(boolean autoDraw) {
        this.autoDraw = autoDraw;
    }

    // Advances the hook stroke by the given step instead of one pixel per frame
    public void setHookDelX(int value) {
        if (firstLegX < (radius - strokeWidth) / 3) {
            // Clamping to the cap lets the equality check below fire even when the step
            // overshoots.
            firstLegX = Math.min(firstLegX + value, (radius - strokeWidth) / 3);
            firstLegY = firstLegX;
            path.lineTo(firstLegX + startX, centerY + firstLegY);
        }

        // At the cap the second leg starts from the corner, and firstLegX moves past the cap so
        // neither branch above runs again; with radius 60 and stroke 3 the corner is at 19.
        if (firstLegX == (radius - strokeWidth) / 3) {
            secondLegX = firstLegX;
            secondLegY = firstLegY;
            firstLegX += value;
            firstLegY += value;
        }

        // The second leg rises up-right until secondLegX passes radius - strokeWidth, 57 in that
        // example.
        if (firstLegX >= (radius - strokeWidth) / 3 && secondLegX <= radius - strokeWidth) {
            secondLegX += value;
            secondLegY -= value;
            path.lineTo(secondLegX + startX, centerY + secondLegY);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public DrawHookView(Context context) {
        super(context);
        initPaint();
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DrawHookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.hook_view_color));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        path = new Path();

        // The large corner radius rounds the joint between the two legs.
        CornerPathEffect cornerPathEffect = new CornerPathEffect(200);
        paint.setPathEffect(cornerPathEffect);

        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawArc(arcRect, startAngle, progress * 360 / 100, false, paint);

        //        画第一笔
        if (progress >= 100 && autoDraw) {
            if (firstLegX < (radius - strokeWidth) / 3) {
                firstLegX++;
                firstLegY++;
                path.lineTo(firstLegX + startX, centerY + firstLegY);
            }

            if (firstLegX == (radius - strokeWidth) / 3) {
                secondLegX = firstLegX;
                secondLegY = firstLegY;
                firstLegX++;
                firstLegY++;
            }

            //            画第二笔
            if (firstLegX >= (radius - strokeWidth) / 3 && secondLegX <= radius - strokeWidth) {
                secondLegX++;
                secondLegY--;
                path.lineTo(secondLegX + startX, centerY + secondLegY);
            }

        }

        // The hook path is drawn only once progress reaches 100.
        if (progress >= 100) {
            canvas.drawPath(path, paint);
        }

        if (autoDraw) {
            // A step of 2 every 10 ms reaches 100 after 50 frames, and redrawing continues while
            // autoDraw stays on.
            if (progress < 100) progress += 2;
            postInvalidateDelayed(10);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2;
        centerY = h / 2;
        radius = Math.min(w, h) / 2;
        arcRect = new RectF(centerX - radius + strokeWidth + inset, centerY - radius + strokeWidth + inset, centerX + radius - strokeWidth - inset, centerY + radius - strokeWidth - inset);

        // The stroke begins a fifth of the width, plus the stroke width, left of center.
        startX = centerX - w / 5 - strokeWidth;
        // This runs on every size change, so each resize starts a new contour in the shared path.
        path.moveTo(startX, centerY);
    }


}
