package com.zenraren.cleaner.junkclean.old;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.items.IFlexible;
import unnamed.ExpandableHeaderItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.utils.Utils;

/**
 * Adapter for the category list. Check changes are reported through ScanListener.
 */
public class JunkListAdapter extends FlexibleAdapter {
    private ScanListener listener;


    public JunkListAdapter(List items) {
        super(items);
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public ScanListener getListener() {
        return listener;
    }



    /**
     * Inclusive count. If the first visible position is 2 and the last is 7, the count is 6.
     */
    public int getVisibleItemCount() {
        int firstVisibleItem = Utils.findFirstVisibleItemPosition(getRecyclerView().getLayoutManager());
        int lastVisibleItem = Utils.findLastVisibleItemPosition(getRecyclerView().getLayoutManager());
        return lastVisibleItem - firstVisibleItem + 1;
    }

    /**
     * Does nothing while no category is expanded. Collects items from the first visible
     * position and skips the categories themselves.
     */
    public void selectVisibleItems() {
        int firstVisibleItem = Utils.findFirstVisibleItemPosition(getRecyclerView().getLayoutManager());
        int lastVisibleItem = Utils.findLastVisibleItemPosition(getRecyclerView().getLayoutManager());
        List<IFlexible> itemsToBeChecked = new ArrayList<>();

        int diff = lastVisibleItem - firstVisibleItem;
        boolean allItemsNotChecked = true;
        List<ExpandableHeaderItem> currentCategoryList = getHeaderItems();
        for (ExpandableHeaderItem itemBean : currentCategoryList) {
            if (isExpanded(itemBean)) {
                allItemsNotChecked = false;
                break;
            }
        }

        if (allItemsNotChecked) {
            return;
        }
        // Look a little past the visible range so enough items are collected
        for (int i = firstVisibleItem; i < firstVisibleItem + diff + 10; i++) {
            IFlexible element = getItem(i);
            if (element != null) {
                boolean elemInExpanded = isExpandable(element);
                if (!elemInExpanded) {
                    itemsToBeChecked.add(element);
                }
            }

            // Stops at diff + 1 items, the visible count. With positions 0 to 5
            // visible, diff is 5, up to 15 positions are read and 6 items are removed.
            if (itemsToBeChecked.size() >= diff + 1) {
                break;
            }
        }

        removeItems(itemsToBeChecked);
    }

    /**
     * Scan listener interface
     */
    public interface ScanListener {
        void onCategoryChecked(int categoryId, int position, boolean selected);
        /**
         * The activity treats this first argument as an index into its category list.
         */
        void onChildChecked(int position, boolean selected);
    }

    public void refreshAll(){
        notifyItemRangeChanged(0,getItemCount());
    }



}
