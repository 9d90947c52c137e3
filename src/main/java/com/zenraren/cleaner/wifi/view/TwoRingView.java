/*
 * Draws a white circular outline around a tinted disc, both centered in the view, and dims both
 * when the transparent flag is set. onMeasure stores the size used to find the center. onDraw
 * paints the outline and then the disc with one shared Paint. setTransparent switches the alpha
 * values and asks for a redraw.
 */
package com.zenraren.cleaner.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.R;

import unnamed.DisplayTimeUtil;

public class TwoRingView extends View{
    private Paint paint = new Paint();

    private int radius;
    private int innerRadius;
    private int measuredWidth;
    private int measuredHeight;
    private int strokeWidth;
    private int transparentAlpha;
    private boolean transparent = false;

    public TwoRingView(Context context) {
        super(context);
        init();
    }

    public TwoRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        radius = DisplayTimeUtil.dpToPx(120.0F);
        innerRadius = DisplayTimeUtil.dpToPx(112.0F);
        strokeWidth = DisplayTimeUtil.dpToPx(4.2F);
        // 153 out of 255 is 60 percent opacity, used for the outline and the inner paint when
        // transparent is set.
        transparentAlpha = 153;
    }

    //绘制外圈
    public void drawOuterRing(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        //外环圈透明度
        if(transparent) {
            paint.setAlpha(transparentAlpha);
        } else {
            paint.setAlpha(255);
        }
        // The stroke is centered on radius, so half of strokeWidth lies inside the circle and half
        // lies outside it.
        canvas.drawCircle((measuredWidth / 2), (measuredHeight / 2), radius, paint);
    }

    //填充颜色
    public void drawFill(Canvas canvas) {
        // setColor brings in the resource color's own alpha, which the setAlpha call below
        // replaces.
        paint.setColor(CustomApplication.getInstance().getResources().getColor(R.color.wl));
        paint.setStyle(Paint.Style.FILL);
        if(transparent) {
            paint.setAlpha(32);
        } else {
            paint.setAlpha(48);
        }
        // Shrinking by half the stroke width puts the disc's edge on the outline's inner edge, so
        // the disc drawn afterwards leaves the ring uncovered. strokeWidth/2 is integer division.
        canvas.drawCircle((measuredWidth / 2), (measuredHeight / 2), radius - strokeWidth/2, paint);
    }

    /**
     * Sets the shared paint to a white fill at 60 percent or full opacity, following the same
     * alpha rule as the outline.
     */
    public void configureInnerPaint(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        if(transparent) {
            paint.setAlpha(transparentAlpha);
        } else {
            paint.setAlpha(255);
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        drawOuterRing(canvas);
        drawFill(canvas);
        configureInnerPaint(canvas);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    public void setTransparent(boolean value) {
        transparent = value;
        // invalidate triggers a fresh onDraw that uses the new alpha values.
        invalidate();
    }

}
