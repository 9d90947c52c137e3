/*
 * Draws a horizontal fill bar as a rounded rectangle. onDraw paints two colour layers into a
 * bitmap the size of the view, with the top layer covering only the left progressWidth pixels, and
 * uses that bitmap as the shader for a round-rect. startAnimation drives progressWidth from 0 to
 * the full width, invalidating on each step. onSizeChanged supplies the width and height that both
 * methods rely on.
 */
package com.zenraren.cleaner.boost.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.R;

public class CircleProgress extends View {
    private Paint paint;
    private float width;
    private float height;
    private float progressWidth;

    public CircleProgress(Context context){
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void startAnimation(){
        ValueAnimator animator = ValueAnimator.ofInt(0,100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value runs from 0 to 100 once over 4000 ms; with width 300, a value of 40
                // gives progressWidth 3 * 40 = 120. The width used is the one stored by
                // onSizeChanged, so before layout the bar stays at 0.
                progressWidth = width/100 * ((int)animation.getAnimatedValue());
                invalidate();
            }
        });
        animator.setDuration(4000);
        animator.setRepeatCount(0);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PaintDrawable paintDrawable = new PaintDrawable(
                CustomApplication.getInstance().getResources().getColor(R.color.ak)
        );
        PaintDrawable paintDrawable1 = new PaintDrawable(
                CustomApplication.getInstance().getResources().getColor(R.color.al)
        );
        LayerDrawable drawable = new LayerDrawable(new PaintDrawable[]{paintDrawable,paintDrawable1});
        drawable.setLayerInset(0,0,0,0,0);
        // Insetting the top layer from the right by width - progressWidth leaves it covering only
        // the left part: with width 300 and progressWidth 120 the right inset is 180, so the
        // second colour fills pixels 0 to 120.
        drawable.setLayerInset(1,0,0,
                (int)width - (int)progressWidth,
                0);

        // A new bitmap is made on each draw from the stored size; Bitmap.createBitmap rejects a
        // zero width or height, so onDraw relies on onSizeChanged having run with a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(((int)width),((int)height), Bitmap.Config.RGB_565);
        Canvas canvas1 = new Canvas(bitmap);
        drawable.setBounds(0,0,canvas1.getWidth(),canvas1.getHeight());
        drawable.draw(canvas1);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
        // Once a shader is set, the bitmap supplies the colours and the paint colour matters only
        // for its alpha; the 20-pixel corner radii round the bar's ends.
        paint.setColor(CustomApplication.getInstance().getResources().getColor(R.color.vb));
        paint.setShader(shader);
        canvas.drawRoundRect(new RectF(0,0,width,height),20,20,paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getMeasuredWidth();
        height = getHeight();
    }
}
