/*
 * Lists the apps on the ignore list, meaning the package names stored in PathWhitelist that also
 * appear in the launchable-app map from AppUtil. onResume rebuilds the list on every visit, so the
 * list is refreshed after returning from IgnoreListAddActivity. The add button opens that screen,
 * and the back button finishes this one.
 */
package com.zenraren.cleaner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ui.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUtil;
import unnamed.Analytics;
import unnamed.CpuItemAdapter;
import unnamed.PathWhitelist;
import unnamed.TextPair;

public class IgnoreListActivity extends BaseActivity implements View.OnClickListener{

    private FrameLayout backButton;
    private TextView titleView;

    private RecyclerView recyclerView;

    /**
     * Any exception from startActivity is printed rather than propagated, for example when the
     * context cannot start an activity without a new task.
     */
    public static void start(Context context) {
        try {
            Intent localIntent = new Intent(context, IgnoreListActivity.class);
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CpuItemAdapter adapter;
    private FrameLayout addButton;

    private List<TextPair> ignoreList = new ArrayList<>();
    private TextView emptyView;

    HashMap<String, TextPair> ignoreMap;

    /**
     * Rebuilds ignoreList in whitelist order. If the map lookup throws, ignoreMap keeps its
     * previous value, which is null on the first call, and null ends the method with an empty
     * list. Example: whitelist [a, b, c] with a and c in the map gives [pair a, pair c]. A package
     * listed twice is added twice.
     */
    private void loadIgnoreList() {
        ignoreList.clear();
        try {
            ignoreMap = AppUtil.getLaunchableAppMap(this);
        } catch (Exception e) {

        }
        List<String> whitelist = PathWhitelist.getInstance(getApplicationContext()).getPaths();
        if (whitelist == null || whitelist.size() == 0 || ignoreMap == null) {
            return;
        }
        for (int i=0; i<whitelist.size(); i++) {
            String packageName = whitelist.get(i);
            if (ignoreMap.containsKey(packageName)) {
                ignoreList.add(ignoreMap.get(packageName));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ap;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.gy);
        titleView.setText(getString(R.string.fc));
        backButton = (FrameLayout) findViewById(R.id.ph);
        backButton.setOnClickListener(this);
        addButton = (FrameLayout) findViewById(R.id.gn);
        addButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.gm);
        adapter = new CpuItemAdapter(this, ignoreList);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.go);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ph:
                finish();
                break;
            case R.id.gn:
                startActivity(new Intent(this, IgnoreListAddActivity.class));
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The adapter is created in initViews with the same list object, and setItems is called after
     * every reload. The empty view shows when no whitelisted package is launchable.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("IgnoreList");
        loadIgnoreList();
        adapter.setItems(ignoreList);
        if (ignoreList == null || ignoreList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
