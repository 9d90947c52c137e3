/*
 * Lists similar-file groups from JunkScanner in a ListView. If the scan is not done at creation,
 * it polls JunkScanner.state every 200 ms on a background scheduler. The first tick where the
 * state is 1 or 2 ends the poll and calls showList once on the main thread. The delete button
 * removes the selected items through JunkScanner and redraws the list. onDestroy disposes the poll
 * so it stops once the screen closes.
 */
package com.zenraren.cleaner.similar.findsimilary.activity;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import unnamed.JunkScanner;
import com.zenraren.cleaner.similar.grid.SimilarGridAdapter;

import java.util.concurrent.TimeUnit;

/**
 * Shows similar-file groups once JunkScanner.state reaches 1; state 2 keeps the waiting text
 * shown.
 */
public class Similar3Activity extends Activity{
    private ListView listView;
    private TextView emptyView;
    private SimilarGridAdapter adapter;
    private Disposable pollDisposable;

    private void initList() {
        if(JunkScanner.state == 1) {
            adapter = new SimilarGridAdapter(this);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            // take(1) stops polling after the first match, so showList runs at most once. For
            // example, if the state turns 1 at 450 ms, the tick at 600 ms passes the filter, after
            // the ticks at 200 and 400 ms failed.
            pollDisposable = Flowable.interval(200 , TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .filter(new Predicate<Long>() {
                            @Override
                            public boolean test(Long aLong) {
                            // Any state other than 1 or 2 keeps the poll going.
                            switch(JunkScanner.state) {
                                case 1:
                                    return true;
                                case 2:
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    })
                    .take(1)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            // observeOn moves this call to the main thread, which it needs because
                            // showList changes views.
                            showList();
                        }
                    });
        }
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_name);
        title.setText(this.getResources().getString(R.string.space_dupliacte ));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView delete = (ImageView) findViewById(R.id.iv_delete);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JunkScanner.removeSelected();
                // removeSelected changes JunkScanner's groups, so the adapter must be told to redraw.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_wait);
        listView = (ListView) findViewById(R.id.group_list);
    }

    public void showList() {
        // The poll has already ended at this point, so with state 2 the waiting text stays until
        // the activity is created again.
        if(JunkScanner.state == 2) {

        } else if(JunkScanner.state == 1) {
            adapter = new SimilarGridAdapter(this);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_3);
        // initViews must run first, because initList and showList use listView and emptyView.
        initViews();
        initList();
    }

    @Override
    protected void onDestroy() {
        if (pollDisposable != null) {
            pollDisposable.dispose();
        }
        super.onDestroy();
    }
}
