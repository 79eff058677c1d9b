/*
 * Contract for a store of mobile-data flow state. The proxy, carrier-verified and both tips-shown
 * flags each have a setter and a getter. The other members only read status, identity, sign, usage
 * and network data. MobileDataSdk lazily creates a single MobileDataManager as its implementation.
 */
package com.bytedance.sdk.mobiledata;

import org.json.JSONObject;

public interface FlowSettings {
    void setProxyEnabled(boolean enable);

    void setProxyEnabledUntil(boolean enable, long deadline);

    boolean isProxyEnabled();

    void setCarrierVerified(boolean verified);

    boolean isCarrierVerified();

    void setThresholdTipsShown(boolean shown);

    boolean isThresholdTipsShown();

    void setAllTipsShown(boolean shown);

    boolean isAllTipsShown();


    boolean isFlowTipsEnabled();

    int getFlowStatusCode();

    String getOpenId();

    long getLastUpdateTime();

    boolean isSignValid();

    boolean isPhoneVerified();

    boolean isLoggedIn();

    String getPhoneNumber();

    String getUserToken();

    String getCarrierName();

    JSONObject getFlowInfoJson();

    String getSignUrl();

    JSONObject getUseInfoJson();

    boolean isNetworkAvailable();

    boolean isDataSwitchOn();
}
