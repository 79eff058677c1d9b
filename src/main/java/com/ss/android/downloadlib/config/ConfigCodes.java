package com.ss.android.downloadlib.config;

/**
 * Also inherits every constant of ResumeLimitConfig.
 */
public interface ConfigCodes extends com.ss.android.socialbase.appdownloader.settings.ResumeLimitConfig {

    interface CodeValues {

        int CODE_1 = 1;
        int CODE_2 = 2;

        int CODE_3 = 3;
        int CODE_4 = 4;
        int CODE_0 = 0;
    }
}
