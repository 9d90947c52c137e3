/*
 * Forwards straight to CpuActivity.launch, which picks the scan or result screen, then finishes
 * itself.
 */
package com.zenraren.cleaner.cpu;

import android.app.Activity;
import android.os.Bundle;

public class CpuCoolerMiddleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CpuActivity.launch(this);

        finish();
    }
}
