// Stand-in for the vendor web-socket push channel (not served by any registry): a connection
// event; b is the state it reports.
package com.bytedance.common.wschannel.event;

public class a_2 {
    public final ConnectionState b;

    public a_2(ConnectionState state) {
        this.b = state;
    }
}
