/*
 * Base for list rows in the flexible adapter, holding an id, a title and a summary. Two items are
 * equal exactly when their ids are equal, and hashCode also uses the id.
 */
package unnamed;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

abstract public class BaseListItem<VH extends FlexibleViewHolder> extends AbstractFlexibleItem<VH> {
    protected String id;
    protected String title;
    protected String summary = "";
    public String getTitle() {
        return title;
    }

    /**
     * Both equals and hashCode dereference id, so id must be non-null before either is called.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BaseListItem) {
            return this.id.equals(((BaseListItem) o).id);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "id=" + this.id + ", title=" + this.title;
    }
}
