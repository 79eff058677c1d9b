/* Stand-in for the player SDK's session recycler contract (vendor code no registry serves): a finished session is
   offered back (save says whether it was kept), a session is obtained for the next play, and clear drops what is
   kept. */
package com.ss.android.ugc.aweme.player.sdk.psmv3.arch;

import com.ss.android.ugc.aweme.player.sdk.psmv3.session.PlaySessionV3;
import com.ss.android.ugc.playerkit.model.PlayData;

public interface SessionRecycler {
    boolean save(PlaySessionV3 session);

    PlaySessionV3 obtain(PlayData playData);

    void clear();
}
