/*
 * Plain mutable holder for a token reply with an integer result code and string fields for two
 * messages, data and state. The strings start at null and the code at 0, and all of them change
 * only through the setters.
 */
package com.bytedance.sdk.mobiledata.response;

public class TelecomTokenResponse {

    private String resMsg;
    private String msg;
    private int resCode;
    private String data;
    private String state;

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Quotes the strings but not resCode; an unset reply prints resCode=0, the same as a real code
     * of 0.
     */
    @Override
    public String toString() {
        return "TelecomTokenResponse{" +
                "resMsg='" + resMsg + '\'' +
                ", msg='" + msg + '\'' +
                ", resCode=" + resCode +
                ", data='" + data + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
