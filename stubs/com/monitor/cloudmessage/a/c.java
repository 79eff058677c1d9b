/*
 * Stand-in for the vendor cloud-message log-file provider (not served by any registry; the name
 * is the vendor's shortened one): lists the log files of a time span and reports how that went.
 */
package com.monitor.cloudmessage.a;

import com.monitor.cloudmessage.entity.b;

import java.util.List;

import org.json.JSONObject;

public interface c {
    b a();

    List<String> a(long startTimeMillis, long endTimeMillis, JSONObject params);
}
