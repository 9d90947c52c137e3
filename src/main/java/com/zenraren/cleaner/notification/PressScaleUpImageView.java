/*
 * An image view that grows by 5% while pressed and returns to normal size when released.
 */
package com.zenraren.cleaner.notification;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class PressScaleUpImageView extends AppCompatImageView {
    public PressScaleUpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressScaleUpImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * super runs first so the view's pressed state updates before the scale is applied.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setScaleX(1.05f);
            setScaleY(1.05f);
        } else {
            setScaleX(1.0f);
            setScaleY(1.0f);
        }
    }
}
