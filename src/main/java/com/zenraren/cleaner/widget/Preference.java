/*
 * Settings row built on a LinearLayout: it inflates its child views into itself, then reads its
 * XML attributes to decide which of an icon, title, summary, switch, check box, radio button,
 * right icon and color preview to show. Each shown switch, check box or radio button starts from
 * the boolean PrefsHelper holds under the key attribute, with the default attribute as fallback,
 * and writes each change back under that key. Switch changes pass through this class's
 * onCheckedChanged, which also forwards them to an outside listener; check box and radio changes
 * are saved by their own listeners and not forwarded.
 */
package com.zenraren.cleaner.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenraren.cleaner.R;

import unnamed.PrefsHelper;

public class Preference extends LinearLayout implements OnCheckedChangeListener {

    protected ImageView icon;
    protected TextView title;
    protected TextView summary;
    protected SwitchCompat switchButton;
    protected ImageView rightIcon;
    protected ImageView colorPreview;
    protected View container;
    private CheckBox checkBox;
    private RadioButton radioButton;
    private String key;
    /**
     * Value used for the key when PrefsHelper has nothing stored; false when the attribute is
     * absent.
     */
    private boolean defaultValue;
    /**
     * Outside listener, null until setOnCheckedChangeListener is called; only switch changes reach
     * it.
     */
    private OnCheckedChangeListener checkedChangeListener;

