/*
 * Plain mutable holder for a token reply. Every field is kept as a String, including the result
 * code and system time, so any numeric comparison needs parsing by the caller. Fields start as
 * null and are filled only through the setters; nothing here parses or validates them.
 */
package com.bytedance.sdk.mobiledata.response;

/**
 * 移动token响应结果
 */
public class MobileTokenResponse {

    /**
     * 消息流水号
     */
    private String msgId;
    /**
     * 系统时间
     */
    private String systemTime;
    /**
     * 返回消息内容
     */
    private String message;
    /**
     * 扩展信息
     */
    private String expandParams;
    /**
     * 返回码
     */
    private String resultCode;
    /**
     * 描述
     */
    private String desc;
    /**
     * PC 流水号
     */
    private String pcId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExpandParams() {
        return expandParams;
    }

    public void setExpandParams(String expandParams) {
        this.expandParams = expandParams;
    }

    public String getResultCode() {
        return resultCode;
    }

    /**
     * Stored as text, so codes such as 0 and 000 compare as different strings.
     */
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPcId() {
        return pcId;
    }

    public void setPcId(String pcId) {
        this.pcId = pcId;
    }

    /**
     * Quotes every field, so a null value prints as 'null'; the output suits logging and is not
     * JSON.
     */
    @Override
    public String toString() {
        return "MobileTokenResponse{" +
                "msgId='" + msgId + '\'' +
                ", systemTime='" + systemTime + '\'' +
                ", message='" + message + '\'' +
                ", expandParams='" + expandParams + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", desc='" + desc + '\'' +
                ", pcId='" + pcId + '\'' +
                '}';
    }
}
