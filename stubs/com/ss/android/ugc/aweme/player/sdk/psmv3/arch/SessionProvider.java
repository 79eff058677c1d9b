/* Stand-in for the player SDK's session factory (vendor code no registry serves): makes a play session for what is
   to be played. */
package com.ss.android.ugc.aweme.player.sdk.psmv3.arch;

import com.ss.android.ugc.aweme.player.sdk.psmv3.session.PlaySessionV3;
import com.ss.android.ugc.playerkit.model.PlayData;

public interface SessionProvider {
    PlaySessionV3 create(PlayData playData);
}
