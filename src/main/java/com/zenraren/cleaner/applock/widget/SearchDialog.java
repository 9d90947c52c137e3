/*
 * Full-width, top-aligned dialog with no animations that searches apps by typed text. Each text
 * change sends the current query to AppInfoLoader.loadPackageInfo, and the list it returns
 * replaces the LockAppAdapter data shown in the RecyclerView. Clearing the field empties the
 * results instead of searching.
 */
package com.zenraren.cleaner.applock.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.bean.CommLockInfo;
import com.zenraren.cleaner.ui.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppInfoLoader;
import unnamed.AppLoadContract;
import unnamed.LockAppAdapter;

public class SearchDialog extends AnimatedDialog implements AppLoadContract.LoadCallback {

    /**
     * Constructor context, used for the loader, the layout manager and the adapter.
     */
    private Context context2;

    private EditText searchInput;

    private RecyclerView resultList;

    private LockAppAdapter resultAdapter;

    private AppInfoLoader searcher;

    public SearchDialog(Context context) {
        super(context);
        this.context2=context;
    }

    /**
     * Empty: search results arrive through the callback passed with each query instead.
     */
    @Override
    public void onLoaded(List<CommLockInfo> list) {

    }

    @Override
    protected float getWidthRatio() {
        return 1.0f;
    }

    @Override
    protected AnimatorSet createShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet createDismissAnimator() {
        return null;
    }

    @Override
    protected void initViews() {

        // The loader receives this dialog as its LoadCallback along with the context.
        searcher = new AppInfoLoader(this ,context2);
        resultList = (RecyclerView) findViewById(R.id.hf);
        searchInput = (EditText) findViewById(R.id.hd);
        resultList.setLayoutManager(new MyLinearLayoutManager( context2));
        resultAdapter = new LockAppAdapter(context2);
        resultList.setAdapter(resultAdapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text clears the list rather than querying with an empty string.
                if (editable.length() == 0) {

                    resultAdapter.setData(new ArrayList());


                } else {

                    // Each change searches again with the full current text, and the adapter shows
                    // whichever result list arrives.
                    searcher.loadPackageInfo(editable.toString(),new AppInfoLoader.LoadCallback() {
                        @Override
                        public void onLoaded(List<CommLockInfo> list) {
                            resultAdapter.setData(list);
                        }
                    });

                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This changes the window's own params object, so the gravity takes effect when
        // onAttachedToWindow writes those params back.
        getWindow().getAttributes().gravity = Gravity.TOP;
    }
}
