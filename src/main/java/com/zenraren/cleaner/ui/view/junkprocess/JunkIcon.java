/*
 * Moves and draws one falling icon as a square Rect around its center. JunkAnimView sets the
 * drawable id, bounds, speeds and decay, then calls draw and move once per frame. move works in
 * whole pixels, and isVisible reports when the icon has passed a bottom line.
 */
package com.zenraren.cleaner.ui.view.junkprocess;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import unnamed.AppLogger;

/**
 * A falling junk icon, drawn with a {@link Drawable} from the current resources
 */

public class JunkIcon {

    private Rect bounds;
    private int drawableId;
    private float speedX;
    private float speedY;
    private float radiusDecay;

    public void move() {

        // The half-size is read back from bounds each frame, so each step's decay applies to the
        // previous frame's truncated size; the int casts drop fractions, so center 100 with speedX
        // -0.6 becomes 99.
        final int radius = bounds.width() / 2;

        int centerX = bounds.centerX();
        int centerY = bounds.centerY();

        centerX = (int) (centerX + speedX);
        centerY = (int) (centerY + speedY);

        //centerY进入屏幕后开始缩小半径
        int radiusY = radius;
        if (centerY > 0) {
            radiusY = (int) (radiusY - radiusDecay);
        }

        AppLogger.logInfo("JunkProcessIcon", "move: " + centerX + "centerY: " + centerY +
                "radius: " + radiusY);

        bounds.set(centerX - radiusY, centerY - radiusY, centerX + radiusY, centerY + radiusY);
    }

    public void setSpeedX(float speedX) {
        this.speedX = speedX;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void draw(Context context, Canvas canvas) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        drawable.setBounds(bounds);
        drawable.draw(canvas);
    }


    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public void setRadiusDecay(float radiusDecay) {
        this.radiusDecay = radiusDecay;
    }

    public void setSpeedY(float speedY) {
        this.speedY = speedY;
    }

    //用以检测该对象是否已移出可见区域
    public boolean isVisible(float bottomY) {
        // True once the top edge reaches bottomY; JunkAnimView uses this to stop drawing the icon
        // and to end the run.
        return bounds.top >= bottomY && bounds.bottom >= 0;
    }
}
