/*
 * Concrete grid for row layouts; it supplies only the two constructors and inherits all behavior.
 */
package com.zenraren.cleaner.similar.grid;

import android.content.Context;
import android.util.AttributeSet;

public class NineGridTestLayout extends NineGridLayout {
    public NineGridTestLayout(Context context) {
        super(context);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
