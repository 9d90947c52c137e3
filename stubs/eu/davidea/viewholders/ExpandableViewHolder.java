// Stand-in for FlexibleAdapter's eu.davidea.viewholders.ExpandableViewHolder (library not served):
// the holder of an IExpandable row; a tap on the row expands or collapses it, a long tap
// collapses it.
package eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

public class ExpandableViewHolder extends FlexibleViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    public ExpandableViewHolder(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    public ExpandableViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    protected boolean isViewExpandableOnClick() {
        return true;
    }

    protected boolean isViewCollapsibleOnClick() {
        return true;
    }

    protected boolean isViewCollapsibleOnLongClick() {
        return true;
    }

    /** Collapses the row when it is expanded, expands it otherwise, as the switches above allow. */
    protected void toggleExpansion() {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (isExpandedAt(position)) {
            if (isViewCollapsibleOnClick()) {
                collapseView(position);
            }
        } else if (isViewExpandableOnClick()) {
            expandView(position);
        }
    }

    protected void expandView(int position) {
        mAdapter.expand(position);
    }

    protected void collapseView(int position) {
        mAdapter.collapse(position);
    }

    /**
     * This stub only toggles expansion. The library's ExpandableViewHolder also passes the tap on
     * to FlexibleViewHolder, which tells the adapter's item-click listener.
     */
    @Override
    public void onClick(View view) {
        toggleExpansion();
    }

    @Override
    public boolean onLongClick(View view) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && isViewCollapsibleOnLongClick() && isExpandedAt(position)) {
            collapseView(position);
            return true;
        }
        return false;
    }

    private boolean isExpandedAt(int position) {
        Object item = mAdapter.getItem(position);
        return item instanceof IFlexible && mAdapter.isExpanded((IFlexible) item);
    }
}
