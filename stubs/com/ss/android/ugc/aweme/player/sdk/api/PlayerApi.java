// Stand-in for the player SDK's player entry (vendor code no registry serves): the handle PlayerManager keeps
// for its host; nothing in the app calls a member of it.
package com.ss.android.ugc.aweme.player.sdk.api;

public interface PlayerApi {
}
