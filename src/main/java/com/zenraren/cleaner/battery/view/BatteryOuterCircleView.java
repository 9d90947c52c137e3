package com.zenraren.cleaner.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that spreads out from the centre of the view, drawn in white and fading as it grows. The
 * battery screen animates its radius through the "rediuO" property.
 */
public class BatteryOuterCircleView extends View {
    private Paint paint;
    private float radius;

    public BatteryOuterCircleView(Context context) {
        this(context, null);
    }

    public BatteryOuterCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(6));
        paint.setAntiAlias(true);
    }

    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The radius of the ring in dp.
     */
    public float getRediuO() {
        return radius;
    }

    /**
     * Sets the radius of the ring in dp and redraws it.
     */
    public void setRediuO(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.max(getWidth(), getHeight()) / 2f;
        float r = Math.min(dpToPx(radius), maxRadius);
        if (r <= 0 || maxRadius <= 0) {
            return;
        }
        // Opaque while small, nearly gone when it reaches the edge of the view.
        paint.setAlpha((int) (255 * (1 - 0.8f * r / maxRadius)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
