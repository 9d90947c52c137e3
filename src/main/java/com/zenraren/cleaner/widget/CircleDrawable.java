/*
 * Draws one anti-aliased filled circle whose color, center and radius are fixed at construction.
 * draw uses the stored center as plain canvas coordinates and never reads the drawable's bounds,
 * so the circle stays in the same place however the drawable is laid out or resized.
 */
package com.zenraren.cleaner.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable {

    private float radius;
    private int color;
    private final Paint paint;
    private int centerX;
    private int centerY;

    public CircleDrawable(int color, int centerX, int centerY, float radius) {
        this.color = color;
        this.radius = radius;
        this.centerX = centerX;
        this.centerY = centerY;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

}
