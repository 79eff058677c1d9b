/*
 * Declares typed, argument-free accessors for remote settings, each bound by a @SettingPath
 * annotation to a sequence of keys that usually starts with a group such as bcy_android_config,
 * bcy_app_settings or bcy_performance_settings. Return types cover boolean, int, long, float and
 * String, plus two structured types, LogPbConfig and AreaCodeSettings. The interface holds no
 * state of its own. A new setting is added by declaring a method with its key path.
 */
package com.calvito.bcywebview.base.setting;

import com.garnomex.commonbiz.settings.SettingPath;

public interface SettingsInterface {

    @SettingPath(path = {"bcy_android_config", "video_play_https_disabled"})
    boolean videoPlayHttpsDisabled();

    @SettingPath(path = {"bcy_android_config", "compress_bitmap_size"})
    long getCompressBitmapSize();

    @SettingPath(path = {"bcy_android_config", "screen_compat", "compat_type"})
    int getScreenCompat();

    @SettingPath(path = {"bcy_android_config", "permission", "ask_interval_days"})
    int getAskIntervalDays();

    /**
     * The crash guard, disk management and device grade entries come back as Strings rather than
     * structured types, while the disk switch beside them is read as a boolean.
     */
    @SettingPath(path = {"bcy_performance_settings", "bcy_crash_guard"})
    String getGuardConfig();

    @SettingPath(path = {"bcy_performance_settings", "bcy_manage_disk"})
    String getDiskConfig();

    @SettingPath(path = {"bcy_performance_settings", "bcy_manage_disk_switch"})
    boolean allowDiskManage();

    @SettingPath(path = {"bcy_performance_settings", "bcy_device_grade"})
    String getDeviceGradeConfig();

    @SettingPath(path = {"bcy_android_config", "local_push_interval"})
    long getLocalPushInterval();

    @SettingPath(path = {"bcy_app_settings", "main_bottom_icon_anim_switch"})
    boolean mainBottomIconAnim();

    @SettingPath(path = {"bcy_app_settings", "comment_remind_url"})
    String getCommentRemindUrl();

    @SettingPath(path = {"bcy_app_settings", "msg_remind_url"})
    String getMsgRemindUrl();

    @SettingPath(path = {"bcy_app_settings", "item_set_remind_url"})
    String getSerializationRemindUrl();

    @SettingPath(path = {"bcy_app_settings", "cyx_setting_url"})
    String getCyxSettingUrl();

    @SettingPath(path = {"bcy_app_settings", "show_like_privacy"})
    boolean showLikePrivacy();

    /**
     * The path names only the bcy_global_settings group, whereas getUpdatePeriod,
     * getRequireBindMobile, getBindMobileHint and getForceBindMobile each name a key inside that
     * same group.
     */
    @SettingPath(path = {"bcy_global_settings"})
    String getThirdPlatformSettings();

    @SettingPath(path = {"bcy_android_config", "decode_hardware_enable"})
    int getDecodeEnableValue();

    @SettingPath(path = {"bcy_app_settings", "onekey_login_disable"})
    boolean getOneKeyLoginDisable();

    @SettingPath(path = {"bcy_global_settings", "update_period"})
    int getUpdatePeriod();

    @SettingPath(path = {"bcy_android_config", "qq_app_id"})
    String getQQAppId();

    @SettingPath(path = {"bcy_global_settings", "require_bind_mobile"})
    int getRequireBindMobile();

    @SettingPath(path = {"bcy_global_settings", "bind_mobile_hint"})
    String getBindMobileHint();

    @SettingPath(path = {"bcy_global_settings", "force_bind_mobile"})
    int getForceBindMobile();

    @SettingPath(path = {"bcy_app_settings", "pick_url"})
    String getArtistPickUrl();

    @SettingPath(path = {"bcy_android_config", "comic_discover_pre_render"})
    int getComicDiscoverRenderVal();

    @SettingPath(path = {"bcy_app_settings", "video_size_in_mb"})
    int getPublishVideoSizeMb();

    @SettingPath(path = {"bcy_app_settings", "publish_video_hint"})
    String getPublishVideoTip();

    @SettingPath(path = {"bcy_app_settings", "show_ad"})
    int showAd();

    @SettingPath(path = {"bcy_stream_feed_setting", "feed_should_highlight_have_follow"})
    int getHighlightFollow();

    @SettingPath(path = {"bcy_stream_feed_setting", "profile_feed_show_follow"})
    int getProfileFeedShowFollow();

    @SettingPath(path = {"bcy_stream_feed_setting", "search_bar_position"})
    int getSearchStyle();

    @SettingPath(path = {"bcy_steam_detail_setting", "double_click_guide"})
    int getDoubleClickGuide();

    @SettingPath(path = {"bcy_post_setting", "poster_ui"})
    int getPostStyle();

    /**
     * A bare string fills the array-typed path element as a one-key path, so this entry and the
     * next sit at the top level instead of under a bcy_ group.
     */
    @SettingPath(path = "desktop_red_badge_args")
    String getRedBadgeStrategy();

    @SettingPath(path = "is_desktop_red_badge_show")
    int getDesktopRedBadgeShow();

    @SettingPath(path = {"bcy_performance_settings", "access_ttwebview_switch"})
    int getTTWebviewEnabled();

    @SettingPath(path = {"bcy_web_settings", "hybrid_preload_url"})
    String getPreloadUrl();

    @SettingPath(path = {"bcy_web_settings", "hybrid_cdn_url"})
    String getHybridCdnUrl();

    @SettingPath(path = {"bcy_douyin_tab_config", "douyin_tab_guide"})
    boolean douyinTabGuideEnabled();

    @SettingPath(path = {"bcy_app_settings", "payment_qa_url"})
    String getPaymentQAUrl();

    @SettingPath(path = {"bcy_app_settings", "api_log_pb_config"})
    LogPbConfig getLogPbConfig();

    /**
     * Read as a float, the only fractional setting declared here.
     */
    @SettingPath(path = {"bcy_app_settings", "feed_real_impression_display_rate"})
    float getRealImpressionVisibilityPercentage();

    @SettingPath(path = {"bcy_app_settings", "share_repost_item"})
    boolean shareRepostItem();

    /**
     * Like getThirdPlatformSettings, the path names a whole group, but the result is typed as
     * AreaCodeSettings rather than a String.
     */
    @SettingPath(path = {"bcy_country_code_settings"})
    AreaCodeSettings getAreadCodeSettings();
}
