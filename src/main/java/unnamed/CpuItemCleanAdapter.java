/*
 * Shows the same icon-and-label rows for a list of TextPair, but its delete button works the other
 * way round. The tapped entry leaves the list and its second value is added to the PathWhitelist
 * singleton. Any exception in that step is logged and swallowed, so a tap that fails part way
 * keeps whatever changes it had already made.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;

import java.util.List;

public class CpuItemCleanAdapter extends RecyclerView.Adapter {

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
    private List<TextPair> items;
    private PathWhitelist cacheManager;

    public CpuItemCleanAdapter(Context context, List<TextPair> items) {
        this.context = context;
        this.items = items;
        // The whitelist singleton is fetched with the application context rather than with the
        // context used for inflating rows.
        cacheManager = PathWhitelist.getInstance(this.context.getApplicationContext());
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    public void bindItem(final CpuItemViewHolder holder, final int position) {
        // The listener captures the TextPair itself, so the remove call below finds it by equality
        // even after earlier removals have shifted positions.
        final TextPair item = items.get(position);
        Drawable drawable = AppUtil.getAppIcon(item.second);
        holder.icon.setImageDrawable(drawable);
        holder.nameText.setText(item.first);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The row is removed and the view refreshed before the whitelist write. If
                    // addPath throws, the row is already gone while the entry may not have been
                    // stored.
                    items.remove(item);
                    notifyDataSetChanged();
                    cacheManager.addPath(item.second);
                } catch (Exception e) {
                    Log.e("CpuItemCleanAdapter", "Failed to remove item", e);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        bindItem((CpuItemViewHolder) v, position);
    }


    public CpuItemViewHolder inflateViewHolder(ViewGroup parent, int type) {
        // Uses a different row layout from CpuItemAdapter but looks up the same view ids.
        View view = View.inflate(context, R.layout.cf, null);
        return new CpuItemViewHolder(view);
    }
}
