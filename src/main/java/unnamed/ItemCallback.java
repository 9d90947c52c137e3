/*
 * Reports a whole new SubItem list, or one changed SubItem at its position.
 */
package unnamed;

import java.util.ArrayList;

public interface ItemCallback {
    void onItemsChanged(ArrayList<SubItem> array);
    void onItemChanged(SubItem item, int position);
}
