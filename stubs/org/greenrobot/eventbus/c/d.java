package org.greenrobot.eventbus.c;

/**
 * Stand-in for the marker of the vendor EventBus fork (not served by any registry) that a subscriber
 * lives as long as the application.
 */
public interface d {
}
