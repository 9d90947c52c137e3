package com.zenraren.cleaner.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds an activity's content and lets a swipe that starts at the drag edge pull it away: let go
 * past a third of the way (or flung that way) it slides out and the activity finishes, otherwise
 * it slides back. The listener hears how far the content is pulled. Pull-to-back is on until
 * setEnablePullToBack(false); the drag edge is the left one until setDragEdge.
 */
public class SwipeBackLayout extends ViewGroup {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /** Share of the content's width or height past which a release closes the activity. */
    private static final float FINISH_FRACTION = 1 / 3f;
    /** Speed towards the far side, in dp a second, at which a release closes the activity. */
    private static final float FLING_DP_PER_SECOND = 1000;

    private final ViewDragHelper dragHelper;
    private final float flingVelocity;
    private DragEdge dragEdge = DragEdge.LEFT;
    private boolean enablePullToBack = true;
    private SwipeBackListener swipeBackListener;
    private View target;
    private boolean finished;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(edgeFlag(dragEdge));
        flingVelocity = FLING_DP_PER_SECOND * getResources().getDisplayMetrics().density;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.swipeBackListener = listener;
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
        dragHelper.setEdgeTrackingEnabled(edgeFlag(dragEdge));
    }

    public void setEnablePullToBack(boolean enable) {
        this.enablePullToBack = enable;
    }

    private static int edgeFlag(DragEdge edge) {
        switch (edge) {
            case TOP:
                return ViewDragHelper.EDGE_TOP;
            case RIGHT:
                return ViewDragHelper.EDGE_RIGHT;
            case BOTTOM:
                return ViewDragHelper.EDGE_BOTTOM;
            default:
                return ViewDragHelper.EDGE_LEFT;
        }
    }

    private boolean isHorizontal() {
        return dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT;
    }

    /** How far the content may be pulled: its width or its height. */
    private int dragRange() {
        return isHorizontal() ? getWidth() : getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes all the room it is given, whatever its own layout params, and so does the content.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (getChildCount() > 0) {
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        target = getChildAt(0);
        // A layout pass keeps the content where a drag has put it.
        int left = target.getLeft();
        int top = target.getTop();
        target.layout(left, top, left + getMeasuredWidth(), top + getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack || target == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack || target == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    /** Moves the released content on, one animation frame at a time, until it rests. */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a swipe from the drag edge takes the content (onEdgeDragStarted).
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (target != null) {
                dragHelper.captureChildView(target, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isHorizontal() ? getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return isHorizontal() ? 0 : getHeight();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (dragEdge == DragEdge.LEFT) {
                return Math.max(0, Math.min(left, getWidth()));
            }
            if (dragEdge == DragEdge.RIGHT) {
                return Math.max(-getWidth(), Math.min(left, 0));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (dragEdge == DragEdge.TOP) {
                return Math.max(0, Math.min(top, getHeight()));
            }
            if (dragEdge == DragEdge.BOTTOM) {
                return Math.max(-getHeight(), Math.min(top, 0));
            }
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int offset = Math.abs(isHorizontal() ? left : top);
            int range = dragRange();
            if (swipeBackListener != null && range > 0) {
                swipeBackListener.onSwipeScroll((float) offset / range, offset);
            }
            if (range > 0 && offset >= range && !finished && getContext() instanceof Activity) {
                finished = true;
                ((Activity) getContext()).finish();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int range = dragRange();
            int offset = Math.abs(isHorizontal() ? releasedChild.getLeft() : releasedChild.getTop());
            // Speed away from the drag edge; negative when flung back towards it.
            float velocity;
            switch (dragEdge) {
                case TOP:
                    velocity = yvel;
                    break;
                case RIGHT:
                    velocity = -xvel;
                    break;
                case BOTTOM:
                    velocity = -yvel;
                    break;
                default:
                    velocity = xvel;
                    break;
            }
            boolean close = velocity > flingVelocity
                    || (offset > range * FINISH_FRACTION && velocity >= 0);
            int finalLeft = 0;
            int finalTop = 0;
            if (close) {
                if (dragEdge == DragEdge.LEFT) {
                    finalLeft = range;
                } else if (dragEdge == DragEdge.RIGHT) {
                    finalLeft = -range;
                } else if (dragEdge == DragEdge.TOP) {
                    finalTop = range;
                } else {
                    finalTop = -range;
                }
            }
            if (dragHelper.settleCapturedViewAt(finalLeft, finalTop)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, settleStep);
            }
        }
    }

    /**
     * Hears the pull: the share of the way the content has gone (0 to 1) and its offset in px.
     */
    public interface SwipeBackListener {
        void onSwipeScroll(float scrollPercent, float finalOffset);
    }
}
