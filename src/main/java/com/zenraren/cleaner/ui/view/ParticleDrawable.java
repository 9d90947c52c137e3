package com.zenraren.cleaner.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * One firework burst: a ring of coloured sparks around the centre of the bounds, scaled to fit
 * them.
 */
public class ParticleDrawable extends Drawable {

    private static final int PARTICLE_COUNT = 12;
    private static final int[] COLORS = {0xFFFFCA28, 0xFFFF7043, 0xFF42A5F5, 0xFF66BB6A, 0xFFAB47BC};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float spark = Math.max(radius / 10f, 1f);
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            double angle = 2 * Math.PI * i / PARTICLE_COUNT;
            paint.setColor(COLORS[i % COLORS.length]);
            paint.setAlpha(alpha);
            canvas.drawCircle(cx + (float) Math.cos(angle) * (radius - spark),
                    cy + (float) Math.sin(angle) * (radius - spark), spark, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
