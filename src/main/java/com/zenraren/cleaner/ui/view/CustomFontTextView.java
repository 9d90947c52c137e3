/*
 * TextView that loads the icon font from the app's assets whenever it is created with XML
 * attributes.
 */
package com.zenraren.cleaner.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomFontTextView extends AppCompatTextView {

	/**
	 * This constructor does not call applyCustomFont, so views built in code keep the default
	 * typeface.
	 */
	public CustomFontTextView(Context context) {
		super(context);
	}

	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont();
	}

	public CustomFontTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyCustomFont();
	}

	/**
	 * Each instance reads the asset again; a missing font file makes createFromAsset fail during
	 * inflation.
	 */
	private void applyCustomFont() {
		Typeface customFont = Typeface.createFromAsset(
				getContext().getAssets(), "lionmobi_fonticon.ttf");
		setTypeface(customFont);
	}

}
