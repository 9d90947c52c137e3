// Stand-in for SwipeRecyclerView's SwipeMenuAdapter (com.yanzhenjie.recyclerview.swipe), a library the
// registry does not serve: a RecyclerView.Adapter whose subclass makes a row's content view
// (onCreateContentView) and then its holder around that view (onCompatCreateViewHolder). No swipe
// menu is attached to the rows.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCompatCreateViewHolder(onCreateContentView(parent, viewType), viewType);
    }
}
