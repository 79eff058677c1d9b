/*
 * Reads the P2p strategy settings from an experiment source. Each getter calls the matching
 * experiment method and returns its value unchanged, so result types come from
 * IPreloaderExperiment.
 */
package com.ss.android.ugc.aweme.video.preload.enginepreloader

import com.ss.android.ugc.aweme.video.preload.api.IPreloaderExperiment

internal object PreloaderExperimentReader {

    /**
     * Holds no state and caches nothing, so each call queries the experiment afresh.
     */
    fun getEnableP2pStrategyControl(experiment: IPreloaderExperiment) =
        experiment.EnableP2pStragetyControlExperiment()

    fun getP2pStrategyExpiredTime(experiment: IPreloaderExperiment) =
        experiment.P2pStragetyExpiredTimeExperiment()

    fun getP2pStrategyMinPlayNumber(experiment: IPreloaderExperiment) =
        experiment.P2pStragetyMinPlayNumberExperiment()

    fun getP2pStrategyMaxBufferingTime(experiment: IPreloaderExperiment) =
        experiment.P2pStragetyMaxBufferingTimeExperiment()

    fun getP2pStrategyMaxLeaveWaitTime(experiment: IPreloaderExperiment) =
        experiment.P2pStragetyMaxLeaveWaitTimeExperiment()

    fun getP2pStrategyMinNetSpeed(experiment: IPreloaderExperiment) =
        experiment.P2pStragetyMinNetSpeedExperiment()

    fun getP2pStrategyEnableSyndns(experiment: IPreloaderExperiment) =
        experiment.P2pStragetyEnableSyndnsExperiment()

    fun getP2pStrategyXyLibValue(experiment: IPreloaderExperiment) =
        experiment.P2pStragetyXyLibValueExperiment()
}
