/*
 * Wraps FlexibleAdapter and holds an ItemChangeListener that callers set and read. Its helpers
 * measure against the first and last visible positions of the attached RecyclerView's layout
 * manager, so they need the adapter to be attached first. refreshVisibleItems removes up to a
 * screenful of non-expandable items, starting at the first visible position, while any header is
 * expanded. refreshAllItems asks for every position to be rebound.
 */
package com.zenraren.cleaner.ui.adapter;

import com.zenraren.cleaner.model.JunkGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class JunkFilesFlexibleAdapter extends FlexibleAdapter {
	private ItemChangeListener listener;

	public JunkFilesFlexibleAdapter(List items) {
		super(items);
	}

	public ItemChangeListener getListener() {
		return listener;
	}

	public void setListener(ItemChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Inclusive span: first 0 and last 4 give 5.
	 */
	public int getVisibleItemCount() {
		int first = eu.davidea.flexibleadapter.utils.Utils.findFirstVisibleItemPosition(getRecyclerView().getLayoutManager());
		int last = eu.davidea.flexibleadapter.utils.Utils.findLastVisibleItemPosition(getRecyclerView().getLayoutManager());
		return last - first + 1;
	}

	public void refreshVisibleItems() {
		int first = eu.davidea.flexibleadapter.utils.Utils.findFirstVisibleItemPosition(getRecyclerView().getLayoutManager());
		int last = eu.davidea.flexibleadapter.utils.Utils.findLastVisibleItemPosition(getRecyclerView().getLayoutManager());

		List<eu.davidea.flexibleadapter.items.IFlexible> newItems = new ArrayList<>();

		// The visible count; first 3 and last 8 gives 6.
		int n = last - first + 1;

		// Stays true only if no header is expanded; the first expanded header clears it and ends
		// the loop.
		boolean allLoaded = true;

		// Only continue when at least one group is expanded
		for (Object group : getHeaderItems()) {
			// Each header item must be a JunkGroup, or the cast throws.
			if (isExpanded((JunkGroup) group)) {
				allLoaded = false;
				break;
			}
		}

		if (!allLoaded) {
			// Scans up to n + 10 positions so expandable headers can be skipped while still
			// collecting n items; with n = 6, positions first to first + 15 are checked, stopping
			// once 6 are held.
			for (int i = 0; i < n + 10; ++i) {
				eu.davidea.flexibleadapter.items.IFlexible item = getItem(first + i);

				if (item != null && !isExpandable(item)) {
					newItems.add(item);
				}

				if (newItems.size() >= n) {
					break;
				}
			}

			// All collected items are removed in one call.
			removeItems(newItems);
		}
	}

	public void refreshAllItems() {
		// Rebinds every position without changing the item list.
		notifyItemRangeChanged(0, getItemCount());
	}

	public interface ItemChangeListener {
		void onItemChanged(int position, boolean isVisible);

		void onRangeChanged(int start, int count, boolean isVisible);
	}
}
