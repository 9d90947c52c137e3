/*
 * Animates a colored sweep masked by an image, with a second image drawn on top. initialize must
 * run first, since it loads the images and builds the paint and rectangles that draw and the
 * animator use. startAnimation drives a fraction from 0 to 1 that moves the band's top edge down
 * and shifts its color, invalidating each frame. draw composites the band through the image's
 * alpha in an offscreen layer, then paints the top image.
 */
package com.zenraren.cleaner.cpu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zenraren.cleaner.R;

public class ScanLineDrawable extends Drawable {

    private String logTag = "TAG";
    private Context context;
    private int bitmapHeight;
    private int bitmapWidth;
    // 进度
    private float fraction;
    private Bitmap bitmap;
    private Paint paint;
    private PorterDuffXfermode xfermode;
    private Drawable topDrawable;
    private Drawable bottomDrawable;
    private ValueAnimator animator;
    private Rect bitmapRect;
    private Rect scanRect;
    private int alpha;
    // 抗据齿
    private PaintFlagsDrawFilter drawFilter;

    // 开启动画
    public void startAnimation() {
        animator = ValueAnimator.ofFloat(0f, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = animation.getAnimatedFraction();
                // The band runs from this edge to the image bottom, so it shrinks as it descends;
                // height 200 at fraction 0.25 gives top 50, covering rows 50 to 200. The alpha
                // field holds a color channel, not opacity.
                scanRect.top = (int) (bitmapHeight * fraction);
                alpha = (int) (255 * fraction);
                invalidateSelf();
            }
        });
        // Each sweep lasts 2000 ms and restarts from the top; repeat count 15 allows up to 16
        // sweeps in all.
        animator.setDuration(2000);
        animator.start();
        animator.setRepeatMode(ValueAnimator.RESTART);
        // 重复15次
        animator.setRepeatCount(15);
    }

    // 初始化自定义绘制
    public void initialize(Context context) {
        this.context = context;
        Resources res = context.getResources();
        float bottomBarHeight = this.context.getResources().getDimension(R.dimen.h1);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
        // 混合模式
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        // 抗据齿
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        topDrawable = res.getDrawable(R.drawable.k8);
        bottomDrawable = res.getDrawable(R.drawable.i3);
        // 进度着色图片
        BitmapDrawable bd = (BitmapDrawable) res.getDrawable(R.drawable.k7);
        if (bd != null) {
            bitmap = bd.getBitmap();
        }
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // 初始化扫描条
        scanRect = new Rect(bitmapRect);
        // The top image is drawn at its intrinsic size from the origin, not scaled to this
        // drawable's bounds.
        topDrawable.setBounds(new Rect(0, 0, topDrawable.getIntrinsicWidth(),
                topDrawable.getIntrinsicHeight()));
    }

    // 关闭动画
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The image-sized offscreen layer keeps the DST_IN step from erasing what is already on
        // the canvas.
        int sc = canvas.saveLayer(0, 0, bitmapWidth, bitmapHeight, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // Red stays 255 while green and blue rise with progress: fraction 0 gives pure red, 0.5
        // gives (255,127,127), and 1 gives white.
        paint.setColor(Color.rgb(255, alpha, alpha));
        canvas.drawRect(scanRect, paint);
        // DST_IN keeps the band only where the image is opaque, scaled by its alpha; the mode is
        // cleared afterward so the next frame's rectangle draws normally.
        paint.setXfermode(xfermode);
        canvas.drawBitmap(bitmap, bitmapRect, bitmapRect, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(sc);
        topDrawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
