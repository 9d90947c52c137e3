/*
 * Tip dialog at 90% of screen width with no animations. It shows formatted resource text and two
 * buttons: one confirms through the Callback, the other finishes the hosting activity. The context
 * passed in must be an Activity.
 */
package com.zenraren.cleaner.applock.widget;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.R;

public class LockTipDialog  extends AnimatedDialog {

    private Callback callback;

    private TextView closeButton;

    private Activity activity;

    public LockTipDialog(Context context) {
        super(context);
        // Casting a non-Activity context throws ClassCastException here.
        this.activity = (Activity) context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected float getWidthRatio() {
        return 0.9f;
    }

    @Override
    protected AnimatorSet createShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet createDismissAnimator() {
        return null;
    }

    @Override
    protected void initViews() {

        closeButton = (TextView) findViewById(R.id.lq);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no callback set, the confirm button does nothing, not even dismiss.
                if (callback != null)
                {
                    // Animators are null, so dismiss closes the dialog at once before onConfirm
                    // runs.
                    dismiss();
                    callback.onConfirm();
                }
            }
        });
        ((TextView) findViewById(R.id.ln)).setText(
                String.format(activity.getResources().getString(R.string.c4),
                        activity.getResources().getString(R.string.gz)));
        ((TextView) findViewById(R.id.lo)).setText(activity.getResources().
                getString(R.string.c3));
        ((TextView) findViewById(R.id.lp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity that owns this dialog, then closes the dialog.
                activity.finish();
                dismiss();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.c1;
    }

    public interface Callback
    {
        public void onConfirm();
    }

}
