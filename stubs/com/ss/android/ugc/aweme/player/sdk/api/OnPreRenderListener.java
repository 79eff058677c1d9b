// Stand-in for the player SDK's pre-render callback type (vendor player SDK, not served by any registry): the
// kit's play listener extends it; none of its callers calls a member of its own.
package com.ss.android.ugc.aweme.player.sdk.api;

public interface OnPreRenderListener {
}
