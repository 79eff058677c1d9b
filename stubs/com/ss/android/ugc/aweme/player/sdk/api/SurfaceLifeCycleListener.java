// Stand-in for the player SDK's surface life listener (vendor code no registry serves): kept by SurfaceWrapper;
// nothing in the app calls a member of it.
package com.ss.android.ugc.aweme.player.sdk.api;

public interface SurfaceLifeCycleListener {
}
