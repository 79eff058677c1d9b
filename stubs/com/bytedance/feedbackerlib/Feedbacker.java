package com.bytedance.feedbackerlib;

import android.content.Context;

/**
 * Stand-in for the vendor in-app feedback SDK (a feedback server's client, not served by any registry): keeps the
 * context and the host's common info it is given; it shows no feedback window and sends nothing.
 */
public final class Feedbacker {

    private static Context context;
    private static IFeedbackCommonInfo commonInfo;

    private Feedbacker() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void setIFeedbackCommonInfo(IFeedbackCommonInfo info) {
        commonInfo = info;
    }

    /**
     * The host's identity and settings that the feedback SDK reads.
     */
    public interface IFeedbackCommonInfo {
        String getDid();

        String getUpdateVersionCode();

        String getAppId();

        int getAid();

        String getChannel();

        String getUserId();

        b getOnFeedbackClickListener();

        c getOnMediasUploadFailedListener();

        String getALogFilesDir();
    }

    /**
     * Told when the feedback entry is clicked.
     */
    public interface b {
        void a();
    }

    /**
     * Told when uploading the feedback's media failed.
     */
    public interface c {
        void a();
    }
}
