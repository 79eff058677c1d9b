// Stand-in for the player kit's experiment interface (vendor code no registry serves): the loudness target the
// host sets; every other experiment the kit asks is at its control value (off, 0) unless the host's experiment says.
package com.ss.android.ugc.aweme.video.config;

public interface IPlayerExperiment {
    float getVolLoudUnity();

    /** 1 hands the kit's executor to the player service; the control value is 0. */
    default int PlayeAbEnableCustomizeThreadPoolExp() {
        return 0;
    }

    default boolean isAsyncInit() { return false; }

    default int get265DecodeType() { return 0; }

    default int frameWait() { return 0; }

    default boolean isDashABREnabled() { return false; }

    default int ABR4GMaxResolutionIndex() { return 0; }

    default int ABRFixedLevel() { return 0; }

    default int PlayerAbABRStartUpModelExp() { return 0; }

    default int PlayerAbABRSwitchCsModelExp() { return 0; }

    default float PlayerAbABRSwitchSensitivityExp() { return 0; }

    default int PlayerAbABRTimerIntervalMillExp() { return 0; }

    default float PlayerAbABRBandwidthParamExp() { return 0; }

    default float PlayerAbABRStallPenaltyParamExp() { return 0; }

    default float PlayerAbABRSwitchPenaltyParamExp() { return 0; }

    default int PlayeAbFixPrepareSeqTmpEnableExp() { return 0; }

    default int PlayeAbDashHijackRetryEnableExp() { return 0; }

    default int PlayeAbVIDDashHijackRetryEnableExp() { return 0; }

    default boolean videoBitRateEnabled() { return false; }

    default boolean isDirectUrlCheckInfoEnable() { return false; }

    default int getPlayStrategy() { return 0; }

    default int getPlayStrategyForDuration(int duration) { return 0; }

    default int getPrepareStrategy() { return 0; }

    default int getReleaseStrategy() { return 0; }

    default int getStartPlaySleep() { return 0; }

    default int getStartPlayDelay(int duration) { return 0; }

    default boolean getAsyncRenderEnable() { return false; }

    default int getAsyncRenderType() { return 0; }

    default int getFillingTimeType() { return 0; }

    default boolean PreloadProcessDataExperiment() { return false; }

    default boolean Bytevc1PlayAddrPolicyUnifyExperiment() { return false; }

    default boolean enableIntertrust() { return false; }

    default boolean enableIntertrustDemotion() { return false; }
}
