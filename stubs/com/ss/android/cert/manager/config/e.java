/*
 * Stand-in for the cert SDK's service settings (renamed name, not served by any registry): the two values the host
 * sets before a verification (a(String), b(String)) and reads back (l(), a()). Nothing is built in.
 */
package com.ss.android.cert.manager.config;

public class e {
    private static String first = "";
    private static String second = "";

    public static String l() {
        return first;
    }

    public static String a() {
        return second;
    }

    public static void a(String value) {
        first = value;
    }

    public static void b(String value) {
        second = value;
    }
}
