/*
 * Shows every launchable app from AppUtil in a CpuItemCleanAdapter under a titled header. The list
 * is loaded once in initViews and is not refreshed in onResume. The only handled click is back,
 * which finishes the screen.
 */
package com.zenraren.cleaner.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ui.view.MyLinearLayoutManager;

import java.util.List;

import unnamed.Analytics;
import unnamed.AppUtil;
import unnamed.CpuItemCleanAdapter;
import unnamed.TextPair;

public class IgnoreListAddActivity extends BaseActivity implements View.OnClickListener{

    private FrameLayout backButton;
    private TextView titleView;

    private RecyclerView recyclerView;

    private CpuItemCleanAdapter adapter;

    private List<TextPair> candidateList;

    @Override
    public int getLayoutId() {
        return R.layout.aq;
    }

    @Override
    public void initViews() {
        // The app list is fetched before the adapter is built, because the adapter receives this
        // exact list when it is constructed.
        candidateList = AppUtil.getLaunchableApps(this);
        titleView = (TextView) findViewById(R.id.gy);
        titleView.setText(getString(R.string.bj));
        backButton = (FrameLayout) findViewById(R.id.ph);
        backButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.gm);
        adapter = new CpuItemCleanAdapter(this, candidateList);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ph:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("IgnoreListAdd");
    }
}
