/*
 * Stand-in for the vendor cloud-message registry (not served by any registry; the name is the one
 * the callers use): keeps the command handlers and log-file providers handed to it. No command
 * arrives from anywhere.
 */
package com.monitor.cloudmessage;

import com.monitor.cloudmessage.a.c;
import com.monitor.cloudmessage.a.j;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static final List<j> commandHandlers = new ArrayList<>();
    private static final List<c> logFileProviders = new ArrayList<>();

    public static synchronized void a(j handler) {
        commandHandlers.add(handler);
    }

    public static synchronized void a(c provider) {
        logFileProviders.add(provider);
    }
}
