/*
 * Starts the junk-file scan screen from this activity and finishes straight away, so nothing of
 * its own is shown.
 */
package com.zenraren.cleaner.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zenraren.cleaner.junkclean.activity.JunkFilesScanActivity_Revolution;

public class JunkActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JunkFilesScanActivity_Revolution.launchFrom(this);
        finish();
    }
}
