/*
 * Draws an 8 by 8 grid of white squares that fill the view's width with 5dp gaps, and gives each
 * square its own random transparency. onSizeChanged derives the cell size and step from the width,
 * fills the offset arrays and randomizes the alpha grid, and onDraw only reads those arrays. Each
 * later randomizeAlpha call redraws the grid with new random values.
 */
package com.zenraren.cleaner.cpu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyCpuScanView extends View {

    private int spacing = dpToPx(5);
    private int cellSize;
    private int cellSizeCopy;
    private int stepSize;
    private int[][] alphaGrid = new int[8][8];
    private int[] xOffsets = new int[8];
    private int[] yOffsets = new int[8];

    private Paint paint = new Paint();
    private float viewWidth;
    private float viewHeight;
    public MyCpuScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

    }

    /**
     * Offset i is i times stepSize, and rows and columns share the same offsets because the cells
     * are square.
     */
    private void getEveryOne(){
        for (int i = 0; i < 8; i++) {
            xOffsets[i] = stepSize * i;
            yOffsets[i]=xOffsets[i];
        }


    }

    public int dpToPx(float dp) {
        return (int)(dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void randomizeAlpha() {
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // Values fall in 0 to 234.
                alphaGrid[x][y] = (int) (235 * Math.random());
            }
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int y = 0;y<8;y++){
            for (int x = 0;x<8;x++){
                paint.setAlpha(alphaGrid[x][y]);
                canvas.drawRect(xOffsets[x], yOffsets[y], xOffsets[x] + cellSize, yOffsets[y] + cellSize, paint);
            }

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getHeight();
        // Seven gaps sit between eight cells. A width of 400px with 10px spacing gives (400-70)/8
        // = 41.25, truncated to 41, so the step is 51 and the last cell ends at 398.
        cellSize = (int) ((viewWidth-spacing*7) / 8f);
        cellSizeCopy = cellSize;
        stepSize = cellSize + spacing;
        getEveryOne();
        randomizeAlpha();

    }

}
