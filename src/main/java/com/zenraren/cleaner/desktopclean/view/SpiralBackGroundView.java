/*
 * Draws a square of colour #404660, as tall as the view and centred horizontally, with a circular
 * hole punched out of its middle. onSizeChanged builds the square bitmap and the hole radius from
 * the view height. setShrinkRate changes the radius and requests a redraw, and onDraw renders a
 * white oval of that radius and subtracts it from the square through cutOut. A radius of zero
 * skips the hole.
 */
package com.zenraren.cleaner.desktopclean.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;

public class SpiralBackGroundView extends View {

    private Bitmap background, shapeBitmap;
    private ShapeDrawable shape;
    // These two variables are used for widget adjustment.
    private int viewWidth = 0;
    private int viewHeight = 0;
    // Used to calculate the outer circle background drawing size.
    private int halfSize, radius;
    /**
     * Fraction of halfSize used as the hole radius; the default 1.0 makes the hole as wide as the
     * view is tall.
     */
    private Double shrinkRate = 1.0;

    public SpiralBackGroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cuts the shape bitmap out of the source bitmap, centered in a square of the view's height.
     */
    private Bitmap cutOut(Bitmap srcBitmap, Bitmap dstBitmap) {
        // DST_OUT keeps the square only where the oval bitmap is transparent, so the opaque white
        // oval becomes a see-through hole. The offset viewHeight / 2 - radius centres it: a height
        // of 400 and a radius of 100 place the 200-pixel oval at (100, 100).
        Bitmap result = null;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        result = Bitmap.createBitmap(viewHeight, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (srcBitmap != null) {
            canvas.drawBitmap(srcBitmap, 0, 0, paint);
        }
        if (dstBitmap != null) {
            PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            paint.setXfermode(porterDuffXfermode);
            canvas.drawBitmap(dstBitmap, viewHeight / 2 - radius, viewHeight / 2 - radius, paint);
        }
        return result;
    }

    /**
     * Converting a Drawable to a Bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable myDrawable) {
        // Bitmap.createBitmap rejects zero or negative sizes, so the drawable must report a
        // positive intrinsic width and height.
        int width = myDrawable.getIntrinsicWidth();
        int height = myDrawable.getIntrinsicHeight();
        int bitmapWidth = width;
        int bitmapHeight = height;

        Bitmap bitmap = Bitmap.createBitmap(
                bitmapWidth,
                bitmapHeight,
                myDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);

        myDrawable.setBounds(0, 0, width, height);
        myDrawable.draw(canvas);

        return bitmap;
    }

    public int setShrinkRate(Double shrinkRate) {
        this.shrinkRate = shrinkRate;
        // A halfSize of 200 and a rate of 0.5 give a radius of 100; the int cast truncates any
        // fraction.
        radius = (int) (halfSize * shrinkRate);
        invalidate();
        return radius;
    }

    public double getShrinkRate() {
        return shrinkRate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero radius would ask for a zero-by-zero oval bitmap, so the plain square is drawn
        // instead.
        if (radius != 0) {
            shape = new ShapeDrawable(new OvalShape());
            shape.setIntrinsicHeight(2 * radius);
            shape.setIntrinsicWidth(2 * radius);
            // These bounds are replaced by drawableToBitmap, which resets them to the 2 * radius
            // intrinsic size; the centring is done by cutOut instead.
            shape.setBounds(viewHeight / 2 - radius, viewHeight / 2 - radius, viewHeight - (viewHeight / 2 - radius), viewHeight - (viewHeight / 2 - radius));
            Paint shapePaint =  shape.getPaint();
            shapePaint.setColor(Color.WHITE);
            Bitmap round = drawableToBitmap(shape);
            shapeBitmap = round;
            Bitmap cutBitmap = cutOut(background, shapeBitmap);
            // The square is viewHeight wide, so shifting it by viewWidth / 2 - viewHeight / 2
            // centres it; a 600 by 400 view draws it from x 100 to 500.
            canvas.drawBitmap(cutBitmap, -viewHeight / 2 + viewWidth / 2, 0, null);
        }
        else {
            canvas.drawBitmap(background, -viewHeight / 2 + viewWidth / 2, 0, null);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        halfSize = viewHeight / 2;
        ShapeDrawable backGroundRec = new ShapeDrawable(new RectShape());
        backGroundRec.setIntrinsicHeight(viewHeight);
        backGroundRec.setIntrinsicWidth(viewHeight);
        backGroundRec.setBounds(0, 0, viewHeight, viewHeight);
        Paint paint = backGroundRec.getPaint();
        paint.setColor(Color.parseColor("#404660"));
        background = drawableToBitmap(backGroundRec);
        // Reapplies the current shrinkRate so that after a resize the hole keeps the same fraction
        // of the new height.
        radius = (int) (halfSize * shrinkRate);
    }
}
