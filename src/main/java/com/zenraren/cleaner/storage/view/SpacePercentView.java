/*
 * A horizontal bar that shows how a total splits among five byte counts as stacked colour bands
 * over a background colour. computePercents turns the counts into whole-number shares, and
 * animatePercents grows the drawn scale from 30% to 100% of the view width over one second,
 * redrawing on each frame. onDraw layers the bands into a bitmap and uses that bitmap as a shader
 * to fill a rounded rectangle. onSizeChanged supplies the width and height that both the animation
 * and the drawing rely on.
 */
package com.zenraren.cleaner.storage.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.R;

public class SpacePercentView extends View {
    /**
     * These are whole-number percentages of the total, in the order audio, image, doc, video, apk.
     * They are stored as long but truncated through an int cast.
     */
    private long firstPercent;
    private long secondPercent;
    private long thirdPercent;
    private long fourthPercent;
    private long fifthPercent;
    private float viewWidth;
    private float viewHeight;
    private Paint paint;
    /**
     * This is the pixel width that 100% maps to. It starts at 0, so only the base layer shows
     * until animatePercents runs.
     */
    private float animatedWidth;

    public SpacePercentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void computePercents(long totalSpace, long audioSpace, long imageSpace, long videoSpace, long docSpace, long apkSpace) {
        // Each share is truncated toward zero, so 333 of 1000 gives 33 and the five shares can sum
        // to less than 100. A total of 0 yields NaN or Infinity in float, and the int cast turns
        // those into 0 or Integer.MAX_VALUE.
        firstPercent = (int) ((float)audioSpace / totalSpace * 100);
        secondPercent = (int) ((float)imageSpace / totalSpace * 100);
        thirdPercent = (int) ((float)docSpace / totalSpace * 100);
        fourthPercent = (int) ((float)videoSpace / totalSpace * 100);
        fifthPercent = (int) ((float)apkSpace / totalSpace * 100);
    }

    public void animatePercents(long totalSpace, long audioSpace, long imageSpace, long videoSpace, long docSpace, long apkSpace) {
        computePercents(totalSpace, audioSpace, imageSpace, videoSpace, docSpace, apkSpace);
        // Counting from 30 rather than 0 makes the bands first appear at 30% of their final
        // length.
        final ValueAnimator animator = ValueAnimator.ofInt(30, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {   //监听properityAnimator的值的变化
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // This converts the animated percent into pixels; for example, 50 on a 400-pixel
                // view gives 200. If onSizeChanged has not run yet, viewWidth is 0 and so is the
                // result.
                animatedWidth = (Integer) valueAnimator.getAnimatedValue() * (viewWidth / 100);
                invalidate();
            }
        });
        animator.setDuration(1000);
        animator.setRepeatCount(0);
        // With a repeat count of 0 the animation runs once, so the reverse mode has no visible
        // effect.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layer 0 fills the whole bar, and each later layer covers a shorter span from the left
        // edge. What stays visible of each layer is the gap between its right edge and that of the
        // layer above it.
        Drawable[] layers = new Drawable[] {new PaintDrawable(CustomApplication.getInstance().getResources().getColor(R.color.v7)),
                new PaintDrawable(CustomApplication.getInstance().getResources().getColor(R.color.va)),
                new PaintDrawable(CustomApplication.getInstance().getResources().getColor(R.color.v4)),
                new PaintDrawable(CustomApplication.getInstance().getResources().getColor(R.color.v_)),
                new PaintDrawable(CustomApplication.getInstance().getResources().getColor(R.color.vc)),
                new PaintDrawable(CustomApplication.getInstance().getResources().getColor(R.color.vb))};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0,0,0,0,0);
        // The right inset is the width minus the scaled cumulative share. Take width 400 and
        // animatedWidth 400, with shares of audio 10, image 20, doc 5, video 30 and apk 5. The
        // layers then end at 280, 260, 240, 160 and 40 px, leaving the bands 0-40 for audio,
        // 40-160 for video, 160-240 for image, 240-260 for doc and 260-280 for apk.
        layerDrawable.setLayerInset(1,0,0, (int)viewWidth - (int)((animatedWidth / 100) * (firstPercent + thirdPercent+secondPercent+fourthPercent+fifthPercent)),0);
        layerDrawable.setLayerInset(2,0,0, (int)viewWidth - (int)((animatedWidth / 100) * (firstPercent + thirdPercent+secondPercent+ fourthPercent)), 0);
        layerDrawable.setLayerInset(3,0,0, (int)viewWidth - (int)((animatedWidth / 100) * (firstPercent + fourthPercent+secondPercent)), 0);
        layerDrawable.setLayerInset(4, 0, 0, (int) viewWidth - (int) ((animatedWidth / 100) * (firstPercent + fourthPercent)), 0);
        layerDrawable.setLayerInset(5,0,0,(int)viewWidth - (int)(animatedWidth / 100 * (firstPercent)), 0);

        // createBitmap throws for a zero width or height, so drawing depends on onSizeChanged
        // having set a non-empty size. RGB_565 has no alpha channel; the rounded corners come from
        // drawRoundRect below.
        Bitmap bitmap = Bitmap.createBitmap((int) viewWidth, (int) viewHeight, Bitmap.Config.RGB_565);
        Canvas canvas1 = new Canvas(bitmap);
        layerDrawable.setBounds(0, 0, canvas1.getWidth(), canvas1.getHeight());
        layerDrawable.draw(canvas1);
        // The rectangle drawn below matches the bitmap size, so the shader maps pixel for pixel
        // and CLAMP never has to extend the edges.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // With a shader set, the fill colours come from the bitmap rather than from this colour.
        paint.setColor(CustomApplication.getInstance().getResources().getColor(R.color.vb));
        paint.setShader(shader);
        canvas.drawRoundRect(new RectF(0, 0, viewWidth, viewHeight), 20, 20, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width comes from getMeasuredWidth and the height from getHeight. Both feed the
        // bitmap size in onDraw and the pixel scale used by animatePercents.
        viewWidth = (float)getMeasuredWidth();
        viewHeight = (float)getHeight();
    }
}
