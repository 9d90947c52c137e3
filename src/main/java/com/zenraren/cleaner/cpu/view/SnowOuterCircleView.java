/*
 * Draws a white arc with an 8dp stroke that starts at the top of the view and sweeps clockwise by
 * sweepAngle. setRediuO sets the angle and redraws, and getRediuO reads it back.
 */
package com.zenraren.cleaner.cpu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SnowOuterCircleView extends View{

   public static int DURATION = 4000;
    private Paint paint;
    private float viewWidth;
    private float viewHeight;
    private Context context;

    private float sweepAngle;
    public SnowOuterCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sweepAngle = 0;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(8));
        paint.setAntiAlias(true);
    }

    public int dpToPx(float dp){
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    public float getRediuO() {
        return this.sweepAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rotating -90 degrees about the centre moves drawArc's zero angle from three o'clock to
        // twelve, so a sweep of 90 ends at the right side.
        canvas.rotate(-90,viewWidth/2,viewHeight/2);
        // The 5dp inset exceeds half the stroke width, so the ring stays inside the view.
        canvas.drawArc(new RectF(dpToPx(5),dpToPx(5),viewWidth-dpToPx(5),viewHeight-dpToPx(5)),0,sweepAngle,false,paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getHeight();

    }
    /**
     * 设置圆环扫过的角度
     *
     * @param radius 扫过的角度
     */
    public void setRediuO(final float radius) {
        this.sweepAngle = radius;
        invalidate();
    }
}
