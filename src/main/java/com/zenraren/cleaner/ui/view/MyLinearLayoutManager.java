package com.zenraren.cleaner.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import unnamed.AppLogger;

/**
 * A vertical LinearLayoutManager for lists whose data change while rows animate: a layout pass
 * that meets a position the adapter no longer has is dropped instead of ending the screen, and
 * the next pass lays the list out again.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            AppLogger.logInfo("MyLinearLayoutManager", "onLayoutChildren: " + e.getMessage());
        }
    }
}
