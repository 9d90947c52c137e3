/*
 * Shows one process in a dialog: its icon looked up by process name, its app name, a formatted
 * state number and an importance label, with a button that dismisses the dialog. onCreate sets the
 * layout first and only then binds the views, because findViewById finds nothing before
 * setContentView. If processInfo is null, nothing is bound and the layout keeps its own content.
 */
package com.zenraren.cleaner.cpu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.widget.MaterialRippleLayout;

import unnamed.AppUtil;

/**
 * Dialog that display the process detail information
 */

public class ProcessDetailDialog extends Dialog {

    private AppProcessInfo processInfo;
    private TextView titleView, statusView, sizeView;
    private MaterialRippleLayout dismissButton;
    private Context context;

    /**
     * The context is kept for the getString call that formats the state.
     */
    public ProcessDetailDialog(Context context, AppProcessInfo processInfo) {
        super(context, R.style.fg);
        this.context = context;
        this.processInfo = processInfo;
    }

    private void bindProcessInfo() {
        if (processInfo != null) {
            //icon
            ImageView iconView = (ImageView) findViewById(R.id.jy);
            iconView.setImageDrawable(AppUtil.getAppIcon(processInfo.processName));
            titleView = (TextView) findViewById(R.id.k0);
            titleView.setText(processInfo.appName);

            dismissButton = (MaterialRippleLayout) findViewById(R.id.jz);
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            statusView = (TextView) findViewById(R.id.k2);
            sizeView = (TextView) findViewById(R.id.k1);
            // The state integer fills the placeholder in string db.
            sizeView.setText(context.getString(R.string.db, Integer.valueOf(processInfo.state)));

            // Importance values 2 to 5 each get their own label; any other value, including 0, 1
            // or anything above 5, shows d7.
            switch (processInfo.importance) {
                case 2:
                    statusView.setText(R.string.d8);
                    break;
                case 3:
                    statusView.setText(R.string.d9);
                    break;
                case 4:
                    statusView.setText(R.string.d_);
                    break;
                case 5:
                    statusView.setText(R.string.da);
                    break;
                default:
                    statusView.setText(R.string.d7);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_);
        bindProcessInfo();
    }
}
