package com.zenraren.cleaner.ui.view;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A PercentRelativeLayout that shrinks while it is pressed; the release grows it back and calls the
 * listener given to setShrinkOnClick.
 */
public class ShrinkPercentRelativeLayout extends PercentRelativeLayout {

    public ShrinkPercentRelativeLayout(Context context, AttributeSet attrs) {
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
