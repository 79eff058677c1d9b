/*
 * Declares typed getters for remote settings values. Each @SettingPath gives the key path, a
 * settings group followed by a key within it, from which that getter's value is read.
 */
package com.garnomex.commonbiz.video.settings;

import com.garnomex.commonbiz.settings.SettingPath;
import com.garnomex.commonbiz.video.components.danmaku.api.DanmakuSettings;

public interface VideoSettings {

    //视频结束页倒计时
    @SettingPath(path = {"bcy_global_settings", "video_endpage_countdown"})
    int getEndPageCountdown();

    @SettingPath(path = {"bcy_steam_detail_setting","video_preload_enabled"})
    int getVideoPreloadEnabled();

    @SettingPath(path = {"bcy_steam_detail_setting","detail_danmaku_input_style"})
    int getDanmakuInputStyle();

    @SettingPath(path = {"bcy_steam_detail_setting","danmaku_settings"})
    DanmakuSettings getDanmakuSettings();

    /**
     * The plain and "_ab" switches are separate keys in the same group, each read independently.
     */
    @SettingPath(path = {"bcy_performance_settings","optimize_textureview_switch"})
    int getOptimizeTextureViewSwitch();

    @SettingPath(path = {"bcy_performance_settings","optimize_textureview_switch_ab"})
    int getOptimizeTextureViewSwitchAb();
}
