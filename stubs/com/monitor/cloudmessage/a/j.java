/*
 * Stand-in for the vendor cloud-message command handler (not served by any registry; the name is
 * the vendor's shortened one): handles one command and reports how the last one went.
 */
package com.monitor.cloudmessage.a;

import com.monitor.cloudmessage.entity.b;

import org.json.JSONObject;

public interface j {
    b a();

    String a(JSONObject command);
}