    public Preference(Context context) {
        super(context);

        initAttributes(null, 0);
    }

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(attrs, 0);
    }

    public Preference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // defStyle is passed both as the default style attribute and as the default style
        // resource.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.Preference, defStyle, defStyle);
        Resources res = getResources();
        // Attribute indices within the Preference styleable
        key = a.getString(0);
        defaultValue = a.getBoolean(1, false);
        int iconId = a.getResourceId(6, 0);
        int titleId = a.getResourceId(2, 0);
        int summaryId = a.getResourceId(3, 0);
        // The fallback is a resource dimension in pixels; the result is applied to the title only
        // when it is non-zero.
        float titleSize = a.getDimension(5, res.getDimension(R.dimen.hc));
        boolean hasSwitch = a.getBoolean(8, false);
        boolean hasCheckBox = a.getBoolean(9, false);
        boolean hasRadio = a.getBoolean(10, false);
        boolean contianer = a.getBoolean(11, true);
        boolean hasRightIcon = a.getBoolean(13, false);
        boolean hasColorPreview = a.getBoolean(14, false);
        // Recycled before any view work, so every attribute value used later has to be copied into
        // a local first.
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this LinearLayout returns the layout itself as v, so the lookups below
        // search the children just added under it.
        View v = inflater.inflate(R.layout.ea, this, true);
        icon = (ImageView) v.findViewById(R.id.cm);
        title = (TextView) v.findViewById(R.id.cn);
        summary = (TextView) v.findViewById(R.id.tx);
        switchButton = (SwitchCompat) v.findViewById(R.id.ty);
        checkBox = (CheckBox) v.findViewById(R.id.d5);
        radioButton = (RadioButton)v.findViewById(R.id.u0);
        rightIcon = (ImageView) v.findViewById(R.id.u1);
        colorPreview = (ImageView) v.findViewById(R.id.tz);
        container = v.findViewById(R.id.ie);
        // Every row's controls share these ids, so they keep no state of their own across a
        // recreation; each reads its key again.
        switchButton.setSaveEnabled(false);
        checkBox.setSaveEnabled(false);
        radioButton.setSaveEnabled(false);
        // The container's height comes from a resource dimension; its left margin stays 0 unless
        // an icon is shown.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                res.getDimensionPixelSize(R.dimen.eo));
        params.setMargins(0, 0, 0, 0);
        if (iconId != 0) {
            Drawable drawable = res.getDrawable(iconId);
            if (drawable == null) {
                icon.setVisibility(GONE);
            } else {
                icon.setVisibility(VISIBLE);
                icon.setImageDrawable(drawable);
                params.setMargins(res.getDimensionPixelSize(R.dimen.ep), 0, 0, 0);
            }
        } else {
            icon.setVisibility(GONE);
        }
        // The params are set only after the icon branch, so the margin chosen there is the one
        // applied.
        container.setLayoutParams(params);
        if (titleId != 0) {
            String titleStr = res.getString(titleId);
            title.setVisibility(VISIBLE);
            title.setText(titleStr);
        } else {
            title.setVisibility(GONE);
        }
        // A zero size leaves the title's text size from the layout in place.
        if (titleSize != 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }

        if (summaryId != 0) {
            String summaryStr = res.getString(summaryId);
            summary.setVisibility(VISIBLE);
            summary.setText(summaryStr);
        } else {
            summary.setVisibility(GONE);
        }
        if (hasSwitch) {
            switchButton.setVisibility(VISIBLE);
            // With no key the switch keeps the layout's checked state, but it still gets the
            // listener, which then only forwards to the outside listener.
            if (!TextUtils.isEmpty(key)) {
                boolean checked = PrefsHelper.getBoolPrefWithDefault(getContext(),
                        key, defaultValue);
                switchButton.setChecked(checked);
            }
            // Registered after setChecked, so loading the stored value neither writes it back nor
            // calls the outside listener.
            switchButton.setOnCheckedChangeListener(this);
        }
        if (hasCheckBox) {
            checkBox.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(key)) {
                Boolean isCheck = PrefsHelper.getBoolPrefWithDefault(getContext(), key, defaultValue);
                checkBox.setChecked(isCheck);
            }
            // The listener is attached after the stored value is applied, so loading does not
            // write it back; later changes are stored only when the key is non-empty.
            checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!TextUtils.isEmpty(key)) {
                        PrefsHelper.putPref(getContext(), key, checkBox.isChecked());
                    }
                }
            });
        }
        if (hasRadio) {
            radioButton.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(key)) {
                Boolean isCheck = PrefsHelper.getBoolPrefWithDefault(getContext(), key, defaultValue);
                radioButton.setChecked(isCheck);
            }
            // As with the check box, the stored value is applied before the listener is attached,
            // and only a non-empty key gets written.
            radioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!TextUtils.isEmpty(key)) {
                        PrefsHelper.putPref(getContext(), key, radioButton.isChecked());
                    }
                }
            });
        }
        if (hasRightIcon) {
            rightIcon.setVisibility(VISIBLE);
        }
        if (hasColorPreview) {
            colorPreview.setVisibility(VISIBLE);
        }
        // When this attribute is false the whole container is hidden, whatever was set up above.
        if (!contianer) {
            container.setVisibility(GONE);
        }
    }

    /**
     * Reports only the check box's state, even on a row that shows a switch or radio button
     * instead; onSaveInstanceState stores this value.
     */
    public boolean isChecked() {
        if (checkBox != null) {
            return checkBox.isChecked();
        }
        return false;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public RadioButton getRadioButton(){
        return radioButton;
    }

    public SwitchCompat getSwitch() {
        return switchButton;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
        if (!TextUtils.isEmpty(key)) {
            PrefsHelper.putPref(getContext(), key, isChecked);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only an exact SavedState goes further; null or any other state, including a subclass,
        // goes straight to the superclass.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Restores the check box only; if its listener was attached and the state differs, this
        // also writes the value under the key again.
        setChecked(savedState.checked);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Without a key nothing extra is saved, so after a restore such a row keeps the check box
        // state the constructor gave it.
        if (TextUtils.isEmpty(key)) {
            return superState;
        }
        SavedState myState = new SavedState(superState);
        myState.checked = isChecked();
        return myState;
    }

    public void setCheckBoxVisibility(int visibility) {
        if (checkBox != null) {
            checkBox.setVisibility(visibility);
        }
    }

    /**
     * If the row was built with a check box, its listener fires on a change, so with a key this
     * also writes the preference.
     */
    public void setChecked(boolean ischeck){
        if (checkBox != null) {
            checkBox.setChecked(ischeck);
        }
    }

    public void setColorPreview(int color) {
        if (colorPreview != null) {
            colorPreview.setBackgroundColor(color);
        }
    }

    public void setEnable(boolean enable) {
        title.setEnabled(enable);
        summary.setEnabled(enable);
        // Disabled title and summary share one color; enabled ones each get their own.
        title.setTextColor(enable ? getContext().getResources().getColor(R.color.w_)
                : getContext().getResources().getColor(R.color.dw));
        summary.setTextColor(enable ? getContext().getResources().getColor(R.color.vr)
                : getContext().getResources().getColor(R.color.dw));
    }

    public void setIcon(Drawable drawable) {
        // A null drawable hides the icon; either way the container's left margin chosen during
        // construction stays as it was.
        if (drawable == null) {
            icon.setVisibility(GONE);
        } else {
            icon.setVisibility(VISIBLE);
            icon.setImageDrawable(drawable);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        checkedChangeListener = onCheckedChangeListener;
    }

    public void setRadioButton(boolean ischeck){
        if (radioButton != null) {
            radioButton.setChecked(ischeck);
        }
    }

    public void setRightIcon(Drawable drawable) {
        if (drawable == null) {
            rightIcon.setVisibility(GONE);
        } else {
            rightIcon.setVisibility(VISIBLE);
            rightIcon.setImageDrawable(drawable);
        }
    }

    /**
     * A null or empty string is ignored, leaving the previous text and visibility, so this cannot
     * clear or hide the summary.
     */
    public void setSummary(String summaryString) {
        if (summary != null && !TextUtils.isEmpty(summaryString)) {
            summary.setVisibility(VISIBLE);
            summary.setText(summaryString);
        }
    }

    public void setSwicthVisibility(boolean visible) {
        if (switchButton != null) {
            switchButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setSwitch(boolean ischeck) {
        if (switchButton != null) {
            switchButton.setChecked(ischeck);
        }
    }

    /**
     * Same rule as setSummary: null or empty text is ignored.
     */
    public void setTitle(String titleString) {
        if (title != null && !TextUtils.isEmpty(titleString)) {
            title.setVisibility(VISIBLE);
            title.setText(titleString);
        }
    }

    /**
     * Adds the check box value to the superclass state; it is written as an int after the
     * superclass data, and the Parcel constructor reads it back in that same order.
     */
    static class SavedState extends BaseSavedState {
        boolean checked;

        public SavedState(Parcel source) {
            super(source);
            // Any value other than 1 reads as false.
            this.checked = source.readInt() == 1;
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Parcelable needs this creator to rebuild SavedState objects and arrays from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) { return new SavedState(in); }

            public SavedState[] newArray(int size) { return new SavedState[size]; }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.checked ? 1 : 0);
        }
    }
}
