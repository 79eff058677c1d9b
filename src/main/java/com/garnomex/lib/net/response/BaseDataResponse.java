/*
 * Response envelope whose generic payload Gson fills from the JSON "data" field.
 */
package com.garnomex.lib.net.response;

import com.google.gson.annotations.SerializedName;

public class BaseDataResponse<T> extends BaseResponse {

    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }
}
