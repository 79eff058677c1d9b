package me.everything.a.a.a;

/**
 * Stand-in for the over-scroll decor library's update listener (not served by any registry).
 * state: 0 idle, 1 dragged past the start, 2 dragged past the end, 3 bouncing back.
 */
public interface e {
    void onOverScrollUpdate(b decor, int state, float offset);
}
