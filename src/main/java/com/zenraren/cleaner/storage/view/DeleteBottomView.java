/*
 * A bottom bar view that inflates its own layout into itself and keeps a reference to one icon.
 * The icon starts disabled until setImageviewEnabled turns it on.
 */
package com.zenraren.cleaner.storage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ui.view.ShrinkPercentFrameLayout;

public class DeleteBottomView extends ShrinkPercentFrameLayout {

    ImageView deleteIcon;
    public DeleteBottomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.dc, this);
        deleteIcon = (ImageView) findViewById(R.id.rj);
        // Starting disabled means the icon does not look actionable until a caller enables it.
        deleteIcon.setEnabled(false);
    }

    public void setImageviewEnabled(boolean enabled) {
        deleteIcon.setEnabled(enabled);
    }
}
