/*
 * Carries a splash screen version together with click and skip counters as public int fields. The
 * constructor sets all three at once, and each is named for JSON through Gson.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;

public class SplashScreenObject implements LogObject {
    //版本号
    @SerializedName("version")
    public int version;
    //is_click：大于0为点击过跳过按钮，0为没有按到跳过按钮。
    @SerializedName("is_click")
    public int isClick;
    //is_skip：大于0为非首次弹出，等于0为首次弹出。
    @SerializedName("is_skip")
    public int isSkip;

    /**
     * Nothing is validated: negative values are stored as given, although the field comments only
     * define 0 and above 0.
     */
    public SplashScreenObject(int version, int isClick, int isSkip) {
        this.version = version;
        this.isClick = isClick;
        this.isSkip = isSkip;
    }
}
