/*
 * Lets SwipeTouchCallback take per-item drag and swipe direction flags instead of its layout-based
 * defaults.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public interface FlagsProvider {
    int getDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
