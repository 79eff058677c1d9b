// Stand-in for the vendor web-socket push channel (not served by any registry): the states a
// channel reports.
package com.bytedance.common.wschannel.event;

public enum ConnectionState {
    CONNECTION_UNKNOWN,
    CONNECTED,
    CONNECT_FAILED
}
