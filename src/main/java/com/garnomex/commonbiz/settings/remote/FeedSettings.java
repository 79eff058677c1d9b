/*
 * Declares feed settings under the bcy_stream_feed_setting object, mixing int, String and boolean
 * values.
 */
package com.garnomex.commonbiz.settings.remote;

import com.garnomex.commonbiz.settings.SettingPath;

public interface FeedSettings {

    /**
     * Through SettingsInvocationHandler, an absent or non-numeric interval reads -1. The String
     * getter reads null when absent, and the boolean getters below read false.
     */
    @SettingPath(path = {"bcy_stream_feed_setting", "feed_auto_refresh_interval"})
    int getFeedAutoRefreshInterval();

    //沉浸式视频样式
    @SettingPath(path = {"bcy_stream_feed_setting", "video_immersive_style"})
    int getVideoImmersiveStyle();

    //是否展示发布gAnswer
    @SettingPath(path = {"bcy_stream_feed_setting", "feed_should_show_publish_ganswer"})
    int getShouldShowPublishGanswer();

    //tab切换的频道id
    @SettingPath(path = {"bcy_stream_feed_setting", "tab_exchange_channel_id"})
    String getTabExchangeChannelId();


    //是否启用封面预加载策略
    @SettingPath(path = {"bcy_stream_feed_setting", "feed_cover_preload_enable"})
    boolean isFeedCoverPreloadEnabled();

    //是否预加载旧的详情页面
    @SettingPath(path = {"bcy_stream_feed_setting", "old_note_detail_preload"})
    boolean isOldNoteDetailPreload();
}
