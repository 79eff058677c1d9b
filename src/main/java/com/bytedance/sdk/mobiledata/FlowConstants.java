/*
 * Shared constants for the mobile-data flow feature: HTTP and HTTPS host roots, relative endpoint
 * paths, external carrier lookup URLs, preference key names, a default phone number and two
 * carrier type codes.
 */
package com.bytedance.sdk.mobiledata;

public interface FlowConstants {
    String httpsHost = "https://api.example";

    String httpHost = "http://api.example";

    /**
     * Hosts have no trailing slash and paths start with '/', so host plus path joins into one URL.
     */
    String mobileGetSignPath = "/activity/carrier_flow/mobile/get_sign/";

    String telecomGetSignPath = "/activity/carrier_flow/telecom/get_sign/";

    String queryFlowPath = "/activity/carrier_flow/query_flow/";

    String redirectPath = "/activity/carrier_flow/redirect/";

    /**
     * This URL and the next end in '?', so query parameters can be appended directly.
     */
    String cmpassportUrl = "http://www.cmpassport.com/openapi/wabpGetUseInfo?";

    String unicomGatewayUrl = "http://203.0.113.10:30030/umcopenapi/wabpGetUseInfo?";

    String telecomOpenIdUrl = "http://open.e.189.cn/openapi/flow/getOpenId.do";

    String spFlowThresholdTipsKey = "key_sp_flow_show_threshold_tips";

    String spFlowAllTipsKey = "key_sp_flow_show_all_tips";

    String defaultPhoneNumber = "17800000000";

    int carrierTypeOne = 1;

    int carrierTypeTwo = 2;
}
