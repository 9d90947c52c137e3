/*
 * Inflates its layout into itself and holds the trash image, which starts disabled;
 * setImageviewEnabled is the one way callers flip that image's enabled state.
 */
package com.zenraren.cleaner.appmanager_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ui.view.ShrinkPercentFrameLayout;

/**
 * Description:删除按钮的垃圾桶图标,分为打开和关闭两种状态
 */

public class DeleteBottomTrashView extends ShrinkPercentFrameLayout {
    ImageView trashImage;

    public DeleteBottomTrashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dd, this);
        this.trashImage = (ImageView) findViewById(R.id.rj);
        this.trashImage.setEnabled(false);
    }

    /**
     * Passes the flag straight to the image; the frame's own enabled state is left alone.
     */
    public void setImageviewEnabled(boolean isChecked){
        trashImage.setEnabled(isChecked);
    }


}
