/*
 * Shows IgnoreItem rows that can be added to PathWhitelist, each with an icon looked up by package
 * name, a name and a tappable image. RecyclerView's create and bind calls are forwarded to
 * createItemHolder and bindItemHolder. Tapping the image takes the item out of the caller's list
 * by its bound position, redraws every row and then adds the package name to the store. The list
 * is fixed at construction, because no setter replaces it.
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
 * Lists apps not yet ignored. Tapping the icon moves the app into PathWhitelist and off this
 * list.
 */
public class IgnoreListAddAdapter extends RecyclerView.Adapter {
	private Context context;
	/**
	 * Held by reference, so tapping an item also removes it from the caller's list; null shows no
	 * rows.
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

	public IgnoreListAddAdapter(Context context, List<IgnoreItem> items) {
		this.context = context;
		this.items = items;

		// Uses the application context, so the store is not tied to the hosting screen.
		store = PathWhitelist.getInstance(this.context.getApplicationContext());
	}

	public AppItemHolder createItemHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the layout's root layout_* attributes are not applied
		// against the RecyclerView.
		View v = View.inflate(context, R.layout.ignore_list_add_item, null);

		return new AppItemHolder(v);
	}

	public void bindItemHolder(AppItemHolder holder, final int position) {
		final IgnoreItem item = items.get(position);

		holder.icon.setImageDrawable(AppUtil.getAppIcon(item.packageName));
		holder.nameView.setText(item.name);
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by the index captured at bind time, redraws everything, and only then
				// adds the package name to the store.
				items.remove(position);

				notifyDataSetChanged();

				store.add(item.packageName);
			}
		});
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
