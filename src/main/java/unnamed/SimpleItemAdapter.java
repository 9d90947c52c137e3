/*
 * Shows SearchItem rows with an app icon, a title, a subtitle, a detail text and an action text.
 * Tapping the action posts an ItemClickEvent with the row's package name to the default EventBus,
 * so subscribers handle the click. The adapter holds the caller's list itself rather than a copy,
 * and setItems swaps the list and redraws every row.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;

import java.util.ArrayList;

public class SimpleItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<SearchItem> items = new ArrayList<>();

    public SimpleItemAdapter(Context context, ArrayList<SearchItem> items) {
        this.context = context;
        // Stores the reference, not a copy. A null list is allowed, and getItemCount() then
        // returns 0.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored, so every row uses the same layout.
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
        // The cast holds because createHolder always returns an ItemHolder.
        ItemHolder itemHolder = (ItemHolder) vh;
        bindItem(itemHolder, i);
    }

    public void bindItem(ItemHolder holder, int i) {
        // The item is captured for the click listener. Each bind replaces the listener, so a
        // reused holder posts the package of the item it shows now.
        final SearchItem item = this.items.get(i);
        holder.icon.setImageDrawable(AppUtil.getAppIcon(item.getPackageName()));
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getSubtitle());
        holder.detailView.setText(item.getDetail());
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ItemClickEvent(item.getPackageName()));
            }
        });
    }

    /**
     * Replaces the list reference and then calls notifyDataSetChanged(). A null list makes getItemCount() return 0.
     */
    public void setItems(ArrayList<SearchItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the row's XML layout params are not resolved against
        // the RecyclerView.
        View view = View.inflate(context, R.layout.d7, null);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    /**
     * As an inner class, each holder keeps a reference to its adapter.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView titleView;
        public TextView subtitleView;
        public TextView detailView;
        public TextView actionView;

        public ItemHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.qj);
            this.titleView = (TextView) itemView.findViewById(R.id.qk);
            this.subtitleView = (TextView) itemView.findViewById(R.id.ql);
            this.detailView = (TextView) itemView.findViewById(R.id.dv);
            this.actionView = (TextView) itemView.findViewById(R.id.qm);

        }
    }

}
