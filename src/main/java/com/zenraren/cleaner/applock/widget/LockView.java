/*
 * Frame layout that inflates its own content and exposes the enabled state of one image. The image
 * starts disabled and is switched by setImageviewEnabled.
 */
package com.zenraren.cleaner.applock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ui.view.ShrinkPercentFrameLayout;

public class LockView extends ShrinkPercentFrameLayout {
    ImageView lockImage;

    public LockView(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(R.layout.dh, this);
        lockImage = (ImageView) findViewById(R.id.rj);
        // The image is disabled until a caller passes true.
        lockImage.setEnabled(false);
    }

    public void setImageviewEnabled(boolean isLock){
        lockImage.setEnabled(isLock);
    }

}
