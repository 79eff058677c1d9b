// Stand-in for the player SDK's UI play listener type (vendor player SDK, not served by any registry): the
// kit's info provider hands it on; none of its callers calls a member of its own.
package com.ss.android.ugc.aweme.player.sdk.api;

public interface OnUIPlayListener extends PlayerListener {
}
