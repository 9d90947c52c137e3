/*
 * ButterKnife binder for DesktopCleanActivity_New: the constructor finds R.id.gr under the source
 * view as a LinearLayout and assigns it to mAdWrapper, and unbind clears that field.
 */
package com.zenraren.cleaner.desktopclean;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenraren.cleaner.R;

public class DesktopCleanActivity_New_ViewBinding implements Unbinder {
    private DesktopCleanActivity_New target;

    public DesktopCleanActivity_New_ViewBinding(DesktopCleanActivity_New target, View source) {
        this.target = target;

        target.mAdWrapper = Utils.findRequiredViewAsType(source, R.id.gr, "field 'mAdWrapper'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DesktopCleanActivity_New target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdWrapper = null;
    }
}
