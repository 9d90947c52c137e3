/*
 * Called with the position of a row whose delete button was tapped.
 */
package com.zenraren.cleaner.notification;

public interface OnNotificationDismissListener {
  void onItemRemove(int adapterPosition);
}
