/*
 * Models a remaining-flow status record exchanged as JSON. parse turns a JSON string into an
 * instance and toJson writes it back under the same keys. The setters and deductFlow let callers
 * adjust the record in between. Values are stored as received, with two exceptions: the current
 * time is kept in seconds and returned in milliseconds, and deductFlow reduces the remaining flow
 * in place. Since parse and toJson share one key set, toJson output can be fed back to parse.
 */
package com.bytedance.sdk.mobiledata.response;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileDataStatus {

    /**
     * 状态码
     */
    private static final String KEY_STATUS_CODE = "status_code";
    /**
     * 提示文案
     */
    private static final String KEY_PROMPT = "prompt";
    /**
     * 是否订购流量包
     */
    private static final String KEY_IS_ORDER_FLOW = "is_order_flow";
    /**
     * 流量包类型
     */
    private static final String KEY_ORDER_TYPE = "order_type";
    /**
     * 是否支持订购
     */
    private static final String KEY_IS_SUPPORT = "is_support";
    /**
     * 流量包剩余多少流量，单位是KB
     */
    private static final String KEY_FLOW = "flow";
    /**
     * 阈值
     */
    private static final String KEY_THRESHOLD = "threshold";
    /**
     * 订购流量包按钮文案
     */
    private static final String KEY_ORDER_FLOW_BUTTON = "order_flow_button";
    /**
     * 订购流量包按钮样式
     */
    private static final String KEY_ORDER_FLOW_BUTTON_STYLE = "order_flow_button_style";
    /**
     * 流量提示消息
     */
    private static final String KEY_FLOW_REMINDER_MSG = "flow_reminder_msg";
    /**
     * 流量提示消息颜色
     */
    private static final String KEY_FLOW_REMINDER_COLOR = "flow_reminder_color";
    /**
     * 继续播放按钮文案
     */
    private static final String KEY_CONTINUE_PLAY_BUTTON = "continue_play_button";
    /**
     * 继续播放按钮样式
     */
    private static final String KEY_CONTINUE_PLAY_BUTTON_STYLE = "continue_play_button_style";
    /**
     * 是否弹窗
     */
    private static final String KEY_SHOW_POPUP = "show_popup";
    /**
     * 免弹窗时长
     */
    private static final String KEY_NO_POPUP_DURATION = "no_popup_duration";
    private static final String KEY_CACHE_TIME = "cache_time"; //缓存时间
    private static final String KEY_CURRENT_TIME = "current_time"; //当前时间
    private static final String KEY_SOURCE = "source";
    private static final String KEY_IP = "ip";
    /**
     * 是否获取流量包状态成功
     */
    private static final String KEY_HAS_GET_MOBILE_STATUS_SUCCESS = "has_get_mobile_status_success";

    private int statusCode;
    private String prompt;
    /**
     * Read from is_order_flow with an explicit false default, which matches optBoolean's own
     * default.
     */
    private boolean hasOrderedFlowService;
    private int orderType;
    private boolean isSupportOrder;
    /**
     * Remaining flow in KB as read from the flow key; besides its setter, only deductFlow changes
     * it.
     */
    private long remainFlow;
    private int threshold;
    private String orderFlowButtonTips;
    private String orderFlowButtonStyle;
    private String flowReminderMsg;
    private String flowReminderColor;
    private String continuePlayButtonTips;
    private String continuePlayButtonStyle;
    private boolean showPopup;
    private int noPopupDuration;
    private long cacheTime;
    private long currentTime;
    private String source;
    private String ip;
    /**
     * Read from the has_get_mobile_status_success key, whose name differs from the field's.
     */
    private boolean hasGetDataStatusSuccess;

    /**
     * Fields absent from the JSON fall back to 0, false or an empty string rather than null, so
     * the string getters of a freshly parsed status never return null. Text that is not a JSON
     * object makes the JSONObject constructor throw, and that exception reaches the caller.
     */
    public static MobileDataStatus parse(String statusJsonStr) throws Exception {
        MobileDataStatus status = new MobileDataStatus();

        JSONObject jsonObject = new JSONObject(statusJsonStr);
        // A missing status_code also gives 0, so 0 cannot be told apart from an absent code.
        status.setStatusCode(jsonObject.optInt(KEY_STATUS_CODE));
        status.setPrompt(jsonObject.optString(KEY_PROMPT));
        status.setHasOrderedFlowService(jsonObject.optBoolean(KEY_IS_ORDER_FLOW, false));
        status.setOrderType(jsonObject.optInt(KEY_ORDER_TYPE));
        status.setSupportOrder(jsonObject.optBoolean(KEY_IS_SUPPORT));
        // Read as a long in KB; deductFlow below relies on that unit.
        status.setRemainFlow(jsonObject.optLong(KEY_FLOW));
        status.setThreshold(jsonObject.optInt(KEY_THRESHOLD));
        status.setOrderFlowButtonTips(jsonObject.optString(KEY_ORDER_FLOW_BUTTON));
        status.setOrderFlowButtonStyle(jsonObject.optString(KEY_ORDER_FLOW_BUTTON_STYLE));
        status.setFlowReminderMsg(jsonObject.optString(KEY_FLOW_REMINDER_MSG));
        status.setFlowReminderColor(jsonObject.optString(KEY_FLOW_REMINDER_COLOR));
        status.setContinuePlayButtonTips(jsonObject.optString(KEY_CONTINUE_PLAY_BUTTON));
        status.setContinuePlayButtonStyle(jsonObject.optString(KEY_CONTINUE_PLAY_BUTTON_STYLE));
        status.setShowPopup(jsonObject.optBoolean(KEY_SHOW_POPUP));
        status.setNoPopupDuration(jsonObject.optInt(KEY_NO_POPUP_DURATION));
        // cache_time is stored unconverted, unlike current_time.
        status.setCacheTime(jsonObject.optLong(KEY_CACHE_TIME));
        status.setCurrentTime(jsonObject.optLong(KEY_CURRENT_TIME));
        status.setSource(jsonObject.optString(KEY_SOURCE));
        status.setIp(jsonObject.optString(KEY_IP));
        status.setHasGetDataStatusSuccess(jsonObject.optBoolean(KEY_HAS_GET_MOBILE_STATUS_SUCCESS));
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public boolean isHasOrderedFlowService() {
        return hasOrderedFlowService;
    }

    public void setHasOrderedFlowService(boolean hasOrderedFlowService) {
        this.hasOrderedFlowService = hasOrderedFlowService;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public boolean isSupportOrder() {
        return isSupportOrder;
    }

    public void setSupportOrder(boolean supportOrder) {
        isSupportOrder = supportOrder;
    }

    public long getRemainFlow() {
        return remainFlow;
    }

    public void setRemainFlow(long remainFlow) {
        this.remainFlow = remainFlow;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public String getOrderFlowButtonTips() {
        return orderFlowButtonTips;
    }

    public void setOrderFlowButtonTips(String orderFlowButtonTips) {
        this.orderFlowButtonTips = orderFlowButtonTips;
    }

    public String getOrderFlowButtonStyle() {
        return orderFlowButtonStyle;
    }

    public void setOrderFlowButtonStyle(String orderFlowButtonStyle) {
        this.orderFlowButtonStyle = orderFlowButtonStyle;
    }

    public String getFlowReminderMsg() {
        return flowReminderMsg;
    }

    public void setFlowReminderMsg(String flowReminderMsg) {
        this.flowReminderMsg = flowReminderMsg;
    }

    public String getFlowReminderColor() {
        return flowReminderColor;
    }

    public void setFlowReminderColor(String flowReminderColor) {
        this.flowReminderColor = flowReminderColor;
    }

    public String getContinuePlayButtonTips() {
        return continuePlayButtonTips;
    }

    public void setContinuePlayButtonTips(String continuePlayButtonTips) {
        this.continuePlayButtonTips = continuePlayButtonTips;
    }

    public String getContinuePlayButtonStyle() {
        return continuePlayButtonStyle;
    }

    public void setContinuePlayButtonStyle(String continuePlayButtonStyle) {
        this.continuePlayButtonStyle = continuePlayButtonStyle;
    }

    public boolean isShowPopup() {
        return showPopup;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    public int getNoPopupDuration() {
        return noPopupDuration;
    }

    public void setNoPopupDuration(int noPopupDuration) {
        this.noPopupDuration = noPopupDuration;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    // 以秒存储，以毫秒返回
    public long getCurrentTime() {
        // For example, a stored 1000 is returned as 1000000, so callers must not multiply again.
        return currentTime * 1000;
    }

    /**
     * Expects seconds; passing milliseconds here would make getCurrentTime 1000 times too large.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isHasGetDataStatusSuccess() {
        return hasGetDataStatusSuccess;
    }

    public void setHasGetDataStatusSuccess(boolean hasGetDataStatusSuccess) {
        this.hasGetDataStatusSuccess = hasGetDataStatusSuccess;
    }

    // 从剩余流量中扣除，不足时归零
    public void deductFlow(long flow) {
        // The argument is treated as bytes: it is compared with remainFlow converted from KB by
        // multiplying by 1024, and the result is truncated back to whole KB. Example: a remainFlow
        // of 10 (10240 bytes) minus 3000 gives 7240 bytes, stored as 7. A deduction of 20000
        // exceeds 10240 and sets 0, and exactly 10240 also leaves 0.
        remainFlow = flow <= remainFlow * 1024 ? (remainFlow * 1024 - flow) / 1024 : 0;
    }

    /**
     * Writes every field under the keys parse reads. A null string field makes JSONObject.put drop
     * that key, which parse then reads as an empty string. On JSONException the stack trace is
     * printed and null is returned, so callers must handle a null result.
     */
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_STATUS_CODE, getStatusCode());
            jsonObject.put(KEY_PROMPT, getPrompt());
            jsonObject.put(KEY_IS_ORDER_FLOW, isHasOrderedFlowService());
            jsonObject.put(KEY_ORDER_TYPE, getOrderType());
            jsonObject.put(KEY_IS_SUPPORT, isSupportOrder());
            // Written in KB as stored, including any reduction made by deductFlow.
            jsonObject.put(KEY_FLOW, getRemainFlow());
            jsonObject.put(KEY_THRESHOLD, getThreshold());
            jsonObject.put(KEY_ORDER_FLOW_BUTTON, getOrderFlowButtonTips());
            jsonObject.put(KEY_ORDER_FLOW_BUTTON_STYLE, getOrderFlowButtonStyle());
            jsonObject.put(KEY_FLOW_REMINDER_MSG, getFlowReminderMsg());
            jsonObject.put(KEY_FLOW_REMINDER_COLOR, getFlowReminderColor());
            jsonObject.put(KEY_CONTINUE_PLAY_BUTTON, getContinuePlayButtonTips());
            jsonObject.put(KEY_CONTINUE_PLAY_BUTTON_STYLE, getContinuePlayButtonStyle());
            jsonObject.put(KEY_SHOW_POPUP, isShowPopup());
            jsonObject.put(KEY_NO_POPUP_DURATION, getNoPopupDuration());
            jsonObject.put(KEY_CACHE_TIME, getCacheTime());
            // Divides the getter's millisecond value by 1000, so the stored seconds go out
            // unchanged: 1000 stays 1000.
            jsonObject.put(KEY_CURRENT_TIME, getCurrentTime() / 1000);
            jsonObject.put(KEY_SOURCE, getSource());
            jsonObject.put(KEY_IP, getIp());
            jsonObject.put(KEY_HAS_GET_MOBILE_STATUS_SUCCESS, isHasGetDataStatusSuccess());
            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prints currentTime as the raw stored seconds, not the milliseconds getCurrentTime returns,
     * and prints null strings as null inside quotes.
     */
    @Override
    public String toString() {
        return "MobileDataStatus{" +
                "statusCode=" + statusCode +
                ", prompt='" + prompt + '\'' +
                ", hasOrderedFlowService=" + hasOrderedFlowService +
                ", orderType=" + orderType +
                ", isSupportOrder=" + isSupportOrder +
                ", remainFlow=" + remainFlow +
                ", threshold=" + threshold +
                ", orderFlowButtonTips='" + orderFlowButtonTips + '\'' +
                ", orderFlowButtonStyle='" + orderFlowButtonStyle + '\'' +
                ", flowReminderMsg='" + flowReminderMsg + '\'' +
                ", flowReminderColor='" + flowReminderColor + '\'' +
                ", continuePlayButtonTips='" + continuePlayButtonTips + '\'' +
                ", continuePlayButtonStyle='" + continuePlayButtonStyle + '\'' +
                ", showPopup=" + showPopup +
                ", noPopupDuration=" + noPopupDuration +
                ", cacheTime=" + cacheTime +
                ", currentTime=" + currentTime +
                ", source='" + source + '\'' +
                ", ip='" + ip + '\'' +
                ", hasGetDataStatusSuccess=" + hasGetDataStatusSuccess +
                '}';
    }
}
