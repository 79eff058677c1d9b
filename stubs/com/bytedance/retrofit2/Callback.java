package com.bytedance.retrofit2;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry): receives the outcome of Call.enqueue.
 */
public interface Callback<T> {
    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
