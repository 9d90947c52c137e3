/*
 * Resizes a separate header view as the user drags vertically on this list, and consumes the drag
 * while the header changes height. Otherwise it leaves ordinary scrolling to the RecyclerView.
 * setDynamicView supplies the header, dispatchTouchEvent records the finger position on
 * ACTION_DOWN, and onTouchEvent turns each ACTION_MOVE into a delta that resizeByDelta applies.
 */
package com.zenraren.cleaner.cpu.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CpuCoolerHeadRecyclerView extends RecyclerView {

    public CpuCoolerHeadRecyclerView(Context context) {
        this(context, null);
    }

    public CpuCoolerHeadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CpuCoolerHeadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View dynamicView;
    /**
     * Read on the first touch event while still zero, so it holds the header's height before any
     * shrinking and becomes the ceiling for regrowth.
     */
    private int maxHeight;
    private float lastTouchY;


    /**
     * A positive delta (finger moving down) grows the header only when the list is at its top and
     * below maxHeight, and a negative delta shrinks it while it has height. It returns true when
     * the move went into resizing. Example: height 100, max 120, delta 30 gives 130, which is
     * clamped to 120.
     */
    private boolean resizeByDelta(float delta) {
        int headHeight = dynamicView.getHeight();
        if (delta > 0) {
            if (!canScrollVertically(-1) && headHeight < maxHeight) {

                ViewGroup.LayoutParams params = dynamicView.getLayoutParams();
                params.height = Math.round(headHeight + delta);
                if (params.height > maxHeight) {
                    params.height = maxHeight;
                }
                dynamicView.setLayoutParams(params);
                return true;
            }

        } else {
            if (headHeight > 0) {

                ViewGroup.LayoutParams params = dynamicView.getLayoutParams();
                params.height = Math.round(headHeight - Math.abs(delta));
                // Shrinking past zero pins the header at 0 and returns false so the list scrolls
                // instead. For example, height 10 with delta -25 gives -15, which is set to 0.
                if (params.height < 0) {
                    params.height = 0;
                    dynamicView.setLayoutParams(params);
                    return false;

                }

                dynamicView.setLayoutParams(params);
                return true;
            }
        }
        return false;
    }

    public void setDynamicView(View dynamicView) {
        this.dynamicView = dynamicView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (maxHeight == 0) {
                maxHeight = dynamicView.getHeight();
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    float currentY = ev.getRawY();
                    float delta = currentY - lastTouchY;
                    // Moving the anchor on each event makes delta the step since the previous
                    // move, not the total since ACTION_DOWN.
                    lastTouchY = currentY;
                    if (resizeByDelta(delta)) {
                        return true;
                    }

                    break;

                }

            }
        } catch (Exception ex) {

        }
        return super.onTouchEvent(ev);
    }
}
