/*
 * An ItemTouchHelper whose callback is a SwipeTouchCallback it creates itself. Each setter
 * forwards to that callback, which is why the reference is kept in delegate. Swipe and long-press
 * drag both start disabled until their setters are called.
 */
package unnamed;

public class SwipeItemTouchHelper extends android.support.v7.widget.helper.ItemTouchHelper {
    private SwipeTouchCallback delegate;

    public SwipeItemTouchHelper() {
        this(new SwipeTouchCallback());
    }

    /**
     * The callback is built before super() runs, and this private constructor is how the same
     * object reaches both ItemTouchHelper and delegate.
     */
    private SwipeItemTouchHelper(SwipeTouchCallback callback) {
        super(callback);
        delegate = callback;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        delegate.setSwipeListener(swipeListener);
    }

    public void setFlagsProvider(FlagsProvider flagProvider) {
        delegate.setFlagsProvider(flagProvider);
    }

    public void setStateListener(StateChangeListener stateListener) {
        delegate.setStateListener(stateListener);
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        delegate.setLongPressDragEnabled(longPressDragEnabled);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        delegate.setSwipeEnabled(swipeEnabled);
    }

    public StateChangeListener getStateListener() {
        return delegate.getStateListener();
    }
}
