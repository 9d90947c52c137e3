package com.zenraren.cleaner.ui.view.junkprocess;

import android.graphics.Canvas;
import android.graphics.Paint;

import unnamed.AppLogger;

/**
 * Represents a single bubble falling down in a {@link JunkAnimView}
 * <p>
 * A {@link JunkBubble} uses the center point and radius of the circle to determine
 * how it should draw on the Canvas
 */

public class JunkBubble {

    private float centerX;
    private float centerY;
    private float radius;
    private float speedY;
    private float speedX;
    private float shrinkRate;

    public JunkBubble(float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    /**
     * Advances one frame. The radius shrinks only while the center has non-negative x and y, so a
     * bubble starting off the left or top edge keeps full size until it enters.
     */
    public void move() {
        centerX = centerX + speedX;
        centerY = centerY + speedY;

        if (isOnScreen()) {
            AppLogger.logInfo("bubble", "move: reduce radius");
            radius = radius - shrinkRate;
        }
    }

    public void setSpeedX(float speedX) {
        this.speedX = speedX;
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    public void setSpeedY(float speedY) {
        this.speedY = speedY;
    }

    public boolean isOnScreen() {
        return centerX >= 0 && centerY >= 0;
    }

    public void setShrinkRate(float shrinkRate) {
        this.shrinkRate = shrinkRate;
    }

    //用以检测该对象是否已移出可见区域
    public boolean isVisible(float bottomY) {
        // True once the lower edge has passed bottomY. Callers stop drawing the bubble then, but
        // keep moving it.
        return centerY + radius > bottomY && centerX + radius >= 0 && centerY + radius >= 0;
    }
}
