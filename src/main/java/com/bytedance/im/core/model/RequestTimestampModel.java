/*
 * Records, for one request command, when the client started and ended it and when the server
 * received it and finished executing it. All fields start at zero, and toString prints each of
 * them.
 */
package com.bytedance.im.core.model;

public class RequestTimestampModel {

    public int cmd;
    public long clientStartTime;
    public long clientEndTime;
    public long serverArrivedTime;
    public long serverExecutionEndTime;

    @Override
    public String toString() {
        return "RequestTimestampModel{" +
                "cmd=" + cmd +
                ", clientStartTime=" + clientStartTime +
                ", clientEndTime=" + clientEndTime +
                ", serverArrivedTime=" + serverArrivedTime +
                ", serverExecutionEndTime=" + serverExecutionEndTime +
                '}';
    }
}
