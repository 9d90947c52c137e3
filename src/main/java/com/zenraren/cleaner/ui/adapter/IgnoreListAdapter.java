/*
 * Shows a list of IgnoreItem rows with an icon looked up by package name, the item's name and a
 * delete icon. RecyclerView's create and bind calls are forwarded to createItemHolder and
 * bindItemHolder. A delete click edits the caller's list in place, redraws every row and then
 * passes the package name to the PathWhitelist instance fetched once in the constructor.
 */
package com.zenraren.cleaner.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import unnamed.AppUtil;
import unnamed.PathWhitelist;
import com.zenraren.cleaner.model.IgnoreItem;

import java.util.List;

/**
 * Lists ignored apps. Tapping an item's delete icon drops it from the list and from
 * PathWhitelist.
 */
public class IgnoreListAdapter extends RecyclerView.Adapter {
	private Context context;
	/**
	 * Held by reference, not copied, so deletions also change the list the caller passed in; may
	 * be null, which shows no rows.
	 */
	private List<IgnoreItem> items;

	private PathWhitelist store;

	public class AppItemHolder extends RecyclerView.ViewHolder {

		public TextView nameView;
		public ImageView icon;
		public ImageView deleteView;

		public AppItemHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.app_icon);
			nameView = (TextView) itemView.findViewById(R.id.app_name);
			deleteView = (ImageView) itemView.findViewById(R.id.img_delete);
		}
	}

	public IgnoreListAdapter(Context context, List<IgnoreItem> items) {
		this.context = context;
		this.items = items;

		// Fetched with the context as given, unlike the add screen's adapter, which passes the
		// application context.
		store = PathWhitelist.getInstance(this.context);
	}

	public AppItemHolder createItemHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the layout's root layout_* attributes are not applied
		// against the RecyclerView.
		View v = View.inflate(context, R.layout.ignore_list_item, null);

		return new AppItemHolder(v);
	}

	/**
	 * The click handler captures the position from bind time and removes by that index.
	 */
	public void bindItemHolder(AppItemHolder holder, final int position) {
		final IgnoreItem item = items.get(position);

		holder.icon.setImageDrawable(AppUtil.getAppIcon(item.packageName));
		holder.nameView.setText(item.name);
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list row goes first and the whole list is redrawn before the package name is
				// removed from the store.
				items.remove(position);

				notifyDataSetChanged();

				store.remove(item.packageName);
			}
		});
	}

	/**
	 * Replaces the reference without copying and redraws all rows; passing null empties the view.
	 */
	public void setItems(List<IgnoreItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// The cast holds because onCreateViewHolder always returns an AppItemHolder.
		bindItemHolder((AppItemHolder) viewHolder, i);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createItemHolder(viewGroup, i);
	}
}
