/*
 * Receives ItemTouchHelper action states from SwipeTouchCallback, including 0 when an interaction
 * ends.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public interface StateChangeListener {
    void onStateChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
