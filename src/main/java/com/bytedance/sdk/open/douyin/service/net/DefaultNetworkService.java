/*
 * Supplies an OpenNetworkService whose calls never reach the network. newCall wraps the request in
 * a DefaultNetCall, and execute returns a failure response with code -1. That response carries the
 * request URL, empty headers and an exception.
 */
package com.bytedance.sdk.open.douyin.service.net;

import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders;

public class DefaultNetworkService implements OpenNetworkService {

    @Override
    public IOpenHostNetCall newCall(OpenHostRequest request) {
        return new DefaultNetCall(request);
    }

    /**
     * Holds only the request, so getRequest returns exactly what newCall received.
     */
    private class DefaultNetCall implements IOpenHostNetCall {
        private OpenHostRequest request;

        private DefaultNetCall(OpenHostRequest request) {
            this.request = request;
        }

        /**
         * Has no effect, since execute does no work that could be stopped.
         */
        @Override
        public void cancel() {

        }

        /**
         * Takes no network action and returns the same failure every time, so callers see code -1
         * rather than an exception being thrown.
         */
        @Override
        public OpenHostResponse execute() {
            return new OpenHostResponse(-1, "please implement OpenNetworkService", request.getUrl(), OpenNetHeaders.empty, null, new Exception("please implement OpenNetworkService"));
        }

        @Override
        public OpenHostRequest getRequest() {
            return request;
        }
    }
}
