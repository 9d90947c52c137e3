package unnamed;

/**
 * Told when the user checks or unchecks an item of a pick list; position is the item's place in
 * the adapter at that moment.
 */
public interface ItemSelectListener<T> {
    void onItemSelected(boolean selected, T item, int position);
}
