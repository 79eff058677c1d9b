// Stand-in for the player kit's config injection (not served by any registry): wraps the host's player config
// before the kit uses it.
package com.ss.android.ugc.aweme.video.config;

public interface ISimPlayerConfigInjectWrapper {
    ISimPlayerConfig wrap(ISimPlayerConfig config);
}
