/*
 * Shows how many devices WifiDeviceManager reports and lists them in a RecyclerView. initViews
 * wires the close button, the status bar colour and the adapter. It then fetches the device list
 * once on an io thread and hands it to the adapter and the summary text on the main thread. The
 * subscription is kept so onDestroy can dispose of it.
 */
package com.zenraren.cleaner.wifi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.R;

import java.util.ArrayList;

import com.jaeger.library.StatusBarUtil;
import unnamed.WifiDeviceAdapter;
import unnamed.WifiDeviceManager;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WifiDevicesInfoActivity extends Activity {
    private RecyclerView recyclerView;
    private WifiDeviceAdapter adapter;
    private ArrayList devices;
    private TextView summaryText;
    private Disposable deviceLookup;

    private void initViews() {
        findViewById(R.id.e0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        StatusBarUtil.setColor(this, getResources().getColor(R.color.vf));
        recyclerView = (RecyclerView) findViewById(R.id.l0);
        summaryText = (TextView) findViewById(R.id.kz);
        // The adapter is built before any lookup result arrives; the list it shows is supplied
        // later through setDevices.
        adapter = new WifiDeviceAdapter(this, devices);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        recyclerView.setAdapter(adapter);

        // Emits the whole list as one item and then completes, so the LATEST strategy never has to
        // drop anything.
        deviceLookup = Flowable.create(new FlowableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(FlowableEmitter<ArrayList> emitter) {
                ArrayList devices;
                devices = (ArrayList) WifiDeviceManager.getInstance().getDevices();
                emitter.onNext(devices);
                emitter.onComplete();
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList>() {
                    @Override
                    public void accept(ArrayList devices) {
                        adapter.setDevices(devices);
                        // The count is passed as a string argument to the R.string.hc format.
                        String count = devices.size() + "";
                        summaryText.setText(getResources().getString(R.string.hc, count));
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_devices);
        initViews();

    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy keeps a result that arrives late from updating the
        // adapter and text of a finished activity.
        if (deviceLookup != null) {
            deviceLookup.dispose();
        }
        super.onDestroy();
    }
}
