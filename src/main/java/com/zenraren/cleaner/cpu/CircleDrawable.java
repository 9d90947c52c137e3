/*
 * Paints one anti-aliased filled circle in a single color, with the center and radius fixed by the
 * constructor; nothing shown changes them later, and the drawable's own bounds are not used.
 */
package com.zenraren.cleaner.cpu;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable {

    private int color;
    private float radius;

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
        // Coordinates are in the canvas's space, not offset by getBounds(), so placement depends
        // on where the caller draws.
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
