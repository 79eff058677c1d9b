package com.bytedance.retrofit2;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry), kept under the renamed name its callers
 * use: timing marks of one request (m: creation, wall clock; t and u: start and end, uptime clock).
 */
public class s {
    public long m;
    public long t;
    public long u;
}
