package com.zenraren.cleaner.ui.view;

import android.content.Context;
import android.support.percent.PercentFrameLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A PercentFrameLayout that shrinks while it is pressed; the release grows it back and calls the
 * listener given to setShrinkOnClick.
 */
public class ShrinkPercentFrameLayout extends PercentFrameLayout {

    public ShrinkPercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShrinkOnClick(OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return super.onTouchEvent(event);
        }
        return ShrinkTouchHandler.onTouchEvent(this, event);
    }
}
