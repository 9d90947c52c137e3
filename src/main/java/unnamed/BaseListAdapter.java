/*
 * Generic RecyclerView adapter base that holds the context, the backing list and an optional
 * selection listener for subclasses to bind and report from.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected ArrayList<T> items;
    protected ItemSelectListener<T> listener;

    public BaseListAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(ItemSelectListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Copies into the existing list, so the list given to the constructor is changed in place;
     * getItems returns that same live list.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Drops the item at position from the list and animates its row out.
     */
    public void removeAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }
}
