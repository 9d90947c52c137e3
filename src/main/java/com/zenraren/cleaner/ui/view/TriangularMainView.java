package com.zenraren.cleaner.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zenraren.cleaner.R;

/**
 * The triangle entry of the main screen: a triangle with its point at the top middle and its base
 * along the bottom, in the main colour, darker while it is pressed. The screen sets its click.
 */
public class TriangularMainView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    private final int color;
    private final int pressedColor;

    public TriangularMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = getResources().getColor(R.color.colorPrimary);
        pressedColor = getResources().getColor(R.color.colorPrimaryDark);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws in the pressed or the plain colour.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        triangle.reset();
        triangle.moveTo(width / 2f, 0);
        triangle.lineTo(width, height);
        triangle.lineTo(0, height);
        triangle.close();
        paint.setColor(isPressed() ? pressedColor : color);
        canvas.drawPath(triangle, paint);
    }
}
