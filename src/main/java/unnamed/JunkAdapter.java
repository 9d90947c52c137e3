package unnamed;

import android.support.v7.widget.RecyclerView;

import com.zenraren.cleaner.junkclean.rx.JunkItem;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.utils.Utils;

/**
 * The junk list of JunkFilesScanActivity_Rx_Test: its JunkItem groups, expandable to their
 * JunkChild items. Check changes go to an OnCheckListener.
 */
public class JunkAdapter extends FlexibleAdapter {
    private OnCheckListener listener;
    private boolean headersShown = true;
    private boolean stickyHeaders;
    private boolean swipeEnabled;

    public JunkAdapter(List items) {
        super(items);
    }

    public void setListener(OnCheckListener listener) {
        this.listener = listener;
    }

    public OnCheckListener getListener() {
        return listener;
    }

    /**
     * The groups shown.
     */
    public List getItems() {
        return getHeaderItems();
    }

    /**
     * Whether section headers show from the start; the list's groups show either way.
     */
    public JunkAdapter setHeadersShown(boolean headersShown) {
        this.headersShown = headersShown;
        return this;
    }

    /**
     * Whether the group of the top rows stays pinned while scrolling.
     */
    public JunkAdapter setStickyHeaders(boolean stickyHeaders) {
        this.stickyHeaders = stickyHeaders;
        return this;
    }

    /**
     * Whether rows may be swiped.
     */
    public JunkAdapter setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        return this;
    }

    /**
     * One step of the clean animation: the row at this position leaves the list, an expanded
     * group with its items.
     */
    public void setScanStep(int position) {
        removeItem(position);
    }

    /**
     * Redraws every row, e.g. after the clean animation.
     */
    public void notifyDataChanged() {
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Rebinds the whole list after groups or items changed.
     */
    public void updateItems() {
        notifyDataSetChanged();
    }

    /**
     * Starts the clean animation: the item rows on screen leave the list at once, the groups stay
     * for setScanStep. Does nothing while no group is expanded.
     */
    public void startScan() {
        RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
        int first = Utils.findFirstVisibleItemPosition(layoutManager);
        int visible = Utils.findLastVisibleItemPosition(layoutManager) - first + 1;
        boolean anyExpanded = false;
        for (Object group : getHeaderItems()) {
            if (((JunkItem) group).isExpanded()) {
                anyExpanded = true;
                break;
            }
        }
        if (!anyExpanded) {
            return;
        }
        List<IFlexible> rows = new ArrayList<>();
        for (int i = first; i < first + visible + 10 && rows.size() < visible; i++) {
            IFlexible row = getItem(i);
            if (row != null && !isExpandable(row)) {
                rows.add(row);
            }
        }
        removeItems(rows);
    }

    public void expandGroup(int position) {
        expand(position);
    }

    public void scrollToPosition(int position) {
        if (getRecyclerView() != null) {
            getRecyclerView().scrollToPosition(position);
        }
    }

    /**
     * Told when the user checks or unchecks an item (with its group's id and its position) or a
     * whole group (with its index among the groups).
     */
    public interface OnCheckListener {
        void onChildCheckChanged(int mainId, int childId, boolean checked);

        void onGroupToggled(int position, boolean checked);
    }
}
