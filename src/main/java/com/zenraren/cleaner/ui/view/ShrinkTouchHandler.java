package com.zenraren.cleaner.ui.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback of the shrink views: a press shrinks the view, and a release inside it grows it
 * back and clicks it, which calls the listener given to setShrinkOnClick. A press that leaves the
 * view or is cancelled grows it back without a click.
 */
final class ShrinkTouchHandler {

    /** Scale of a pressed view. */
    private static final float PRESSED_SCALE = 0.9f;
    private static final long DURATION = 100;

    private ShrinkTouchHandler() {
    }

    static boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                scaleTo(view, PRESSED_SCALE);
                break;
            case MotionEvent.ACTION_MOVE:
                if (view.isPressed() && !isInside(view, event)) {
                    view.setPressed(false);
                    scaleTo(view, 1f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (view.isPressed()) {
                    view.setPressed(false);
                    scaleTo(view, 1f);
                    view.performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                scaleTo(view, 1f);
                break;
            default:
                break;
        }
        return true;
    }

    private static boolean isInside(View view, MotionEvent event) {
        return event.getX() >= 0 && event.getX() < view.getWidth()
                && event.getY() >= 0 && event.getY() < view.getHeight();
    }

    private static void scaleTo(View view, float scale) {
        view.animate().cancel();
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
    }
}
