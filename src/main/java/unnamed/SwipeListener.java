/*
 * Receives outcomes from SwipeTouchCallback: a move between adapter positions, which the listener
 * may reject by returning false, and a swipe at one position.
 */
package unnamed;

public interface SwipeListener {
    boolean onItemMoved(int sourceIndex, int targetIndex);

    void onItemSwiped(int index);
}
