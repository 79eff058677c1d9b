/*
 * Gates all ten report types on the single perfEventEnabled flag from the SimKit player config, so
 * every report kind is switched on or off together.
 */
package com.ss.android.ugc.aweme.simkit.impl.reporter

import com.ss.android.ugc.aweme.simkit.SimKitService
import com.ss.android.ugc.aweme.video.config.ReportDataProvider

class SdkSimReporterListener : ReportDataProvider {

    /**
     * Read once under a lock, on the first call to any gate; config changes after that point are
     * not seen by this instance.
     */
    private val perfEventEnabled: Boolean by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SimKitService.INSTANCE()
            .config
            .simPlayerConfig.perfEventEnabled()
    }

    override fun canUseSimReport(): Boolean {
       return perfEventEnabled
    }

    override fun canReportPreparePlay(): Boolean {
        return perfEventEnabled
    }

    override fun canReportRenderFirstFrame(): Boolean {
        return perfEventEnabled
    }

    override fun canReportPlaying(): Boolean {
        return perfEventEnabled
    }

    override fun canReportVideoBuffering(): Boolean {
        return perfEventEnabled
    }

    override fun canReportPlayPause(): Boolean {
        return perfEventEnabled
    }

    override fun canReportPlayStop(): Boolean {
        return perfEventEnabled
    }

    override fun canReportPlayResponse(): Boolean {
        return perfEventEnabled
    }

    override fun canReportPlayFailed(): Boolean {
        return perfEventEnabled
    }

    override fun canReportOnResume(): Boolean {
        return perfEventEnabled
    }
}
