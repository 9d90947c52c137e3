package com.zenraren.cleaner.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water in a circle or a square: a front wave over a second one behind it, filled up to the water
 * level. waveShiftRatio moves both waves sideways (0 to 1 is one wave length, the view's width)
 * and waterLevelRatio sets the height of the water (0 empty, 1 full); animators drive both
 * through their setters. Nothing is drawn until setShowWave(true).
 */
public class WaveView2 extends View {

    public enum ShapeType {
        CIRCLE, SQUARE
    }

    /** The wave behind runs a quarter of a wave length ahead of the front one. */
    private static final float BEHIND_SHIFT = 0.25f;
    /** Horizontal distance between two points of a wave's outline, in px. */
    private static final float STEP = 2f;

    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();

    private ShapeType shapeType = ShapeType.CIRCLE;
    private boolean showWave;
    private float waveShiftRatio;
    private float waterLevelRatio = 0.5f;
    private float amplitudeRatio = 0.05f;

    public WaveView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontPaint.setStyle(Paint.Style.FILL);
        behindPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
        frontPaint.setColor(Color.WHITE);
        behindPaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
    }

    /**
     * A border of the given width in px around the shape; a width of 0 draws none.
     */
    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * The front wave's colour, then the colour of the wave behind it.
     */
    public void setWaveColor(int frontWaveColor, int behindWaveColor) {
        frontPaint.setColor(frontWaveColor);
        behindPaint.setColor(behindWaveColor);
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    /**
     * Height of a wave crest above the water level, as a share of the view's height.
     */
    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float border = borderPaint.getStrokeWidth();
        clipPath.reset();
        if (shapeType == ShapeType.CIRCLE) {
            clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f - border,
                    Path.Direction.CW);
        } else {
            clipPath.addRect(border, border, width - border, height - border, Path.Direction.CW);
        }
        if (showWave) {
            canvas.save();
            canvas.clipPath(clipPath);
            float waterTop = height * (1f - waterLevelRatio);
            float amplitude = height * amplitudeRatio;
            drawWave(canvas, behindPaint, width, height, waterTop, amplitude,
                    waveShiftRatio + BEHIND_SHIFT);
            drawWave(canvas, frontPaint, width, height, waterTop, amplitude, waveShiftRatio);
            canvas.restore();
        }
        if (border > 0) {
            float half = border / 2f;
            if (shapeType == ShapeType.CIRCLE) {
                canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f - half,
                        borderPaint);
            } else {
                canvas.drawRect(half, half, width - half, height - half, borderPaint);
            }
        }
    }

    /**
     * Fills the area under one sine wave whose length is the view's width, moved right by shift
     * wave lengths.
     */
    private void drawWave(Canvas canvas, Paint paint, int width, int height, float waterTop,
                          float amplitude, float shift) {
        wavePath.reset();
        wavePath.moveTo(0, height);
        for (float x = 0; x < width + STEP; x += STEP) {
            float px = Math.min(x, width);
            double angle = 2 * Math.PI * (px / width - shift);
            wavePath.lineTo(px, waterTop + (float) (amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }
}
