/*
 * Opens the boost scan screen with null extras and finishes at once, so this activity never shows
 * anything itself.
 */
package com.zenraren.cleaner.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zenraren.cleaner.boost.activity.BoostScanActivity_Revolution;

public class BoostActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoostScanActivity_Revolution.start3(this, null, null);
        finish();
    }
}
