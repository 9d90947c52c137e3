/*
 * Lists app entries from a list of TextPair, showing an icon looked up from each pair's second
 * value and using the first value as its label. Tapping an entry's delete button drops it from the
 * list, redraws every row and removes the second value from the PathWhitelist singleton, so the
 * visible list and the stored whitelist change together.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;

import java.util.List;

public class CpuItemAdapter extends RecyclerView.Adapter {

    public class CpuItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public ImageView deleteButton;

        public CpuItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.l1);
            nameText = (TextView) itemView.findViewById(R.id.oo);
            deleteButton = (ImageView) itemView.findViewById(R.id.op);
        }
    }

    private Context context;
    /**
     * Holds the caller's list itself rather than a copy, so removals made by the delete button
     * also change the caller's list. A null list shows zero rows.
     */
    private List<TextPair> items;
    private PathWhitelist cacheManager;

    public CpuItemAdapter(Context context, List<TextPair> items) {
        this.context = context;
        this.items = items;
        cacheManager = PathWhitelist.getInstance(this.context);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    /**
     * Each call installs a new click listener that captures this row's TextPair rather than its
     * position. A later tap therefore removes that entry by equality even after earlier removals
     * have shifted the rows.
     */
    public void bindItem(final CpuItemViewHolder holder, final int position) {
        final TextPair item = items.get(position);
        Drawable drawable = AppUtil.getAppIcon(item.second);
        holder.icon.setImageDrawable(drawable);
        holder.nameText.setText(item.first);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                items.remove(item);
                notifyDataSetChanged();
                cacheManager.removePath(item.second);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        bindItem((CpuItemViewHolder) v, position);
    }

    public void setItems(List<TextPair> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public CpuItemViewHolder inflateViewHolder(ViewGroup parent, int type) {
        // Inflated without a parent, so the RecyclerView does not supply layout parameters for the
        // row root.
        View view = View.inflate(context, R.layout.cg, null);
        return new CpuItemViewHolder(view);
    }
}
