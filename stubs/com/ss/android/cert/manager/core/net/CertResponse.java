/*
 * Stand-in for the certification SDK's response model (not served by any registry): the outcome
 * of a certification request, an error code and message, or the server's JSON body and data.
 */
package com.ss.android.cert.manager.core.net;

import android.util.Pair;

import org.json.JSONObject;

public class CertResponse {
    public CertResponse bcResponse;
    public boolean success;
    public int errorCode;
    public String errorMsg;
    public int detailErrorCode;
    public String detailErrorMsg;
    public String logId;
    public JSONObject jsonBody;
    public JSONObject jsonData;
    public JSONObject data;

    public CertResponse(Pair<Integer, String> error) {
        this.success = false;
        this.errorCode = error.first;
        this.errorMsg = error.second;
    }

    /**
     * A server body: success when its status_code is 0; its data object is kept as data.
     */
    public CertResponse(JSONObject body) {
        this.jsonBody = body;
        this.errorCode = body.optInt("status_code", -1);
        this.errorMsg = body.optString("description", body.optString("message"));
        this.logId = body.optString("log_id");
        this.jsonData = body.optJSONObject("data");
        this.data = jsonData;
        this.success = errorCode == 0;
    }

    public CertResponse(CertResponse bcResponse) {
        this.bcResponse = bcResponse;
        if (bcResponse != null) {
            this.success = bcResponse.success;
            this.errorCode = bcResponse.errorCode;
            this.errorMsg = bcResponse.errorMsg;
            this.detailErrorCode = bcResponse.detailErrorCode;
            this.detailErrorMsg = bcResponse.detailErrorMsg;
            this.logId = bcResponse.logId;
            this.jsonBody = bcResponse.jsonBody;
            this.jsonData = bcResponse.jsonData;
            this.data = bcResponse.data;
        }
    }
}
