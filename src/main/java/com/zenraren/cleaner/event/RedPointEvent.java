package com.zenraren.cleaner.event;

/**
 * Posted on EventBus after "red_point_once" is stored as false, so a title bar that shows the red
 * point reads the flag again.
 */
public class RedPointEvent {
}
