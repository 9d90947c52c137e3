/*
 * Called with the position of a tapped notification row so it can be opened.
 */
package com.zenraren.cleaner.notification;

public interface OnNotificationClickListener {
  void onItemOpen(int adapterPosition);
}
