/*
 * Called on the main thread by StateManager when a package state changes.
 */
package com.bytedance.morpheus.core;

public interface StateListener {

    void onStateChanged(MorpheusState splitState);
}
