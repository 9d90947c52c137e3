package com.zenraren.cleaner.junkclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring around the clean animation's icon: a faint full circle with a bright arc of angle
 * degrees over it, from the top clockwise. The clean animation turns angle from 360 down to 0.
 */
public class JunkClenProgress extends View {
    private float angle = 360f;
    private Paint trackPaint;
    private Paint arcPaint;
    private RectF arcBounds = new RectF();

    public JunkClenProgress(Context context) {
        this(context, null);
    }

    public JunkClenProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0x40FFFFFF);
        arcPaint = new Paint(trackPaint);
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth() / 2;
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(arcBounds, trackPaint);
        canvas.drawArc(arcBounds, -90f, angle, false, arcPaint);
    }
}
