/*
 * Defines the contract that the liveness screen drives for one detection task: set it up with
 * initialize and setParam, feed camera frames to processFrame, then reset to start again or
 * release to free it. Integer returns report status, and 0 means success in the defaults below and
 * in StillLivenessTask. Optional hooks have no-op defaults, so a subclass overrides only what it
 * needs.
 */
package com.ss.android.bytedcert.labcv.smash.liveness;

import android.content.Context;
import android.os.Bundle;

import com.ss.android.bytedcert.model.LivenessParam;

import java.util.Map;

public abstract class LivenessTaskBase {
    /**
     * Keys for string maps such as the ones given to prepareLogDump and applyExtraParams;
     * StillLivenessTask reads LOG_DUMP_PATH_KEY.
     */
    public static final String DISPLAY_ATTRI_ONLY_KEY = "DisplayAttriOnly";
    public static final String REMOVE_ATTRI_KEY = "RemoveAttri";
    public static final String USE_BLUR_KEY = "UseBlur";
    public static final String USE_TRACK_KEY = "UseTrack";
    public static final String SKY_CHECK_KEY = "SkyCheck";
    public static final String LOG_DUMP_PATH_KEY = "LogDumpPath";
    public static final String ZOOM_IN_KEY = "ZoomIn";
    public static final String IMAGE_MODE_KEY = "ImageMode";
    public static final String FACE_MAX_COUNT_KEY = "FaceMaxCount";
    public static final String MODEL_TYPE_KEY = "ModelType";
    public static final String ATTRI_TYPE_KEY = "AttriType";
    public static final String EXTRA_TYPE_KEY = "ExtraType";
    public static final String DETECT_TYPE_KEY = "DetectType";
    public static final String FACE_KEY = "Face";
    public static final String INTERVAL_KEY = "Interval";
    public static final String DETECT_KEY = "Detect";
    public static final String BASE_SMOOTH_KEY = "Base_Smooth";
    public static final String EXTRA_SMOOTH_KEY = "Extra_Smooth";
    public static final String DUMP_DATA_KEY = "DumpData";
    public static final String EDGE_MODE_KEY = "EdgeMode";
    public static final String FRESH_EVERY_KEY = "FreshEvery";
    public static final String MAX_HAND_KEY = "MaxHand";
    public static final String CONFIG_KEY = "Config";
    public static final String MODEL_TYPE_ALT_KEY = "ModelType";
    public static final String DELAY_KEY = "Delay";

    public abstract int initialize(Context context, Bundle depend);


    public abstract int setParam(LivenessParam livenessParam);

    /**
     * The default does nothing and reports success, so tasks without dump support need no
     * override.
     */
    public int prepareLogDump(Map<String, String> extraParams) {
        return 0;
    }

    /**
     * The parameter names are not binding: StillLivenessTask reads these arguments as image bytes,
     * pixel format, an unused buffer, width and height.
     */
    public abstract int processFrame(byte[] grayImg, int numFaces, byte[] results, int histogram0,
                                     int histogram1);

    public abstract int collectResults(int[] intResults, float[] floatResults);

    public abstract int release();

    public abstract int reset();

    public abstract String getName();

    public abstract String getOptionName(int option);

    public abstract String getOptionValue(int option);

    /**
     * Empty by default; a task overrides it only if it reacts to status updates.
     */
    public void onStatus(boolean effectPreviewMirror, int stickerHint, String effectMsg) {
    }

    public int applyExtraParams(Map<String, String> extraParams) {
        return 0;
    }

    public abstract boolean isTrackingRequired();

    public abstract String getExtraData();

    /**
     * The defaults report no flags and no preview support.
     */
    public int getSpecialFlags() {
        return 0;
    }

    public boolean supportsPreview() {
        return false;
    }
}
