// Stand-in for FlexibleAdapter's eu.davidea.flexibleadapter.FlexibleAdapter (library not served):
// a RecyclerView adapter over a list of IFlexible items, where an expanded IExpandable shows its
// sub items below itself. Only the members the app calls, written from its callers.
package eu.davidea.flexibleadapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final long SCROLL_ANIMATION_DURATION = 300L;
    private static final long SCROLL_DELAY = 150L;

    /** The rows shown, in order: top-level items with the sub items of the expanded ones. */
    private final List<T> mItems = new ArrayList<>();
    /** For each shown sub item, the expandable it was shown under. */
    private final Map<Object, IExpandable> mParents = new IdentityHashMap<>();
    /** For each view type (an item's layout), one item of that type, to create its holder. */
    private final SparseArray<T> mTypeInstances = new SparseArray<>();

    private RecyclerView mRecyclerView;

    private boolean mAnimationOnScrolling = false;
    private boolean mAnimationOnReverseScrolling = false;
    private boolean mOnlyEntryAnimation = false;
    private boolean mAutoCollapseOnExpand = false;
    private boolean mAutoScrollOnExpand = false;
    private int mLastAnimatedPosition = -1;

    /** The list is copied; a null list gives an empty adapter. Items already expanded show their sub items. */
    public FlexibleAdapter(List<T> items) {
        if (items != null) {
            for (T item : items) {
                if (item == null) {
                    continue;
                }
                mItems.add(item);
                if (item instanceof IExpandable && ((IExpandable) item).isExpanded()) {
                    mItems.addAll(shownSubItems((IExpandable) item));
                }
            }
        }
    }

    /* ---- the shown items ---- */

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /** The item shown at this position, or null out of range. */
    public T getItem(int position) {
        if (position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    /** The shown items that are headers, in their order. */
    public List<IHeader> getHeaderItems() {
        List<IHeader> headers = new ArrayList<>();
        for (T item : mItems) {
            if (item instanceof IHeader) {
                headers.add((IHeader) item);
            }
        }
        return headers;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public boolean isExpandable(T item) {
        return item instanceof IExpandable;
    }

    public boolean isExpanded(T item) {
        return item instanceof IExpandable && ((IExpandable) item).isExpanded();
    }

    /* ---- binding ---- */

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        if (item == null) {
            return 0;
        }
        int viewType = item.getLayoutRes();
        mTypeInstances.put(viewType, item);
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        T item = mTypeInstances.get(viewType);
        if (item == null) {
            throw new IllegalStateException("No item of view type " + viewType);
        }
        return (RecyclerView.ViewHolder) item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        T item = getItem(position);
        if (item == null) {
            return;
        }
        item.bindViewHolder(this, holder, position, payloads);
        animateView(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    /* ---- expand and collapse ---- */

    /** Shows the sub items of the expandable at this position; returns how many rows were added. */
    public int expand(int position) {
        T item = getItem(position);
        if (!(item instanceof IExpandable)) {
            return 0;
        }
        IExpandable expandable = (IExpandable) item;
        if (expandable.isExpanded()) {
            return 0;
        }
        List<T> subItems = shownSubItems(expandable);
        if (subItems.isEmpty()) {
            return 0;
        }
        if (mAutoCollapseOnExpand) {
            position = collapseOthers(expandable, position);
        }
        expandable.setExpanded(true);
        mItems.addAll(position + 1, subItems);
        notifyItemRangeInserted(position + 1, subItems.size());
        if (mAutoScrollOnExpand) {
            smoothScrollToPosition(position);
        }
        return subItems.size();
    }

    /** Hides the sub items of the expandable at this position; returns how many rows were removed. */
    public int collapse(int position) {
        T item = getItem(position);
        if (!(item instanceof IExpandable) || !((IExpandable) item).isExpanded()) {
            return 0;
        }
        IExpandable expandable = (IExpandable) item;
        int count = countShownDescendants(position);
        for (int i = 0; i < count; i++) {
            T removed = mItems.remove(position + 1);
            mParents.remove(removed);
            if (removed instanceof IExpandable) {
                ((IExpandable) removed).setExpanded(false);
            }
        }
        expandable.setExpanded(false);
        if (count > 0) {
            notifyItemRangeRemoved(position + 1, count);
        }
        return count;
    }

    public FlexibleAdapter<T> setAutoCollapseOnExpand(boolean collapse) {
        mAutoCollapseOnExpand = collapse;
        return this;
    }

    public FlexibleAdapter<T> setAutoScrollOnExpand(boolean scroll) {
        mAutoScrollOnExpand = scroll;
        return this;
    }

    /* ---- removing ---- */

    /** Removes the row; an expanded expandable takes its shown sub items along. */
    public void removeItem(int position) {
        T item = getItem(position);
        if (item == null) {
            return;
        }
        int count = 1 + (isExpanded(item) ? countShownDescendants(position) : 0);
        for (int i = 0; i < count; i++) {
            mParents.remove(mItems.remove(position));
        }
        notifyItemRangeRemoved(position, count);
    }

    /**
     * Removes several rows at once, each as {@link #removeItem(int)}. An element is either a
     * position (Integer) or a shown item.
     */
    public void removeItems(List<?> itemsOrPositions) {
        if (itemsOrPositions == null || itemsOrPositions.isEmpty()) {
            return;
        }
        List<Integer> positions = new ArrayList<>();
        for (Object element : itemsOrPositions) {
            int position = -1;
            if (element instanceof Integer) {
                position = (Integer) element;
            } else {
                for (int i = 0; i < mItems.size(); i++) {
                    if (mItems.get(i) == element) {
                        position = i;
                        break;
                    }
                }
            }
            if (position >= 0 && position < mItems.size() && !positions.contains(position)) {
                positions.add(position);
            }
        }
        // From the last row up, so the positions still to remove stay valid.
        Collections.sort(positions, Collections.<Integer>reverseOrder());
        for (int position : positions) {
            if (position < mItems.size()) {
                removeItem(position);
            }
        }
    }

    /* ---- scrolling and scroll animations ---- */

    public void smoothScrollToPosition(final int position) {
        final RecyclerView recyclerView = mRecyclerView;
        if (recyclerView == null) {
            return;
        }
        // After the rows just changed are laid out.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.getLayoutManager() != null && position >= 0 && position < getItemCount()) {
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        }, SCROLL_DELAY);
    }

    /** Rows coming into view play their holder's scroll animators. */
    public FlexibleAdapter<T> setAnimationOnScrolling(boolean enabled) {
        mAnimationOnScrolling = enabled;
        return this;
    }

    /** Rows also animate while scrolling back up. */
    public FlexibleAdapter<T> setAnimationOnReverseScrolling(boolean enabled) {
        mAnimationOnReverseScrolling = enabled;
        return this;
    }

    /** Each row animates only the first time it is shown. */
    public FlexibleAdapter<T> setOnlyEntryAnimation(boolean enabled) {
        mOnlyEntryAnimation = enabled;
        return this;
    }

    private void animateView(RecyclerView.ViewHolder holder, int position) {
        if (!mAnimationOnScrolling || !(holder instanceof FlexibleViewHolder)) {
            return;
        }
        boolean forward = position > mLastAnimatedPosition;
        if (!forward && (mOnlyEntryAnimation || !mAnimationOnReverseScrolling)) {
            return;
        }
        List<Animator> animators = new ArrayList<>();
        ((FlexibleViewHolder) holder).scrollAnimators(animators, position, forward);
        if (forward) {
            mLastAnimatedPosition = position;
        }
        if (animators.isEmpty()) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(SCROLL_ANIMATION_DURATION);
        set.start();
    }

    /* ---- helpers ---- */

    /** The rows an expanded expandable shows: its sub items that are not hidden, nested ones too. */
    @SuppressWarnings("unchecked")
    private List<T> shownSubItems(IExpandable expandable) {
        List<T> rows = new ArrayList<>();
        List subItems = expandable.getSubItems();
        if (subItems == null) {
            return rows;
        }
        for (Object sub : subItems) {
            if (sub == null || ((IFlexible) sub).isHidden()) {
                continue;
            }
            rows.add((T) sub);
            mParents.put(sub, expandable);
            if (sub instanceof IExpandable && ((IExpandable) sub).isExpanded()) {
                rows.addAll(shownSubItems((IExpandable) sub));
            }
        }
        return rows;
    }

    /** How many rows right after this position were shown under the expandable there. */
    private int countShownDescendants(int position) {
        Object expandable = mItems.get(position);
        int count = 0;
        for (int i = position + 1; i < mItems.size(); i++) {
            if (!isDescendant(mItems.get(i), expandable)) {
                break;
            }
            count++;
        }
        return count;
    }

    private boolean isDescendant(Object item, Object expandable) {
        IExpandable parent = mParents.get(item);
        while (parent != null) {
            if (parent == expandable) {
                return true;
            }
            parent = mParents.get(parent);
        }
        return false;
    }

    /** Collapses the other expanded items of the same level; returns the new position of the one kept. */
    private int collapseOthers(IExpandable keep, int position) {
        int level = keep.getExpansionLevel();
        for (int i = mItems.size() - 1; i >= 0; i--) {
            T item = mItems.get(i);
            if (item != keep && item instanceof IExpandable && ((IExpandable) item).isExpanded()
                    && ((IExpandable) item).getExpansionLevel() == level) {
                int removed = collapse(i);
                if (i < position) {
                    position -= removed;
                }
            }
        }
        return position;
    }
}
