package com.zenraren.cleaner.virus;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by deelClick. It sets no content view, so it shows an empty window.
 */
public class VirusResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
