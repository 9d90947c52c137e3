/*
 * Shows groups of scanned images, each as a grid, and lets the user mark images and delete them.
 * On create it binds the views, then either builds the list at once when JunkScanner.state is 1 or
 * polls that state until it becomes 1 or 2. The grid cells write into the public deleteBar and
 * selectedCount fields, and the delete handler resets both after JunkScanner.removeSelected.
 * destroySignal ties the polling subscription to the activity's lifetime.
 */
package com.zenraren.cleaner.similar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.similar.grid.NineGridAdapter;
import com.zenraren.cleaner.similar.view.DynamicHeadRecyclerView;
import com.zenraren.cleaner.storage.view.DeleteBottomView;
import com.zenraren.cleaner.ui.view.MyLinearLayoutManager;

import java.util.concurrent.TimeUnit;

import com.jaeger.library.StatusBarUtil;
import unnamed.ClickThrottle;
import io.reactivex.functions.Predicate;
import com.bumptech.glide.Glide;
import unnamed.JunkScanner;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.SimpleObserver;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.processors.PublishProcessor;

/**
 * 重复图片
 */
public class Similar4Activity extends Activity {

    private DynamicHeadRecyclerView headRecyclerView;
    private NineGridAdapter adapter;

    public DeleteBottomView deleteBar;
    /**
     * Number of marked cells, raised and lowered by NineGridLayout clicks; the delete bar is
     * enabled when it goes from 0 to 1 and disabled when it returns to 0.
     */
    public int selectedCount;

    private TextView sizeText;
    private TextView unitText;

    private LinearLayout tipLayout;
    private LinearLayout headView;

    /**
     * Emits once in onDestroy; takeUntil on it ends the polling subscription so no callback
     * reaches a destroyed activity.
     */
    private final PublishProcessor<Boolean> destroySignal = PublishProcessor.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b4);

        initViews();

        loadWhenReady();
    }

    private void loadWhenReady() {
        // With state already 1 the list is built immediately; any other value starts polling.
        if (JunkScanner.state == 1) {
            tipLayout.setVisibility(View.GONE);
            setupAdapter();
            updateSizeText();
        } else {
            // 轮询扫描状态，状态为 1 或 2 时刷新界面
            Flowable.interval(200L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .filter(new Predicate<Long>() {
                        @Override
                        public boolean test(Long tick) {
                            // Runs on the io scheduler every 200 ms; only a tick that sees state 1
                            // or 2 passes, and take(1) ends the stream after that single tick.
                            int state = JunkScanner.state;
                            boolean valid = false;
                            switch (state) {
                                case 1:
                                    valid = true;
                                    break;
                                case 2:
                                    valid = true;
                                    break;
                            }
                            return valid;
                        }
                    })
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .takeUntil(destroySignal)
                    .subscribe(new SimpleObserver<Long>() {
                        @Override
                        public void onNext(Long tick) {
                            // Runs once on the main thread; in state 2 refreshResult builds no
                            // adapter, yet the size text is still updated.
                            refreshResult();
                            updateSizeText();
                        }
                    });
        }

    }

    private void initViews() {
        try {
            // Any exception while tinting the status bar is ignored so the screen still opens.
            StatusBarUtil.setColor(this, getResources().getColor(R.color.vk));
        } catch (Exception e) {
        }

        ((TextView) findViewById(R.id.dv)).setText(getResources().getString(R.string.fx));
        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteBar = (DeleteBottomView) findViewById(R.id.ed);
        deleteBar.setShrinkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps inside the throttle window are dropped. After removal the size
                // text and list are refreshed, and the count and button are reset because no
                // marked items remain.
                if (!ClickThrottle.isCalledTooFrequently()) {
                    JunkScanner.removeSelected();
                    updateSizeText();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    selectedCount = 0;
                    deleteBar.setImageviewEnabled(false);
                }
            }
        });
        headRecyclerView = (DynamicHeadRecyclerView) findViewById(R.id.ii);
        headView = (LinearLayout) findViewById(R.id.e_);
        tipLayout = (LinearLayout) findViewById(R.id.u7);
        sizeText = (TextView) findViewById(R.id.ea);
        unitText = (TextView) findViewById(R.id.eb);
        headRecyclerView.setDynamicView(headView);

    }

    private void updateSizeText() {
        // Integer division truncates: 5,500,000 bytes gives 5371 after the first division and 5
        // after the second.
        Long sizeMb = JunkScanner.totalSize / 1024L / 1024L;
        sizeText.setText("" + sizeMb);
        unitText.setText(JunkScanner.itemCount + " " + getResources().getString(R.string.g5));
    }

    public void refreshResult() {
        // State 2 leaves the tip visible and sets no adapter; only state 1 hides the tip and fills
        // the list.
        if (JunkScanner.state == 2) return;

        if (JunkScanner.state == 1) {
            tipLayout.setVisibility(View.GONE);
            setupAdapter();
        }

    }

    public void setupAdapter() {

        // A new adapter is created on each call; it reads JunkScanner.cacheGroups directly instead
        // of holding its own list.
        adapter = new NineGridAdapter(this);
        headRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        headRecyclerView.setAdapter(adapter);

    }


    @Override
    protected void onDestroy() {
        // Glide's memory cache is cleared, then the destroy signal cancels any pending poll.
        Glide.get(this).clearMemory();
        destroySignal.onNext(Boolean.TRUE);
        super.onDestroy();
    }
}
