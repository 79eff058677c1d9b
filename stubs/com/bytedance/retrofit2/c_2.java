package com.bytedance.retrofit2;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry), kept under the renamed name its callers
 * use: the call type of interfaces declared with the renamed annotations; it is a Call.
 */
public interface c_2<T> extends Call<T> {
}
