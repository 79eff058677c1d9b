/*
 * Builds a TTSimPlayer over a ConfiguredPlayerSession made from the provider's session config for
 * the builder's bytevc1 flag, passing on the builder's reuse flag.
 */
package com.ss.android.ugc.aweme.video.simplayer.tt;

import com.ss.android.ugc.aweme.player.sdk.session.ConfiguredPlayerSession;
import com.ss.android.ugc.aweme.player.sdk.session.PlaySessionConfig;
import com.ss.android.ugc.aweme.video.config.VideoConfigManager;
import com.ss.android.ugc.aweme.video.simplayer.ReportFlag;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayerApi;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayerBuilder;

public class TTSimPlayerBuilder extends SimPlayerBuilder {
    @Override
    public SimPlayerApi build() {
        PlaySessionConfig iSimPlayerPlaySessionConfig = VideoConfigManager.getInstance().getConfigProvider().getISimPlayerPlaySessionConfig(this.useBytevc1);
        // Reporting is enabled exactly when the builder's cache flag is set.
        ReportFlag reportFlag = new ReportFlag.ReportFlagBuilder().withEnabled(this.cache).build();
        return new TTSimPlayer(new ConfiguredPlayerSession(iSimPlayerPlaySessionConfig), this.reuse, reportFlag);
    }
}
