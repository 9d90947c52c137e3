/*
 * Shows process entries in a RecyclerView, each row with an icon, the app name, a compact memory
 * size and a check image. The adapter keeps its own list: the constructor copies the caller's
 * list, and setData and clear change it in place with range notifications, so an item animator
 * sees the removes and inserts. Tapping a row flips the entry's visible flag, updates the check
 * image and passes the value from before the tap to the listener. Entries whose selected flag is
 * true show an empty row with all content views hidden.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;
import com.zenraren.cleaner.utils.memory.MemoryFormatter;

import java.util.ArrayList;
import java.util.List;

public class AppProcessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds the adapter's own copy of the entries, so later changes to the list passed in do not
     * reach the rows.
     */
    private List<AppProcessInfo> items = new ArrayList<AppProcessInfo>();
    private OnItemCheckedListener listener;

    private static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView icon;
        ImageView checkBox;
        TextView titleView;
        TextView sizeView;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.q5);
            icon = (ImageView) itemView.findViewById(R.id.l1);
            checkBox = (ImageView) itemView.findViewById(R.id.q9);
            titleView = (TextView) itemView.findViewById(R.id.q6);
            sizeView = (TextView) itemView.findViewById(R.id.q8);
            divider = itemView.findViewById(R.id.q_);
        }
    }

    public interface OnItemCheckedListener {
        public void onItemChecked(AppProcessInfo item, boolean visible);
    }


    /**
     * Null or empty input leaves the list empty, and getItemCount() then returns 0.
     */
    public AppProcessAdapter(Context context, List<AppProcessInfo> items) {
        if (items != null && items.size() != 0) {
            this.items.addAll(items);
        }
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null root means the row's XML layout params are not resolved against
        // the RecyclerView.
        View view = View.inflate(context, R.layout.d0, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        final AppProcessInfo info = items.get(i);

        // Only the content views are hidden here. The container keeps any click listener set when
        // the holder last showed another entry.
        if (info.selected) {
            holder.titleView.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
            Drawable draw = AppUtil.getAppIcon(info.packageName);
            holder.icon.setImageDrawable(draw);

            holder.titleView.setText(info.appName);

            // The check image shows state through setSelected, which a selector drawable can draw,
            // not through a checked flag.
            if (info.visible) {
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }

            holder.sizeView.setText(MemoryFormatter.formatSizeCompact(info.memory));

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the value from before the toggle. For example, tapping an unchecked
                    // row sets visible to true, but the listener receives false.
                    boolean before = info.visible;
                    holder.checkBox.setSelected(!before);
                    info.visible = !info.visible;
                    if (listener != null) {
                        listener.onItemChecked(info, before);
                    }
                }
            });
        }
    }

    /**
     * Replaces the contents. notifyItemRangeInserted is called only when the new list has items, and null or empty input
     * leaves the list empty.
     */
    public void setData(List<AppProcessInfo> items) {
        // An old list with items is cleared in place and its full old size is reported as removed
        // before anything is inserted. Otherwise a fresh list is used.
        if (this.items != null && this.items.size() != 0) {
            int oldSize = this.items.size();
            this.items.clear();
            notifyItemRangeRemoved(0, oldSize);
        } else {
            this.items = new ArrayList<AppProcessInfo>();
        }
        if (items != null && items.size() != 0) {
            this.items.addAll(items);

            // Reports the whole new range, starting at 0, as inserted. For 5 new entries that is
            // positions 0 to 4.
            notifyItemRangeInserted(0, this.items.size());
        }
    }

    /**
     * Defers to the base adapter; no stable ids are set in this class.
     */
    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    /**
     * notifyItemRangeRemoved is called with the old size before the list is cleared.
     */
    public void clear() {
        if (items != null) {
            notifyItemRangeRemoved(0, items.size());
            items.clear();
        }
    }
}
