/*
 * Keeps the SDK's persisted state in one SharedPreferences file: status string, operator tokens,
 * date, last SIM operator, token receive time and popup flag. A lazily created singleton opens the
 * file using the context that MobileDataSdk.getContext returns at the first getInstance call. If
 * that context is null, the preferences stay null for the life of the cached instance, so every
 * write is dropped and every read returns its default. Writes use apply, so later reads see them
 * at once while the disk write happens in the background.
 */
package com.bytedance.sdk.mobiledata.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.sdk.mobiledata.MobileDataSdk;
import com.bytedance.sdk.mobiledata.response.MobileDataStatus;

public class MobileDataStorage {

    /**
     * SharePreferences存储文件
     */
    private static final String STORAGE_NAME = "mobile_data_sdk_storage";
    private static final String KEY_STATUS_STRING = "mobile_status_string";
    /**
     * 中移动token
     */
    private static final String KEY_MOBILE_TOKEN = "mobile_token";

    /**
     * 天翼token
     */
    private static final String KEY_TELECOM_TOKEN = "telecom_token";

    /**
     * 当前日期
     */
    private static final String KEY_CURRENT_DATE = "current_date";

    /**
     * sdk记录的上次sim卡类型
     */
    private static final String KEY_SIM_OPERATOR = "sim_operator";

    /**
     * 记录上次获取token的时间
     */
    private static final String KEY_RECEIVE_TOKEN_TIME = "receive_token_time";

    /**
     * 记录当前是否需要弹框
     */
    private static final String KEY_SHOULD_SHOW_POPUP = "should_show_popup";

    private SharedPreferences preferences;

    private static MobileDataStorage instance;

    private MobileDataStorage() {
        Context ctx = MobileDataSdk.getContext();
        if (ctx != null) {
            preferences = ctx.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * The lock is taken only while instance is null, and the second check stops two racing threads
     * from both constructing an instance.
     */
    public static MobileDataStorage getInstance() {
        if (instance == null) {
            synchronized (MobileDataStorage.class) {
                if (instance == null) {
                    instance = new MobileDataStorage();
                }
            }
        }
        return instance;
    }


    /**
     * 存储当前状态
     */
    public void setStatusString(String status) {
        // Unlike storeString, an empty or null status is ignored, so the last non-empty status is
        // kept.
        if (preferences != null && !TextUtils.isEmpty(status)) {
            preferences.edit().putString(KEY_STATUS_STRING, status).apply();
        }
    }

    /**
     * 获取当前状态
     */
    public MobileDataStatus getStatus() {
        if (preferences != null) {
            // Returns null when nothing is stored, when preferences are missing, or when
            // MobileDataStatus.parse throws.
            String statusStr = preferences.getString(KEY_STATUS_STRING, "");
            if (!TextUtils.isEmpty(statusStr)) {
                try {
                    return MobileDataStatus.parse(statusStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 设置中移动token
     */
    public void setMobileToken(String token) {
        storeString(KEY_MOBILE_TOKEN, token);
    }

    /**
     * 设置天翼token
     */
    public void setTelecomToken(String token) {
        storeString(KEY_TELECOM_TOKEN, token);
    }

    /**
     * 获取中移动token
     */
    public String getMobileToken() {
        return readString(KEY_MOBILE_TOKEN);
    }

    /**
     * 获取天翼token
     */
    public String getTelecomToken() {
        return readString(KEY_TELECOM_TOKEN);
    }

    /**
     * 获取当前日期
     */
    public String getCurrentDate() {
        return readString(KEY_CURRENT_DATE);
    }

    /**
     * 设置当前日期
     */
    public void setCurrentDate(String currentDate) {
        storeString(KEY_CURRENT_DATE, currentDate);
    }

    /**
     * 设置上次sdk记录的sim卡类型
     */
    public void setSimOperator(String simOperator) {
        storeString(KEY_SIM_OPERATOR, simOperator);
    }

    /**
     * 获取sdk记录的sim卡类型
     */
    public String getSimOperator() {
        return readString(KEY_SIM_OPERATOR);
    }

    /**
     * 设置接受token时间
     */
    public void setReceiveTokenTime(long time) {
        storeLong(KEY_RECEIVE_TOKEN_TIME, time);
    }

    /**
     * 获取接受token时间
     */
    public long getReceiveTokenTime() {
        // Returns 0 when no time has been stored, so a missing receive time reads as time 0.
        return readLong(KEY_RECEIVE_TOKEN_TIME, 0);
    }


    public void setShouldShowPopup(boolean shouldShowPopup) {
        storeBoolean(KEY_SHOULD_SHOW_POPUP, shouldShowPopup);
    }


    public boolean shouldShowPopup() {
        // Defaults to true, so the popup is wanted until false has been stored.
        return readBoolean(KEY_SHOULD_SHOW_POPUP, true);
    }

    /**
     * 存储String值
     */
    public void saveString(String key, String value) {
        storeString(key, value);
    }

    public String getString(String key) {
        return readString(key);
    }

    private void storeString(String key, String value) {
        if (preferences != null) {
            // Stores any value, including empty; saveString and every token, date and operator
            // setter go through here.
            preferences.edit().putString(key, value).apply();
        }
    }

    private String readString(String key) {
        if (preferences != null) {
            // A missing key and missing preferences both read as an empty string, so callers
            // cannot tell the two apart.
            return preferences.getString(key, "");
        }
        return "";
    }

    public void storeLong(String key, long value) {
        if (preferences != null) {
            preferences.edit().putLong(key, value).apply();
        }
    }

    /**
     * Public, so callers can use their own keys alongside the fixed ones. The default is returned
     * when the key is absent or preferences are null.
     */
    public long readLong(String key, long defaultValue) {
        if (preferences != null) {
            return preferences.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        if (preferences != null) {
            return preferences.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public void storeBoolean(String key, boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

}
