// Stand-in for the ByteBridge SDK's monitor interface (not served by any registry): the host's sink for call reports.
package com.bytedance.sdk.bytebridge.base.monitor;

public interface MonitorSink {

    void monitorOnMainThread(CallMonitorInfo monitorInfo);

    void monitorInBackground(CallMonitorInfo monitorInfo);
}
