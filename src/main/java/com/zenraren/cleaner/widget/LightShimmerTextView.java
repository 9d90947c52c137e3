package com.zenraren.cleaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenraren.cleaner.R;

/**
 * TextView over whose text a band of light can sweep from left to right; ShimmerController turns
 * the band on and moves it.
 */
public class LightShimmerTextView extends TextView {

    private final Matrix shaderMatrix = new Matrix();
    private final int lightColor;
    private LinearGradient shader;
    private int shaderTextColor;
    private boolean shimmering;
    private float shimmerProgress;

    public LightShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lightColor = getResources().getColor(R.color.shimmer_light_color);
    }

    /**
     * Shows or hides the band of light.
     */
    public void setShimmering(boolean shimmering) {
        this.shimmering = shimmering;
        invalidate();
    }

    /**
     * Moves the band: at 0 it lies just left of the view, at 1 just past its right edge.
     */
    public void setShimmerProgress(float progress) {
        shimmerProgress = progress;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shader = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shimmering && getWidth() > 0) {
            int textColor = getCurrentTextColor();
            if (shader == null || shaderTextColor != textColor) {
                // One view-wide band, light in its middle, placed left of the view; outside it the
                // text keeps its own colour.
                shader = new LinearGradient(-getWidth(), 0, 0, 0,
                        new int[]{textColor, lightColor, textColor}, new float[]{0f, 0.5f, 1f},
                        Shader.TileMode.CLAMP);
                shaderTextColor = textColor;
            }
            shaderMatrix.setTranslate(2 * getWidth() * shimmerProgress, 0);
            shader.setLocalMatrix(shaderMatrix);
            getPaint().setShader(shader);
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
