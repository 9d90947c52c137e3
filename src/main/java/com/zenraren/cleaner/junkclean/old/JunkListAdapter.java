package com.zenraren.cleaner.junkclean.old;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdapterItem;
import unnamed.ExpandableHeaderItem;
import unnamed.ExpandableItemAdapter;
import unnamed.LayoutManagerUtils;

/**
 * Adapter for the category list. Check changes are reported through ScanListener.
 */
public class JunkListAdapter extends ExpandableItemAdapter {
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
        int firstVisibleItem = LayoutManagerUtils.findFirstVisibleItemPosition(getRecyclerView().getLayoutManager());
        int lastVisibleItem = LayoutManagerUtils.findLastVisibleItemPosition(getRecyclerView().getLayoutManager());
        return lastVisibleItem - firstVisibleItem + 1;
    }

    /**
     * Does nothing while no category is checked. Collects items from position 0, not from the
     * first visible one, and skips items inside expanded sections.
     */
    public void selectVisibleItems() {
        int firstVisibleItem = LayoutManagerUtils.findFirstVisibleItemPosition(getRecyclerView().getLayoutManager());
        int lastVisibleItem = LayoutManagerUtils.findLastVisibleItemPosition(getRecyclerView().getLayoutManager());
        List<AdapterItem> itemsToBeChecked = new ArrayList<>();

        int diff = lastVisibleItem - firstVisibleItem;
        boolean allItemsNotChecked = true;
        List<ExpandableHeaderItem> currentCategoryList = getCurrentItems();
        for (ExpandableHeaderItem itemBean : currentCategoryList) {
            if (isChecked(itemBean)) {
                allItemsNotChecked = false;
                break;
            }
        }

        if (allItemsNotChecked) {
            return;
        }
        // Look a little past the visible range so enough items are collected
        for (int i = 0; i < diff + 10; i++) {
            AdapterItem element = getItem(i);
            if (element != null) {
                boolean elemInExpanded = isInExpandedSection(element);
                if (!elemInExpanded) {
                    itemsToBeChecked.add(element);
                }
            }

            // Stops at diff items, one fewer than the visible count. With positions 0 to 5
            // visible, diff is 5, up to 15 positions are read and 5 items are selected.
            if (itemsToBeChecked.size() >= diff) {
                break;
            }
        }

        selectItems(itemsToBeChecked);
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
        d(0,a());
    }



}
