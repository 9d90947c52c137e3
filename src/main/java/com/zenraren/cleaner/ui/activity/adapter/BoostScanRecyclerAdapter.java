/*
 * Shows a list of AppProcessInfo rows, each with its app icon, name, formatted memory size and a
 * checkbox, held in an adapter-owned copy of the list. The constructor and setItems copy entries
 * in, and clear and setItems send removal and insertion notices around each change. A row click
 * flips the item's own checked flag and the checkbox together, then reports to the
 * ScanCheckListener if one is set. The checked state lives on the AppProcessInfo objects, so it
 * survives view recycling.
 */
package com.zenraren.cleaner.ui.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import unnamed.AppUtil;
import unnamed.Logger;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;
import com.zenraren.cleaner.utils.memory.MemoryFormatter;

import java.util.ArrayList;
import java.util.List;

public class BoostScanRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;

	private ScanCheckListener listener;

	/**
	 * Adapter-owned list, never null after construction; callers' lists are copied into it, so
	 * later changes to a caller's list do not change the rows.
	 */
	private List<AppProcessInfo> items = new ArrayList<>();

	public BoostScanRecyclerAdapter(Context context, List<AppProcessInfo> items) {
		if (items != null && items.size() != 0) {
			this.items.addAll(items);
		}

		this.context = context;
	}

	/**
	 * The size is read for the removal notice before the list is emptied; reversed, the notice
	 * would report zero rows.
	 */
	public void clear() {
		if (items != null) {
			notifyItemRangeRemoved(0, items.size());
			items.clear();
		}
	}

	public void setListener(ScanCheckListener listener) {
		this.listener = listener;
	}

	/**
	 * With 3 current rows and 5 new ones this sends removed(0, 3) and then inserted(0, 5); a null
	 * or empty argument leaves the list empty after any removal notice.
	 */
	public void setItems(List<AppProcessInfo> items) {
		if (this.items == null || this.items.size() == 0) {
			this.items = new ArrayList<>();

		} else {
			notifyItemRangeRemoved(0, this.items.size());
			this.items.clear();
		}

		if (items == null || items.size() == 0) {
			return;
		}

		this.items.addAll(items);

		notifyItemRangeInserted(0, this.items.size());
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Falls back to the base implementation, so rows get no stable IDs.
	 */
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
								 final int position) {
		// Safe only because onCreateViewHolder always builds a BoostScanViewHolder.
		final BoostScanViewHolder h = (BoostScanViewHolder) holder;
		final AppProcessInfo info = items.get(position);

		Drawable d = AppUtil.getAppIcon(info.packageName);
		h.iconView.setImageDrawable(d);

		h.titleView.setText(info.appName);

		Logger.debug("Xxxxxxxxx", "onBindViewHolder: " + info.checked);

		// Both branches set the box because a recycled holder keeps the previous row's checkbox
		// state.
		if (info.checked) {
			h.checkBox.setChecked(true);

		} else {
			h.checkBox.setChecked(false);
		}

		h.memoryView.setText(MemoryFormatter.formatSize(info.memory));

		// A new listener is set on every bind so the click acts on this position's info, not on
		// whichever item the recycled view showed before.
		h.containerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = info.checked;

				h.checkBox.setChecked(!checked);

				info.checked = !info.checked;

				if (listener != null) {
					// The listener gets the state from before the toggle, so a row that has just
					// become checked reports false.
					listener.onCheckChanged(info, checked);
				}
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		// Inflating with no parent means the layout's root layout_* attributes are not applied
		// against the RecyclerView.
		View v = View.inflate(context, R.layout.item_boost_scan_items, null);
		return new BoostScanViewHolder(v);
	}

	private static class BoostScanViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout containerView;
		CheckBox checkBox;
		ImageView iconView;
		TextView titleView;
		TextView memoryView;

		public BoostScanViewHolder(View itemView) {
			super(itemView);

			containerView = (RelativeLayout) itemView.findViewById(R.id.item_container);
			iconView = (ImageView) itemView.findViewById(R.id.app_icon);
			titleView = (TextView) itemView.findViewById(R.id.app_title);
			memoryView = (TextView) itemView.findViewById(R.id.memory_text_view);
			checkBox = (CheckBox) itemView.findViewById(R.id.scan_item_cb);
		}
	}

	/**
	 * Notified once per row click, after the item's flag has already been flipped.
	 */
	public interface ScanCheckListener {
		void onCheckChanged(AppProcessInfo info, boolean checked);
	}
}
