/*
 * TextView whose constructors all replace the typeface with a font loaded from the app's assets,
 * so the font applies whether the view is built in code or inflated from XML.
 */
package com.zenraren.cleaner.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class NumberTextView extends TextView {

    public NumberTextView(Context context) {
        super(context);
        applyCustomFont();
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont();
    }

    public NumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont();
    }

    private void applyCustomFont() {
        // Each new view loads the font file again; no Typeface is shared between instances.
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/percent_font.ttf");
        setTypeface(customFont);
    }
}
