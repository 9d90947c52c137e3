/*
 * Called with the adapter position of a clicked ad row; the value can be -1.
 */
package com.zenraren.cleaner.notification;

public interface OnAdClickListener {
  void onItemClick(int adapterPosition);
}
