/*
 * Orders items through compareWith, which returns 0 here unless a subclass overrides it.
 */
package unnamed;

public class ComparableItem implements Comparable {
    public int compareWith(ComparableItem item) {
        return 0;
    }

    @Override
    public int compareTo(Object another) {
        return compareWith((ComparableItem)another);
    }
}
