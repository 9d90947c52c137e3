/*
 * TextView that draws its text on a vertically skewed canvas: each point moves up by 0.2 times its
 * x, so at x = 100 px the text sits 20 px higher.
 */
package com.zenraren.cleaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class SkewTextView extends TextView {

    public SkewTextView(Context context) {
        super(context);
    }

    public SkewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkewTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Saving and restoring around the draw keeps the skew from affecting anything drawn after
        // the text.
        canvas.save();
        canvas.skew(0, -0.2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
