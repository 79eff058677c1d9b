package com.bytedance.retrofit2;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry): a call that hands out its request
 * information (timings, client type) through d().
 */
public interface IRequestInfo {
    Object d();
}
