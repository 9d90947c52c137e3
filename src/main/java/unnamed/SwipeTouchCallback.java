/*
 * Drives ItemTouchHelper for a RecyclerView. getMovementFlags picks the allowed directions; onMove
 * and onSwiped report to a SwipeListener; onChildDraw fades a row while it is swiped.
 * onSelectedChanged and clearView report action states to a StateChangeListener. The listeners and
 * the provider are all optional: with no SwipeListener, moves are refused and swipes go
 * unreported. swipeEnabled and longPressDragEnabled default to false, so neither gesture starts on
 * its own until they are set.
 */
package unnamed;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class SwipeTouchCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {
    private SwipeListener swipeListener;
    private FlagsProvider flagsProvider;
    private StateChangeListener stateListener;
    private boolean swipeEnabled;
    private boolean longPressDragEnabled;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // If the App provided FlagProvider, return the flags defined by the provider.
        if (flagsProvider != null) {
            int dragFlags = flagsProvider.getDragFlags(recyclerView, viewHolder);
            int swipeFlags = flagsProvider.getSwipeFlags(recyclerView, viewHolder);
            return makeMovementFlags(dragFlags, swipeFlags);
        }
        // Otherwise, return the default flags base on the LayoutManager.
        // Direction bits: up = 1, down = 2, left = 4, right = 8.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Tested before LinearLayoutManager because GridLayoutManager extends it. Grids drag in
        // all four directions and swipe sideways.
        if (layoutManager instanceof GridLayoutManager) {
            return makeMovementFlags(15, 12);
        } else if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // A horizontal list drags left and right and swipes up and down; a vertical list,
                // below, is the reverse.
                return makeMovementFlags(12, 3);
            }
            return makeMovementFlags(3, 12);
        }
        // Any other layout manager gets no drag and no swipe.
        return makeMovementFlags(0, 0);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;

    }

    public void setFlagsProvider(FlagsProvider flagsProvider) {
        this.flagsProvider = flagsProvider;
    }

    public void setStateListener(StateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Opacity stays 1 for drags and for layout managers that are not a LinearLayoutManager;
        // state 1 is ItemTouchHelper.ACTION_STATE_SWIPE.
        float opacity = 1.0f;
        // Fade the item out while it is being swiped
        if (actionState == 1) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    // Opacity falls with the swipe distance across the row. In a horizontal list
                    // the swipe is vertical, so dY is divided by the height. Example for a
                    // vertical list: width 400 and dX -100 give 1 - 100/400 = 0.75.
                    opacity = 1.0f - Math.abs(dY) / (float) viewHolder.itemView.getHeight();
                } else if (orientation == LinearLayoutManager.VERTICAL) {
                    opacity = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                }
            }
            viewHolder.itemView.setAlpha(opacity);
        }
        // The superclass call applies the dX/dY translation; without it the row would fade but not
        // follow the finger.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (swipeListener != null) {
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) if the adapter has
            // changed; the swipe direction is not passed on.
            swipeListener.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // ItemTouchHelper asks this on each long press; with false, a drag starts only through an
        // explicit startDrag call.
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // With false, a swipe starts only through an explicit startSwipe call.
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // State 0 is not forwarded here. The idle report comes from clearView() below.
        if (stateListener != null && actionState != 0) {
            // Forwards the swipe (1) and drag (2) states as soon as an item is selected.
            stateListener.onStateChanged(viewHolder, actionState);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A move is allowed only when both holders return the same getItemViewType(). Otherwise, or without a
        // listener, it returns false.
        if (source.getItemViewType() == target.getItemViewType() && swipeListener != null) {
            // Returning true makes ItemTouchHelper treat the item as moved, so the listener must
            // update its adapter for both positions.
            return swipeListener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return false;
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Report the idle state once the interaction has finished
        if (stateListener != null) {
            // clearView runs when the selected item's interaction and animation have ended, so
            // listeners receive state 0 after any 1 or 2.
            stateListener.onStateChanged(viewHolder, 0);
        }
    }

    public StateChangeListener getStateListener() {
        return stateListener;
    }
}
