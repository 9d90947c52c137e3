package com.zenraren.cleaner.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenraren.cleaner.R;

/**
 * A ring that shows a percentage: a faint full circle with an arc over it that starts at the top
 * and runs clockwise, 3.6 degrees per percent.
 */
public class CircularProgress extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private int progress;

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float ringWidth = getResources().getDimension(R.dimen.circular_progress_width);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(ringWidth);
        trackPaint.setColor(getResources().getColor(R.color.circular_progress_track));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.circular_progress_color));
    }

    /**
     * Shows the given percentage; values outside 0 to 100 show an empty or a full ring.
     */
    public void setCircularProgress(int percent) {
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        ringBounds.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(ringBounds, 0, 360, false, trackPaint);
        if (progress > 0) {
            canvas.drawArc(ringBounds, -90, 360f * progress / 100, false, progressPaint);
        }
    }
}
