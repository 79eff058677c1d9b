package me.everything.a.a.a;

/**
 * Stand-in for the over-scroll decor library (not served by any registry), under the renamed name
 * the tree calls: an over-scroll effect attached to a view.
 */
public interface b {
    /** Sets the listener told of each state and offset change. */
    void a(e listener);

    /** Takes the effect off its view. */
    void f();
}
