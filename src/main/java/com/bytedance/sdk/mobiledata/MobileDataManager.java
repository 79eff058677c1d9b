/*
 * Keeps the app's free-data status in memory and in MobileDataStorage, and drives it through three
 * loops on a main-looper handler. One loop polls the server status (MSG_QUERY_FLOW). One deducts
 * this app's TrafficStats byte counts from the cached remaining flow (MSG_SYNC_LOCAL, then
 * MSG_UPDATE_LOCAL). For SIM types 1 and 2, one fetches a sign and then a carrier token
 * (MSG_REQUEST_SIGN, then MSG_UPLOAD_TOKEN), and a successful token triggers a status query.
 * NetworkStateMonitor callbacks restart or stop these loops as connectivity and the SIM operator
 * change. The FlowSettings accessors read flowInfo, the popup flags and per-month tip flags whose
 * storage keys end in monthSuffix.
 */
package com.bytedance.sdk.mobiledata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.sdk.mobiledata.config.CacheConfig;
import com.bytedance.sdk.mobiledata.config.MobileDataInfo;
import com.bytedance.sdk.mobiledata.model.StatusCode2;
import com.bytedance.sdk.mobiledata.log.FlowEventReporter;
import com.bytedance.sdk.mobiledata.log.SdkLog;
import com.bytedance.sdk.mobiledata.network.DateUtils2;
import com.bytedance.sdk.mobiledata.network.NetworkTypeUtils;
import com.bytedance.sdk.mobiledata.network.SimOperatorUtils;
import com.bytedance.sdk.mobiledata.api.MobileDataClient;
import com.bytedance.sdk.mobiledata.request.callback.RequestCallback2;
import com.bytedance.sdk.mobiledata.response.AppInfoResponse;
import com.bytedance.sdk.mobiledata.response.MobileDataStatus;
import com.bytedance.sdk.mobiledata.response.MobileTokenResponse;
import com.bytedance.sdk.mobiledata.response.TelecomTokenResponse;
import com.bytedance.sdk.mobiledata.storage.MobileDataStorage;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileDataManager implements FlowSettings, NetworkStateMonitor.NetworkTypeListener, NetworkStateMonitor.SimChangeListener {
    /**
     * Appended to the tip-flag storage keys so each calendar month has its own flags; it stays
     * empty until updateDayIfChanged sees a positive timestamp.
     */
    private String monthSuffix = "";
    /**
     * 上一次请求流量信息的时间
     */
    private static final String keyLastRequestTime = "key_last_request_time";
    /**
     * 上一次显示弹框的时间
     */
    private static final String keyLastShowPopupTime = "key_last_show_popup_time";
    /**
     * Tip flags for the current month, loaded by loadTipFlags and written through
     * setCarrierVerified and setProxyEnabled respectively.
     */
    private boolean thresholdTipsShown;
    private boolean allTipsShown;
    /**
     * 服务端返回的流量信息
     */
    private MobileDataStatus flowInfo;
    private final Context appContext;
    private final NetworkStateMonitor connectivityMonitor;
    private final MobileDataStorage flowStore;
    /**
     * Main-looper handler that reaches this manager only through a SoftReference; every periodic
     * task is a message on it.
     */
    private final SoftHandler handler;
    // 流量查询周期请求
    private static final int MSG_QUERY_FLOW = 1;
    // 更新本地流量统计
    private static final int MSG_UPDATE_LOCAL = 2;
    // 同步本地流量数据
    private static final int MSG_SYNC_LOCAL = 3;
    // sign请求周期
    private static final int MSG_REQUEST_SIGN = 4;
    // 携带sign请求token
    private static final int MSG_UPLOAD_TOKEN = 5;
    /**
     * 是否需要显示弹框
     */
    private boolean popupShowing;
    /**
     * Held in memory only; when true, isNetworkAvailable returns false, though a pending popup is
     * still consumed.
     */
    private boolean popupSuppressed;
    /**
     * Last network type seen; onNetworkTypeChanged compares the new type with it and overwrites it
     * only at the end.
     */
    private int networkType;
    /**
     * Day number (milliseconds / 86400000) of the last accepted timestamp; 0 until one is seen.
     */
    private long lastDay;
    /**
     * Sign and token retries are capped at three each and reset on success; queryRetries has no
     * cap and sets the exponential delay in scheduleFlowRetry.
     */
    private int signRetries, tokenRetries, queryRetries;
    /**
     * Set by checkCarrierChange and consumed once by resolveSignType to choose the reason reported
     * with the next token request.
     */
    private boolean operatorChanged, carrierChanged;
    /**
     * Cumulative rx/tx bytes for this app's uid at the last refreshTrafficUsage; null until the
     * first reading, so the first call only sets a baseline.
     */
    private Pair<Long, Long> lastTraffic;

    /**
     * Order matters: the handler must exist and initState must load flowInfo before
     * startQueryCycle sends messages and reads isCarrierVerified, and both listeners are attached
     * before the monitor is started.
     */
    MobileDataManager() {
        appContext = MobileDataSdk.getContext();
        flowStore = MobileDataStorage.getInstance();
        connectivityMonitor = new NetworkStateMonitor();
        connectivityMonitor.setNetworkTypeListener(this);
        connectivityMonitor.setSimListener(this);
        networkType = NetworkTypeUtils.getNetworkType3(appContext);
        handler = new SoftHandler(this);
        initState();
        startQueryCycle();
    }

    /**
     * 初始化参数，读取缓存的流量信息及弹框状态
     */
    private void initState() {
        // Falls back to a fresh status object when nothing is cached, so later accessors do not
        // see null.
        flowInfo = flowStore.getStatus();
        //判断model是否存在
        if (flowInfo == null) {
            //不存在，new一个
            flowInfo = new MobileDataStatus();
        }
        popupShowing = flowStore.shouldShowPopup();
        // The month suffix comes from the cached status time, so tip flags load for the month of
        // the last stored reply; a cached time of 0 leaves the suffix empty and the flags false.
        if (updateDayIfChanged(flowInfo.getCurrentTime())) {
            loadTipFlags();
        }

        MobileDataInfo detector = MobileDataSdk.getFlowDetector();
        if (detector != null) {
            //设备id首次出现时记录当前日期
            String userId = detector.getMessage();
            // The current date is stored under the getMessage() value only when nothing is stored
            // for it yet, so later launches keep the first date.
            if (!TextUtils.isEmpty(userId) && TextUtils.isEmpty(flowStore.getString(userId))) {
                flowStore.saveString(userId, DateUtils2.getCurrentDate());
            }
        }
    }

    /**
     * 如果是新的一天，更新月份及相关信息
     */
    private boolean updateDayIfChanged(long milliTs) {
        // Example: 172800000 ms gives day 2; any other time in the same day returns false without
        // touching the suffix.
        long newDay = milliTs / 86400000L;
        if (newDay == lastDay) return false;
        // A non-positive time sets neither the suffix nor the day.
        if (milliTs > 0) {
            Date d = new Date(milliTs);
            // Date.getYear() counts years since 1900 and getMonth() starts at 0, hence the +1; the
            // suffix uses local time while the day number is counted from the epoch in whole
            // 86400000 ms steps.
            monthSuffix = "_" + d.getYear() + "_" + (d.getMonth() + 1);
            lastDay = newDay;
            return true;
        }
        return false;
    }

    /**
     * 从本地获取当月提示是否已经显示过的状态
     */
    private void loadTipFlags() {
        // Keys use the current suffix, so a new month reads as not shown (false) until set again.
        if (monthSuffix != null) {
            thresholdTipsShown = flowStore.readBoolean("key_sp_flow_show_threshold_tips" + monthSuffix, false);
            allTipsShown = flowStore.readBoolean("key_sp_flow_show_all_tips" + monthSuffix, false);
        }
    }

    /**
     * Does nothing unless the config switch read by isProxyEnabled is on. It is called from the
     * constructor, onSimChanged and setProxyEnabledUntil; start() registers receivers only once,
     * but each call sends fresh messages.
     */
    private void startQueryCycle() {
        if (isProxyEnabled()) {
            if (MobileDataSdk.isReady()) {
                SdkLog.logInfo("开启免流服务");
            }
            connectivityMonitor.start();
            //SIM卡类型
            int simType = SimOperatorUtils.getSimOperatorType(appContext);
            if (simType == 1 || simType == 2) {
                // token校验是否过期
                if (NetworkTypeUtils.isMobileConnected(appContext) && checkCarrierChange()) {
                    handler.sendEmptyMessage(MSG_REQUEST_SIGN);
                }
            }
            //开始循环查询免流信息
            handler.sendEmptyMessage(MSG_QUERY_FLOW);
            //本地模拟计算剩余流量
            if (isCarrierVerified()) {
                handler.sendEmptyMessage(MSG_SYNC_LOCAL);
            }
        }
    }

    /**
     * Returns true when a new token is needed: the stored date is not today (sets
     * operatorChanged), the SIM operator changed on the same day (sets carrierChanged), or more
     * than getMaxRequestInterval seconds passed since the last token. Example: token at 1000 s,
     * interval 3600, now 4601 s gives true. Today's date and operator are stored in every case, so
     * a second call on the same day returns false unless the token time has run out.
     */
    private boolean checkCarrierChange() {
        String currentTime = DateUtils2.getCurrentDate();
        String newSimOperator = SimOperatorUtils.getSimOperator2(appContext);
        boolean result = false;
        if (flowStore.getCurrentDate().equals(currentTime)) {
            if (!flowStore.getSimOperator().equals(newSimOperator)) {
                carrierChanged = true;
                result = true;
            } else {
                long maxInterval = (long) MobileDataSdk.getRequestConfig().getMaxRequestInterval();
                if ((System.currentTimeMillis() / 1000) > flowStore.getReceiveTokenTime() + maxInterval) {
                    result = true;
                }
            }
        } else {
            operatorChanged = true;
            result = true;
        }
        flowStore.setCurrentDate(currentTime);
        flowStore.setSimOperator(newSimOperator);
        return result;
    }

    /**
     * 读取配置中的开关状态
     */
    @Override
    public boolean isProxyEnabled() {
        // When this config switch is false, startQueryCycle does nothing and reconnecting does not
        // schedule a query.
        return MobileDataSdk.getRequestConfig().isShowOrderTips();
    }

    @Override
    public boolean isCarrierVerified() {
        return flowInfo.isHasOrderedFlowService();
    }

    @Override
    public boolean isThresholdTipsShown() {
        return flowInfo.isSupportOrder();
    }

    /**
     * orderType 2 makes isAllTipsShown true and orderType 1 makes isFlowTipsEnabled true; any
     * other value makes both false.
     */
    @Override
    public boolean isAllTipsShown() {
        return flowInfo.getOrderType() == 2;
    }

    @Override
    public boolean isFlowTipsEnabled() {
        return flowInfo.getOrderType() == 1;
    }

    @Override
    public int getFlowStatusCode() {
        // Returns the configured remaining-flow threshold, the same value that isSignValid and
        // notifyFlowThreshold compare against.
        return MobileDataSdk.getRequestConfig().getRemainFlowThreshold();
    }

    /**
     * 客户端直接设置免流状态
     */
    @Override
    public void setProxyEnabledUntil(boolean param1, long param2) {

        // Only true takes effect and false is ignored. The status changes in memory only and is
        // not saved, so the next server reply or a restart from cache replaces it.
        if (param1) {
            flowInfo.setSupportOrder(true);
            flowInfo.setRemainFlow(param2);
            flowInfo.setHasOrderedFlowService(param1);
            // 状态更新事件
            if (MobileDataSdk.getFlowStatus() != null) {
                MobileDataSdk.getFlowStatus().post(new StatusCode2(0));
            }
            // With hasOrderedFlowService now true, this also starts MSG_SYNC_LOCAL deduction from
            // param2.
            startQueryCycle();
        }
    }

    /**
     * 跳转订购页面
     */
    @Override
    public String getOpenId() {
        // Builds the order-page URL by appending carrier, app_name, device_id and enter_type in
        // that order, each only when non-empty or non-zero; whichever is added first uses '?' and
        // the rest use '&'.
        String operatorType = SimOperatorUtils.getSimOperator2(appContext);
        // MobileDataSdk.isReady() selects the http or https form of the host.
        String schemeDomain = MobileDataSdk.isReady() ? "http://i.flowapi.example" : "https://i.flowapi.example";
        String url = schemeDomain + "/activity/carrier_flow/redirect/";
        if (!TextUtils.isEmpty(operatorType)) {
            url += "?carrier=" + operatorType;
        }
        MobileDataInfo manager = MobileDataSdk.getFlowDetector();
        if (manager != null) {
            String appName = manager.getLabel();
            int enterType = manager.getDelay();
            String userId = manager.getMessage();
            if (!TextUtils.isEmpty(appName)) {
                url = url.contains("?") ? url + "&app_name=" + appName : url + "?app_name=" + appName;
            }
            if (!TextUtils.isEmpty(userId)) {
                url = url.contains("?") ? url + "&device_id=" + userId : url + "?device_id=" + userId;
            }
            if (enterType != 0) {
                url = url.contains("?") ? url + "&enter_type=" + enterType : url + "?enter_type=" + enterType;
            }
        }
        if (MobileDataSdk.isReady()) {
            SdkLog.logInfo("订购流量卡包url:" + url);
        }
        return url;
    }

    @Override
    public long getLastUpdateTime() {
        // Returns flowInfo's remaining flow.
        return flowInfo.getRemainFlow();
    }

    @Override
    public boolean isSignValid() {
        // True once remaining flow is at or below the threshold; for example, threshold 100 and
        // remaining 100 gives true.
        return flowInfo.getRemainFlow() <= MobileDataSdk.getRequestConfig().getRemainFlowThreshold();
    }

    @Override
    public boolean isPhoneVerified() {
        return allTipsShown;
    }

    /**
     * 更新状态并写入本地缓存
     */
    @Override
    public void setProxyEnabled(boolean param) {
        // Persisted under the current month's key, so it reads as false again once the suffix
        // changes to a new month.
        allTipsShown = param;
        flowStore.storeBoolean("key_sp_flow_show_all_tips" + monthSuffix, param);
    }

    @Override
    public boolean isLoggedIn() {
        return thresholdTipsShown;
    }

    /**
     * 更新状态并写入本地缓存
     */
    @Override
    public void setCarrierVerified(boolean param) {
        // Persisted per month, like setProxyEnabled.
        thresholdTipsShown = param;
        flowStore.storeBoolean("key_sp_flow_show_threshold_tips" + monthSuffix, param);
    }

    /**
     * These getters return display strings from the cached server status unchanged.
     */
    @Override
    public String getPhoneNumber() {
        return flowInfo.getFlowReminderMsg();
    }

    @Override
    public String getUserToken() {
        return flowInfo.getFlowReminderColor();
    }

    @Override
    public String getCarrierName() {
        return flowInfo.getOrderFlowButtonTips();
    }

    @Override
    public JSONObject getFlowInfoJson() {
        JSONObject json = null;
        // Returns null when the style string is empty or is not valid JSON; the parse error is
        // only printed.
        if (!TextUtils.isEmpty(flowInfo.getOrderFlowButtonStyle())) {
            try {
                json = new JSONObject(flowInfo.getOrderFlowButtonStyle());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    public String getSignUrl() {
        return flowInfo.getContinuePlayButtonTips();
    }

    @Override
    public JSONObject getUseInfoJson() {
        JSONObject json = null;
        // Same parsing as getFlowInfoJson, applied to the continue-play style.
        if (!TextUtils.isEmpty(flowInfo.getContinuePlayButtonStyle())) {
            try {
                json = new JSONObject(flowInfo.getContinuePlayButtonStyle());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    public boolean isNetworkAvailable() {
        // Reads and consumes the pending popup flag. With noPopupDuration -1 the flag is returned
        // without being cleared. Otherwise a new query is sent once at least that many seconds
        // have passed since the last successful query; for example, a duration of 3600 with the
        // last query 4000 s ago sends one. With no stored query time the elapsed time is 0, so
        // only a duration of 0 sends one.
        boolean shouldPopup = popupShowing;
        // 查询间隔时间
        int interval = flowInfo.getNoPopupDuration();
        if (interval == -1) {
            FlowEventReporter.reportQueryPopups(shouldPopup);
            return shouldPopup;
        } else {
            long currentTime = System.currentTimeMillis() / 1000;
            // Values below -1 skip the re-query check but still consume the popup.
            if (interval > -1) {
                long lastQueryTime = flowStore.readLong(keyLastRequestTime, currentTime);
                if ((currentTime - lastQueryTime) >= interval) {
                    handler.sendEmptyMessage(MSG_QUERY_FLOW);
                }
            }
            // Consuming the flag persists the change and records the show time, which
            // queryFlowInfo sends to the server.
            if (shouldPopup) {
                popupShowing = false;
                flowStore.setShouldShowPopup(false);
                flowStore.storeLong(keyLastShowPopupTime, currentTime);
            }
            // Suppression is applied after consumption, so a suppressed popup is still cleared.
            if (popupSuppressed) {
                shouldPopup = false;
            }
        }
        FlowEventReporter.reportQueryPopups(shouldPopup);
        return shouldPopup;
    }

    /**
     * 设置是否显示弹框并缓存
     */
    @Override
    public void setThresholdTipsShown(boolean param) {
        // Persisted, so initState reloads the flag on the next start.
        popupShowing = param;
        flowStore.setShouldShowPopup(param);
    }

    /**
     * 网络环境发生变化
     */
    @Override
    public void onNetworkTypeChanged(int type) {
        // Types -1, 0 and 6 take the lost-network path and all other types take the connected
        // path; both paths compare against the previous type still held in networkType.
        if (type != -1 && type != 6 && type != 0) {
            // Coming back from a type that isValidNetworkType rejects: resync the byte baseline
            // without deducting, then restart the update loop.
            if (!NetworkTypeUtils.isValidNetworkType(networkType) && isCarrierVerified()) {
                handler.sendEmptyMessage(MSG_SYNC_LOCAL);
            }
        } else {
            // Leaving a valid type: deduct the usage up to now, then stop the periodic local
            // update.
            if (NetworkTypeUtils.isValidNetworkType(networkType) && isCarrierVerified()) {
                refreshTrafficUsage(true);
                handler.removeMessages(MSG_UPDATE_LOCAL);
            }
        }
        // A query is scheduled after 500 ms only when recovering from no network (-1).
        if (networkType == -1 && NetworkTypeUtils.isValidNetworkType(type)) {
            if (isProxyEnabled()) {
                handler.sendEmptyMessageDelayed(MSG_QUERY_FLOW, 500);
            }
        }

        int simType = SimOperatorUtils.getSimOperatorType(appContext);
        if (simType == 1 || simType == 2) {
            // checkCarrierChange runs only for a valid type; when it asks for a new token, pending
            // queries are cancelled and the sign request restarts, because a successful token
            // sends a query.
            if (NetworkTypeUtils.isValidNetworkType(type) && checkCarrierChange()) {
                handler.removeMessages(MSG_REQUEST_SIGN);
                handler.removeMessages(MSG_QUERY_FLOW);
                handler.sendEmptyMessage(MSG_REQUEST_SIGN);
            }
        }
        // Updated last, so every check above sees the previous type.
        networkType = type;
    }

    /**
     * sim卡发生变化
     */
    @Override
    public void onSimChanged() {
        if (MobileDataSdk.isReady()) {
            SdkLog.logInfo("可能sim卡运营商发生改变");
        }
        // Cancels the pending query; startQueryCycle then rechecks the carrier and schedules a
        // fresh one.
        handler.removeMessages(MSG_QUERY_FLOW);
        //开始循环查询免流信息
        startQueryCycle();
    }

    @Override
    public boolean isDataSwitchOn() {
        return popupSuppressed;
    }

    @Override
    public void setAllTipsShown(boolean param) {
        // Not persisted, so it starts as false for each new manager.
        popupSuppressed = param;
    }

    /**
     * The soft reference lets the manager be reclaimed while messages are still queued; once it is
     * cleared, incoming messages are dropped.
     */
    private static class SoftHandler extends Handler {
        private SoftReference<MobileDataManager> ownerRef;

        private SoftHandler(MobileDataManager manager) {
            super(Looper.getMainLooper());
            ownerRef = new SoftReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ownerRef.get() != null) {
                ownerRef.get().dispatchMessage(msg);
            }
        }
    }

    public MobileDataStatus getFlowInfo() {
        return flowInfo;
    }

    private void dispatchMessage(Message msg) {
        // Periodic deduction continues only while the service is ordered and networkType is valid;
        // otherwise the loop ends until MSG_SYNC_LOCAL restarts it.
        if (msg.what == MSG_UPDATE_LOCAL) {
            handler.removeMessages(MSG_UPDATE_LOCAL);
            if (flowInfo.isHasOrderedFlowService() && NetworkTypeUtils.isValidNetworkType(networkType)) {
                if (MobileDataSdk.isReady()) {
                    SdkLog.logDebug("更新本地流量数据");
                }
                refreshTrafficUsage(true);
                // getLocalQueryInterval is in seconds; for example, 60 gives a 60000 ms delay.
                handler.sendEmptyMessageDelayed(MSG_UPDATE_LOCAL, MobileDataSdk.getRequestConfig().getLocalQueryInterval() * 1000);
            }
        }
        // Sets a new byte baseline without deducting and then starts the update loop; this branch
        // does not check hasOrderedFlowService, but the update loop does.
        if (msg.what == MSG_SYNC_LOCAL) {
            handler.removeMessages(MSG_UPDATE_LOCAL);
            if (NetworkTypeUtils.isValidNetworkType(networkType)) {
                if (MobileDataSdk.isReady()) {
                    SdkLog.logDebug("同步本地流量数据");
                }
                refreshTrafficUsage(false);
                handler.sendEmptyMessageDelayed(MSG_UPDATE_LOCAL, MobileDataSdk.getRequestConfig().getLocalQueryInterval() * 1000);
            }
        }
        if (msg.what == MSG_QUERY_FLOW) {
            handler.removeMessages(MSG_QUERY_FLOW);
            // Reschedules only when a request was actually sent; a false return ends polling until
            // a network change, a token, the popup check or onSimChanged sends MSG_QUERY_FLOW
            // again. A failed reply replaces this schedule with the backoff from
            // scheduleFlowRetry.
            if (queryFlowInfo()) {
                int serverInterval = MobileDataSdk.getRequestConfig().getServerRequestInterval();
                if (MobileDataSdk.isReady()) {
                    SdkLog.logInfo("开始轮询流量信息，" + serverInterval + "秒后发起下一次查询流量信息请求");
                }
                handler.sendEmptyMessageDelayed(MSG_QUERY_FLOW, (long) (serverInterval * 1000));
            }
        }
        if (msg.what == MSG_REQUEST_SIGN) {
            handler.removeMessages(MSG_REQUEST_SIGN);
            requestSign();
        }
        if (msg.what == MSG_UPLOAD_TOKEN) {
            // arg1 carries the SIM type and obj the sign response, both set by requestSign or
            // scheduleTokenRetry.
            requestToken(msg.arg1, (AppInfoResponse) msg.obj);
        }
    }

    private void requestSign() {
        // SIM types 0 and 3 get no sign request; type 1 uses requestAppInfo and type 2 uses
        // requestDeviceInfo. Any other type builds the callback but sends nothing.
        final int simType = SimOperatorUtils.getSimOperatorType(appContext);
        // 发起请求获取签名内容
        if (simType == 3 || simType == 0) {
            return;
        }
        RequestCallback2<AppInfoResponse> callback = new RequestCallback2<AppInfoResponse>() {
            @Override
            public void onSuccess(AppInfoResponse result) {
                if (result != null) {
                    // Posting through the handler runs the token request on the main looper, in
                    // the same message form that scheduleTokenRetry uses.
                    Message msg = Message.obtain();
                    msg.obj = result;
                    msg.arg1 = simType;
                    msg.what = MSG_UPLOAD_TOKEN;
                    handler.sendMessage(msg);
                    // 收到结果清空重试计数器
                    signRetries = 0;
                } else {
                    scheduleSignRetry();
                    FlowEventReporter.reportFlowRequestFail(simType, "get_sign", "-1", "result == null");

                }
            }

            @Override
            public void onError(Exception e) {
                scheduleSignRetry();
                if (e != null) {
                    FlowEventReporter.reportFlowRequestFail(simType, "get_sign", "-1", e.getMessage());
                }
            }
        };
        if (simType == 1) {
            MobileDataClient.getInstance().requestAppInfo(callback);
        } else if (simType == 2) {
            MobileDataClient.getInstance().requestDeviceInfo(callback);
        }
    }

    /**
     * 获取token接口
     */
    private void requestToken(final int simType, final AppInfoResponse appInfo) {
        // Returns without retrying when the sign response has no parameter map.
        Map<String, String> paramsMap = appInfo.getParams();
        if (paramsMap == null) return;
        // The reason is fixed before sending: 3 for a retry, otherwise a one-shot 1 or 2 from the
        // checkCarrierChange flags, else 0.
        final int tokenReason = resolveSignType(tokenRetries > 0);
        FlowEventReporter.reportQueryId(tokenReason);
        paramsMap.put("sign", appInfo.getSign());
        // Type 2 counts as success only with code 0 and status "success", and type 1 only with
        // result code "0" and a non-empty token; any other reply or an error schedules a retry and
        // reports the failure.
        if (simType == 2) {
            MobileDataClient.getInstance().sendRequest(paramsMap, new RequestCallback2<TelecomTokenResponse>() {
                @Override
                public void onSuccess(TelecomTokenResponse result) {
                    if (result != null && result.getCode() == 0) {
                        if ("success".equals(result.getStatus())) {
                            handleTokenResult(simType, tokenReason, result.getToken());
                            return;
                        }
                    }
                    scheduleTokenRetry(simType, appInfo);
                    FlowEventReporter.reportQueryIdResult(tokenReason, false, "");
                    if (result == null) {
                        FlowEventReporter.reportFlowRequestFail(simType, "get_token", "-1", "result == null");
                    } else {
                        FlowEventReporter.reportFlowRequestFail(simType, "get_token", "" + result.getCode(), result.getErrorMessage());
                    }
                }

                @Override
                public void onError(Exception e) {
                    scheduleTokenRetry(simType, appInfo);
                    FlowEventReporter.reportQueryIdResult(tokenReason, false, "");
                    if (e != null) {
                        FlowEventReporter.reportFlowRequestFail(simType, "get_token", "-1", e.getMessage());
                    }
                }
            });
        } else if (simType == 1) {
            MobileDataClient.getInstance().submitSignedRequest(paramsMap, new RequestCallback2<MobileTokenResponse>() {
                @Override
                public void onSuccess(MobileTokenResponse result) {
                    if (result != null && result.getResultCode().equals("0")) {
                        if (!TextUtils.isEmpty(result.getToken())) {
                            handleTokenResult(simType, tokenReason, result.getToken());
                            return;
                        }
                    }
                    scheduleTokenRetry(simType, appInfo);
                    FlowEventReporter.reportQueryIdResult(tokenReason, false, "");
                    if (result == null) {
                        FlowEventReporter.reportFlowRequestFail(simType, "get_token", "-1", "result == null");
                    } else {
                        FlowEventReporter.reportFlowRequestFail(simType, "get_token", result.getResultCode(), result.getResultDesc());
                    }
                }

                @Override
                public void onError(Exception e) {
                    scheduleTokenRetry(simType, appInfo);
                    FlowEventReporter.reportQueryIdResult(tokenReason, false, "");
                    if (e != null) {
                        FlowEventReporter.reportFlowRequestFail(simType, "get_token", "-1", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 重试请求Sign，退避重试策略
     */
    private void scheduleSignRetry() {
        // The delay is signRetries × 30 s, taken before the increment, so failures one to three
        // retry after 0, 30 and 60 s. From the fourth failure on nothing is scheduled until a
        // success resets the counter.
        if (signRetries < 3) {
            handler.removeMessages(MSG_REQUEST_SIGN);
            handler.sendEmptyMessageDelayed(MSG_REQUEST_SIGN, signRetries * 30 * 1000);
            signRetries++;
        }
    }

    /**
     * 重试请求Token，退避重试策略
     */
    private void scheduleTokenRetry(final int simType, final AppInfoResponse appInfo) {
        // Uses the same 0/30/60 s schedule as the sign retry and resends the same sign response;
        // only one pending MSG_UPLOAD_TOKEN is kept.
        if (tokenRetries < 3) {
            handler.removeMessages(MSG_UPLOAD_TOKEN);
            Message msg = Message.obtain();
            msg.arg1 = simType;
            msg.obj = appInfo;
            msg.what = MSG_UPLOAD_TOKEN;
            msg.arg2 = 4;
            handler.sendMessageDelayed(msg, tokenRetries * 30 * 1000);
            tokenRetries++;
        }
    }

    /**
     * 获取到Token后保存，并发起流量查询
     */
    private void handleTokenResult(int simType, int tokenReason, String token) {
        FlowEventReporter.reportQueryIdResult(tokenReason, true, token);
        if (simType == 1) {
            flowStore.setMobileToken(token);
        } else if (simType == 2) {
            flowStore.setTelecomToken(token);
        }
        // Stored in seconds, the unit checkCarrierChange uses when comparing against
        // getMaxRequestInterval.
        flowStore.setReceiveTokenTime(System.currentTimeMillis() / 1000);
        tokenRetries = 0;
        // Sent at once so the status query uses the new token.
        handler.sendEmptyMessage(MSG_QUERY_FLOW);
    }

    /**
     * 请求查询免流状态
     */
    private boolean queryFlowInfo() {
        // 无网络，或免流状态下非移动网络时不查询
        int type = NetworkTypeUtils.getNetworkType3(appContext);
        // A false return tells dispatchMessage not to reschedule polling.
        if (type == -1
                || (isCarrierVerified() && !NetworkTypeUtils.isMobileConnected(appContext))) {
            if (MobileDataSdk.isReady()) {
                SdkLog.logInfo("无网络或免流状态下非移动网络，停止轮询流量信息");
            }
            return false;
        }
        //获取上次显示弹框时间
        long lastPopupTime = flowStore.readLong(keyLastShowPopupTime, -1);
        MobileDataClient.getInstance().requestFlowStatus(appContext, flowStore.getMobileToken(), flowStore.getTelecomToken(), String.valueOf(lastPopupTime), new RequestCallback2<MobileDataStatus>() {
            @Override
            public void onSuccess(MobileDataStatus result) {
                if (result != null) {
                    queryRetries = 0;

                    // An ordered status may fall in a new month, so the tip flags are reloaded
                    // before notifyFlowThreshold compares the old remaining flow with the server's
                    // value.
                    if (result.isHasOrderedFlowService()) {
                        if (updateDayIfChanged(result.getCurrentTime())) {
                            loadTipFlags();
                        }
                        long oldRemain = flowInfo.getRemainFlow();
                        flowInfo = result;
                        notifyFlowThreshold(oldRemain);
                    } else {
                        // When the service is not ordered, polling and local updates are
                        // cancelled.
                        flowInfo = result;
                        handler.removeMessages(MSG_QUERY_FLOW);
                        handler.removeMessages(MSG_UPDATE_LOCAL);
                        if (MobileDataSdk.isReady()) {
                            SdkLog.logInfo("未开通流量服务，停止轮询流量信息");
                        }
                    }
                    flowInfo.setHasGetDataStatusSuccess(true);

                    // The reply is persisted, its popup flag replaces the local one, and the
                    // request time in seconds is stored for the interval check in
                    // isNetworkAvailable.
                    saveFlowInfo();
                    popupShowing = flowInfo.isShowPopup();
                    flowStore.setShouldShowPopup(popupShowing);
                    flowStore.storeLong(keyLastRequestTime, System.currentTimeMillis() / 1000);
                } else {
                    scheduleFlowRetry();
                    FlowEventReporter.reportFlowRequestFail(SimOperatorUtils.getSimOperatorType(MobileDataSdk.getContext()), "get_flow_info", "-1", "result == null");
                }
            }

            @Override
            public void onError(Exception e) {
                scheduleFlowRetry();
                if (e != null) {
                    FlowEventReporter.reportFlowRequestFail(SimOperatorUtils.getSimOperatorType(MobileDataSdk.getContext()), "get_flow_info", "-1", e.getMessage());
                }
            }
        });
        return true;
    }

    /**
     * 重试Flow流量请求，退避重试策略
     */
    private void scheduleFlowRetry() {
        handler.removeMessages(MSG_QUERY_FLOW);
        // The delay is 6000 × 2^queryRetries ms, giving 6 s, 12 s, 24 s and so on; the count
        // resets only on a non-null reply.
        handler.sendEmptyMessageDelayed(MSG_QUERY_FLOW, (long) (6000 * Math.pow(2, queryRetries)));
        queryRetries++;
    }

    /**
     * 根据系统流量统计计算本应用的流量使用
     */
    private void refreshTrafficUsage(boolean bol) {
        // uid stays -1 when the lookup throws or the context is null (which returns early), and
        // then nothing is read.
        int uid = -1;
        try {
            if (appContext == null) {
                SdkLog.logError("queryMobileDataUsageFromSystem(boolean isUpdate):context == null");
                return;
            }
            PackageManager manager = appContext.getPackageManager();
            ApplicationInfo appInfo = getApplicationInfo(manager, appContext.getPackageName(), PackageManager.GET_META_DATA);
            uid = appInfo.uid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uid >= 0) {
            long remain = flowInfo.getRemainFlow();
            // TrafficStats counters are cumulative per uid, so usage is the difference from
            // lastTraffic. Example: baseline (1000, 200) and now (5000, 700) give 4000 + 500 =
            // 4500 bytes deducted.
            long rx = TrafficStats.getUidRxBytes(uid);
            long tx = TrafficStats.getUidTxBytes(uid);
            // With bol false (resync) or no baseline yet, the counters are only recorded.
            if (lastTraffic != null && bol) {
                long usage = (rx - lastTraffic.first) + (tx - lastTraffic.second);
                if (MobileDataSdk.isReady()) {
                    SdkLog.logDebug("本地计算流量使用为:" + (usage * 1.0f / 1024) + "KB");
                }
                // A negative delta, where the counters went backwards, is skipped, but the
                // baseline still moves to the new values.
                if (usage >= 0) {
                    flowInfo.deductFlow(usage);
                    saveFlowInfo();
                }
            }
            lastTraffic = Pair.create(rx, tx);
            // remain was read before the deduction, so a crossing caused by this deduction is
            // reported.
            notifyFlowThreshold(remain);
        }
    }

    /**
     * 保存流量
     */
    private void saveFlowInfo() {
        flowStore.setStatusString(flowInfo.toJson());
    }

    /**
     * 剩余流量降到阈值以下或用完时发送通知
     */
    private void notifyFlowThreshold(long oldRemain) {
        // Posts StatusCode2(1) when the remaining flow crosses down through the threshold or
        // through zero. Example with threshold 100: old 150 to new 80 posts; old 50 to new 0 posts
        // through the second branch; old 150 to new -10 posts once because of else-if; old 80 to
        // new 60 posts nothing.
        CacheConfig config = MobileDataSdk.getRequestConfig();
        if (oldRemain > config.getRemainFlowThreshold() && flowInfo.getRemainFlow() <= config.getRemainFlowThreshold()) {
            if (MobileDataSdk.getFlowStatus() != null) {
                MobileDataSdk.getFlowStatus().post(new StatusCode2(1));
            }
        } else if (oldRemain > 0 && flowInfo.getRemainFlow() <= 0) {
            if (MobileDataSdk.getFlowStatus() != null) {
                MobileDataSdk.getFlowStatus().post(new StatusCode2(1));
            }
        }
    }

    /**
     * Clears the flag it returns so each reason is reported only once; operatorChanged takes
     * precedence when both flags are set.
     */
    private int resolveSignType(boolean retry) {
        if (retry) {
            return 3;
        } else {
            if (operatorChanged) {
                operatorChanged = false;
                return 1;
            } else if (carrierChanged) {
                carrierChanged = false;
                return 2;
            }
        }
        return 0;
    }

    // 优先使用hook拦截后的结果
    private static ApplicationInfo getApplicationInfo(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
        // If hookResult.a() is true, hookResult.b() is cast and returned; otherwise
        // PackageManager.getApplicationInfo runs, and a NameNotFoundException from it reaches the
        // catch in refreshTrafficUsage.
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(101313, "android/content/pm/PackageManager", "getApplicationInfo", pm, new Object[]{packageName, flags}, "android.content.pm.ApplicationInfo", new com.bytedance.helios.statichook.a.b(false, "(Ljava/lang/String;I)Landroid/content/pm/ApplicationInfo;"));
        if (hookResult.a()) {
            return (ApplicationInfo) hookResult.b();
        }
        return pm.getApplicationInfo(packageName, flags);
    }
}
