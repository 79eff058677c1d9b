/*
 * Holds two string values for one log event, whether the user agreed to a permission and a list of
 * apps, which Gson writes under the app_read_is_auth and app_package_list keys.
 */
package com.calvito.bcywebview.base.applog.logobject.app;

import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;

public class ScanAppObject implements LogObject {
    @SerializedName("app_read_is_auth")
    public String hasPermission;//用户是否同意权限
    @SerializedName("app_package_list")
    public String appList;//上传的app列表
    public ScanAppObject(String hasPermission, String appList) {
        this.hasPermission=hasPermission;
        this.appList=appList;
    }
}
