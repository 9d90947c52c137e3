package com.zenraren.cleaner.virus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zenraren.cleaner.R;

/**
 * Opened by deelClick once the privacy risks are cleaned; says so and that no threats were found.
 */
public class VirusResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virus_result);
        findViewById(R.id.e0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VirusResultActivity.this.finish();
            }
        });
    }
}
