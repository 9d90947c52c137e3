package com.zenraren.cleaner.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import unnamed.BitmapCachePool;
import unnamed.BitmapImageResource;
import unnamed.ImageCacheManager;
import unnamed.ImageResource;
import unnamed.ImageTransform;

/**
 * Crops a bitmap to its centred square and masks it to a circle.
 */
public class CropCircleTransformation implements ImageTransform<Bitmap>{
    private BitmapCachePool bitmapPool;

    public CropCircleTransformation(Context context) {
        this(ImageCacheManager.get(context).getBitmapPool());
    }

    public CropCircleTransformation(BitmapCachePool pool) {
        this.bitmapPool = pool;
    }

    @Override
    public ImageResource<Bitmap> transform(ImageResource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        // The output side is the shorter edge, and outWidth and outHeight are ignored. Example:
        // 200x100 gives size 100, x 50 and y 0.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        // The pool is reused when possible. RGB_565 has no alpha, so the corners outside the
        // circle are opaque.
        Bitmap result = bitmapPool.get(size, size, Bitmap.Config.RGB_565);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            // source isn't square, move viewport to center
            Matrix matrix = new Matrix();
            // Shifts the shader so the centred square lands at the origin. In the example above,
            // the translation is -50 horizontally.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return BitmapImageResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        return "CropCircleTransformation()";
    }
}
