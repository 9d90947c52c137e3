/*
 * Binds seven ad views of a DesktopCleanActivity to its fields by id, and clears them again on
 * unbind.
 */
package com.zenraren.cleaner.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenraren.cleaner.R;

public class DesktopCleanActivity_ViewBinding implements Unbinder {
    private DesktopCleanActivity target;

    /**
     * Each lookup searches source for the id and casts the view to the given class. The quoted
     * field name goes into the exception raised when the view is missing or of the wrong type, so
     * a layout without any of these ids fails here rather than later.
     */
    public DesktopCleanActivity_ViewBinding(DesktopCleanActivity target, View source) {
        this.target = target;

        target.mAdCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.le, "field 'mAdCoordinatorLayout'", FrameLayout.class);
        target.mAdMainLl = Utils.findRequiredViewAsType(source, R.id.lf, "field 'mAdMainLl'", LinearLayout.class);
        target.mAdCoverIv = Utils.findRequiredViewAsType(source, R.id.lg, "field 'mAdCoverIv'", ImageView.class);
        target.mAdIconIv = Utils.findRequiredViewAsType(source, R.id.lj, "field 'mAdIconIv'", ImageView.class);
        target.mAdTitleIv = Utils.findRequiredViewAsType(source, R.id.lk, "field 'mAdTitleIv'", TextView.class);
        target.mAdActionTv = Utils.findRequiredViewAsType(source, R.id.lm, "field 'mAdActionTv'", TextView.class);
        target.mAdBodyIv = Utils.findRequiredViewAsType(source, R.id.ll, "field 'mAdBodyIv'", TextView.class);
    }

    /**
     * Unbinding works once only. target is cleared before the fields are nulled, so a second call
     * throws IllegalStateException instead of touching the activity again.
     */
    @Override
    public void unbind() {
        DesktopCleanActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdCoordinatorLayout = null;
        target.mAdMainLl = null;
        target.mAdCoverIv = null;
        target.mAdIconIv = null;
        target.mAdTitleIv = null;
        target.mAdActionTv = null;
        target.mAdBodyIv = null;
    }
}
