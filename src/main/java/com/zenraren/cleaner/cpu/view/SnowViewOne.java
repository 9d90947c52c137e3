/*
 * Draws a white six-armed snowflake centred in the view: a 25dp ring and six identical arms, each
 * a spoke with a dot at its tip and two side branches with dots. One arm is drawn pointing up,
 * then the canvas turns 60 degrees about the centre, and the loop repeats. Sizes are fixed in dp,
 * and the view's size only sets the centre.
 */
package com.zenraren.cleaner.cpu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SnowViewOne extends View {

    private Paint outerPaint;
    private float outerRadius;

    private Paint linePaint;

    private Paint dotPaint;
    private float dotRadius;

    private float viewWidth;
    private float viewHeight;
    private Context context;

    public SnowViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        outerRadius = dpToPx(25);

        outerPaint = new Paint();
        outerPaint.setColor(Color.WHITE);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(dpToPx(10));
        outerPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dpToPx(10));
        linePaint.setAntiAlias(true);

        // With a 5dp stroke centred on a 2.5dp radius, each dot covers everything within 5dp of
        // its centre and appears as a solid disc.
        dotRadius = dpToPx(2.5f);

        dotPaint = new Paint();
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeWidth(dpToPx(5));
        dotPaint.setAntiAlias(true);

    }

    public int dpToPx(float dp) {
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(viewWidth/2,viewHeight/2,this.outerRadius,outerPaint);
        // Six turns of 60 degrees total 360, so the canvas ends back at its starting orientation.
        for (int i = 0;i<6;i++){
            // The spoke starts 25dp above the centre, at the ring, and ends at 65dp.
            canvas.drawLine(viewWidth/2,viewHeight/2-dpToPx(25),viewWidth/2,viewHeight/2-dpToPx(65),linePaint);
            canvas.drawCircle(viewWidth/2,viewHeight/2-dpToPx(65),this.dotRadius,dotPaint);


            // The side branches leave the spoke 45dp above the centre and run 20dp sideways and
            // 10dp up, ending at 55dp.
            canvas.drawLine(viewWidth/2,viewHeight/2-dpToPx(45),viewWidth/2-dpToPx(20),viewHeight/2-dpToPx(55),linePaint);
            canvas.drawCircle(viewWidth/2-dpToPx(20),viewHeight/2-dpToPx(55),dotRadius,dotPaint);

            canvas.drawLine(viewWidth/2,viewHeight/2-dpToPx(45),viewWidth/2+dpToPx(20),viewHeight/2-dpToPx(55),linePaint);
            canvas.drawCircle(viewWidth/2+dpToPx(20),viewHeight/2-dpToPx(55),dotRadius,dotPaint);

            canvas.rotate(60,viewWidth/2,viewHeight/2);

        }


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getHeight();
    }
}
