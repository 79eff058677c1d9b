/*
 * Supplies the current MonitorSession, which StatReporter reads on each report and each isEnabled
 * check.
 */
package com.bytedance.bytewebview.event;

public interface SessionProvider {

    MonitorSession getSession();

    void setSession(MonitorSession session);
}
