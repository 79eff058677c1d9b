/* Stand-in for the player SDK's play session (vendor code no registry serves): what a session recycler tells a
   session it keeps or drops, and the codec type of the player it holds. */
package com.ss.android.ugc.aweme.player.sdk.psmv3.session;

public interface PlaySessionV3 {
    /** The session is kept for reuse. */
    void onSave();

    /** The session is dropped and frees its player. */
    void release();

    /** The codec type of the session's player. */
    int codecType();
}
