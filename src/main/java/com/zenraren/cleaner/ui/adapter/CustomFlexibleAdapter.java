/*
 * Base FlexibleAdapter built with a null item list; construction limited to subclasses.
 */
package com.zenraren.cleaner.ui.adapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class CustomFlexibleAdapter extends FlexibleAdapter {
	protected CustomFlexibleAdapter() {
		super(null);
	}
}
