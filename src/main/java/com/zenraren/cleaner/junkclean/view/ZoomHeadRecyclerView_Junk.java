/*
 * A RecyclerView that shrinks and regrows a header view, given through setDynamicView, as the
 * finger drags, scaling four text views inside it along with the header height. onTouchEvent
 * captures the header's full height on the first touch and turns raw Y movement between events
 * into a delta. applyZoom resizes the header and returns true when it used that delta, so the list
 * does not also scroll. onTouchEvent dereferences dynamicView, so setDynamicView must run before
 * the first touch reaches it.
 */
package com.zenraren.cleaner.junkclean.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenraren.cleaner.R;

public class ZoomHeadRecyclerView_Junk extends RecyclerView {

    private View dynamicView;
    private float lastTouchY;
    private TextView titleView;
    private TextView subtitleView;
    private TextView infoView;
    private TextView footerView;
    /**
     * Full header height, read lazily on the first touch; 0 means not yet read, so it is re-read
     * on each event until the header has a non-zero height.
     */
    private int dynamicViewHeight;

    public ZoomHeadRecyclerView_Junk(Context context) {
        this(context, null);
    }

    public ZoomHeadRecyclerView_Junk(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomHeadRecyclerView_Junk(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording the press here as well means the first move delta is measured from the
                // press point even when a child view took the down event.
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dynamicViewHeight == 0) {
            dynamicViewHeight = dynamicView.getHeight();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curY = ev.getRawY();
                // A positive dy means the finger moved down; for example 480 then 500 gives dy 20.
                float dy = curY - lastTouchY;
                lastTouchY = curY;
                // Consuming the move keeps RecyclerView from scrolling by the same delta the
                // header absorbed.
                if (applyZoom(dy)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Growing only happens while the list is at its top and the header is below full size; the
     * scale is capped at 1. Example: full 300, current 150, dy 30 gives scale 0.6, a title of 39
     * sp and a height of 180. Shrinking does not check list position, and a dy of 0 takes this
     * branch too, reapplying the current scale.
     */
    private boolean applyZoom(float dy){
        int height = dynamicView.getHeight();
        if(dy > 0){
            if(!canScrollVertically(-1) && height < dynamicViewHeight){
                float scale = (height + dy) / dynamicViewHeight;
                if(scale > 1){
                    scale = 1;
                }

                titleView.setTextSize(65 * scale);
                subtitleView.setTextSize(24 * scale);
                infoView.setTextSize(14 * scale);
                footerView.setTextSize(14 * scale);

                ViewGroup.LayoutParams lp = dynamicView.getLayoutParams();
                lp.height = (int) (dynamicViewHeight * scale);
                dynamicView.setLayoutParams(lp);
                return true;
            }
        }else{
            if(height > 0){
                float scale = (height - Math.abs(dy)) / dynamicViewHeight;

                // Below half size, the text is pinned to half its base size and false is returned,
                // so the header stops shrinking and the list scrolls instead. Example: full 300,
                // current 160, dy -20 gives 140/300 ≈ 0.47.
                if(scale < 0.5f){
                    titleView.setTextSize(65 * 0.5f);
                    subtitleView.setTextSize(24 * 0.5f);
                    infoView.setTextSize(14 * 0.5f);
                    footerView.setTextSize(14 * 0.5f);
                    return false;
                }else{
                    titleView.setTextSize(65 * scale);
                    subtitleView.setTextSize(24 * scale);
                    infoView.setTextSize(14 * scale);
                    footerView.setTextSize(14 * scale);
                    ViewGroup.LayoutParams lp = dynamicView.getLayoutParams();
                    lp.height = (int) (dynamicViewHeight * scale);
                    dynamicView.setLayoutParams(lp);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The four casts assume these ids exist inside the header as TextViews.
     */
    public void setDynamicView(View view) {
        this.dynamicView = view;

        titleView = (TextView) dynamicView.findViewById(R.id.h1);
        subtitleView = (TextView) dynamicView.findViewById(R.id.h2);
        infoView = (TextView) dynamicView.findViewById(R.id.f9);
        footerView = (TextView) dynamicView.findViewById(R.id.f_);
    }
}
