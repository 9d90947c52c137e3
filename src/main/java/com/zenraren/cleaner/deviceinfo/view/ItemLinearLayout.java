/*
 * Inflates an item layout into this view and keeps its two text views, one for a name and one for
 * a description, which the setters write into.
 */
package com.zenraren.cleaner.deviceinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;

/**
 * Both constructors inflate R.layout.d1 with this as the parent, so the inflated children belong
 * to this LinearLayout. They then look up the two TextViews that setNameS and setDescribe write
 * into.
 */
public class ItemLinearLayout extends LinearLayout {
    private TextView nameView,describeView;

    public ItemLinearLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.d1, this);
        nameView = (TextView) findViewById(R.id.dv);
        describeView = (TextView) findViewById(R.id.qa);
    }

    public ItemLinearLayout(Context context,AttributeSet paramAttributeSet) {
        super(context,paramAttributeSet);
        LayoutInflater.from(context).inflate(R.layout.d1, this);
        nameView = (TextView) findViewById(R.id.dv);
        describeView = (TextView) findViewById(R.id.qa);
    }
    public void setDescribe(String describe){
        describeView.setText(describe);
    }
    public void setNameS(String name){
        nameView.setText(name);
    }

}
