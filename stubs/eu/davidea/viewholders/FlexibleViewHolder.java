// Stand-in for FlexibleAdapter's eu.davidea.viewholders.FlexibleViewHolder (library not served):
// the view holder of a FlexibleAdapter row. Only the members the app calls.
package eu.davidea.viewholders;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FlexibleViewHolder extends RecyclerView.ViewHolder {

    protected final FlexibleAdapter mAdapter;
    private final boolean mStickyHeader;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    public FlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view);
        mAdapter = adapter;
        mStickyHeader = stickyHeader;
    }

    /** The elevation a row takes while it is activated; 0 by default. */
    public float getActivationElevation() {
        return 0f;
    }

    /**
     * Adds the animators the row plays when it scrolls into view (used while the adapter's
     * animation on scrolling is on); none by default.
     */
    public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
    }
}
