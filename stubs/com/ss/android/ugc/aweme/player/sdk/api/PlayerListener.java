// Stand-in for the player SDK's play listener (vendor code no registry serves): what a sim player hands its session;
// the UI play listener is one.
package com.ss.android.ugc.aweme.player.sdk.api;

public interface PlayerListener {
}
