/*
 * Declares app-wide settings spread over four top-level objects: registration texts, Android
 * config, global page addresses and the teenager time limit. When the key is missing, String
 * getters return null, the int getter returns -1, and the boolean getter returns false.
 */
package com.garnomex.commonbiz.settings.remote;

import com.garnomex.commonbiz.settings.SettingPath;

/**
 * The keys come from different objects, and each method's first path element picks the object to
 * read.
 */
public interface GlobalSettings {

    /**
     * Both registration titles come from bcy_register_setting and may be null, so callers need
     * their own text for that case.
     */
    @SettingPath(path = {"bcy_register_setting", "select_sex_title"})
    String getSelectSexTitle();

    @SettingPath(path = {"bcy_register_setting", "select_sex_sub_title"})
    String getSelectSexSubTitle();

    //启动弹窗是否跳过
    @SettingPath(path = {"bcy_android_config", "skip_start_up_popup_windows"})
    boolean isSkipStartUpPopupWindows();

    //个人信息管理页面链接
    @SettingPath(path = {"bcy_global_settings", "user_info_manage_url"})
    String getUserInfoManageUrl();

    //个人信息查阅页的链接
    @SettingPath(path = {"bcy_global_settings", "user_info_check_url"})
    String getUserInfoCheckUrl();

    //隐私政策链接
    @SettingPath(path = {"bcy_global_settings", "privacy_policy_url"})
    String getPrivacyPolicyUrl();

    //隐私全版政策链接
    @SettingPath(path = {"bcy_global_settings", "privacy_policy_url_full"})
    String getPrivacyPolicyUrlFull();

    //个人信息下载链接
    @SettingPath(path = {"bcy_global_settings", "user_info_download_url"})
    String getUserInfoDownloadUrl();

    //第三方SDK链接
    @SettingPath(path = {"bcy_global_settings", "third_party_sdk_url"})
    String getThirdPartySdkUrl();

    //权限说明链接
    @SettingPath(path = {"bcy_global_settings", "permission_url"})
    String getPermissionUrl();

    //营业执照
    @SettingPath(path = {"bcy_global_settings", "business_license_url"})
    String getBusinessLicenseUrl();

    //许可证链接
    @SettingPath(path = {"bcy_global_settings", "license_url"})
    String getLicenseUrl();

    //青少年模式时长
    @SettingPath(path = {"bcy_global_settings", "teenager_mode_time_limit"})
    int getTeenagerModeTimeLimit();
}
