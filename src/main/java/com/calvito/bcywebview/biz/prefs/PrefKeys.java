/*
 * Holds three preference key names as shared string constants.
 */
package com.calvito.bcywebview.biz.prefs;

public class PrefKeys {
    public static final String KEY_RECOMMEND_USER_EXPAND = "recommend_user_expand";
    public static final String KEY_USER_FOLLOW_STATUS = "user_follow_status";
    public static final String KEY_VIDEO_AUTO_PLAY = "video_auto_play";
}
