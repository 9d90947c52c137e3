package com.zenraren.cleaner.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * MaterialRippleLayout whose child keeps its size while pressed: only the ripple shows.
 */
public class MaterialRippleLayoutNowShrink extends MaterialRippleLayout {

    public MaterialRippleLayoutNowShrink(Context context, AttributeSet attrs) {
        super(context, attrs);
        shrinkOnPress = false;
    }
}
