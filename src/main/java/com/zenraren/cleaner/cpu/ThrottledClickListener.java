/*
 * Drops any click within 1000 ms of the last accepted one; only accepted clicks reach
 * onSingleClick and restart the window.
 */
package com.zenraren.cleaner.cpu;

import android.view.View;

import java.util.Calendar;

abstract public class ThrottledClickListener implements View.OnClickListener {
	private long lastClickTime = 0L;
	@Override
	public void onClick(View v) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (currentTime - lastClickTime > 1000) { // 最小点击时间1000ms
			lastClickTime = currentTime;
			onSingleClick(v);
		}
	}
	abstract protected void onSingleClick(View v);
}
