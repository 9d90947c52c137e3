/*
 * Dims the image to alpha 50 while pressed or disabled and restores 255 otherwise, then lets
 * ImageView apply the state; whichever of the two calls comes last sets the alpha.
 */
package com.zenraren.cleaner.cpu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PressedImageView extends ImageView {

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled == false) {
            setAlpha(50);
        } else {
            setAlpha(255);
        }
        super.setEnabled(enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressed == true) {
            setAlpha(50);
        } else {
            setAlpha(255);
        }
        super.setPressed(pressed);
    }
}
