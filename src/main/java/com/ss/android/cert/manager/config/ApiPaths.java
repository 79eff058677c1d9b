/*
 * Central table of endpoint paths and host settings for the certification network calls. Every
 * path is a fixed constant, while scheme, default host, custom host and asset host are mutable
 * static fields that the setters change for all later callers. A full URL comes from joining
 * getBaseUrl with a path from one of the getters. Getters that take an isUc flag choose between a
 * ucenter_auth path and a user_info path.
 */
package com.ss.android.cert.manager.config;

public class ApiPaths {

    private static final String sdkInitPath = "/user_info/common/v1/sdk_init";
    private static final String ocrPath= "/user_info/common/v1/ocr";
    private static final String ocrV2Path = "/user_info/common/v2/ocr";
    private static final String liveDetectPath = "/user_info/common/v1/live_detect";
    private static final String videoLiveDetectPath = "/user_info/common/v1/video_live_detect";
    private static final String manualCheckPath = "/user_info/verification/v1/manual_check";
    private static final String referenceImagePath = "/user_info/verification/v1/reference_image";
    private static final String preManualCheckPath = "/user_info/common/v1/pre_manual_check";

    private static final String liveDetectUploadPath = "/user_info/common/v1/live_detect/upload";
    private static final String verificationFaceComparePath = "/user_info/verification/v1/face_compare";
    private static final String authFaceComparePath = "/user_info/authentication/v1/face_compare";
    private static final String videoLiveDetectValidatePath = "/user_info/common/v1/video_live_detect/validate";
    private static final String resourceUploadPath = "/user_info/resource/upload";


    private static final String ucenterSdkInitPath = "/ucenter_auth/sdk_init";
    private static final String ucenterOcrPath = "/ucenter_auth/ocr";
    private static final String ucenterLiveDetectPath = "/ucenter_auth/live_detect";
    private static final String ucenterManualCheckPath = "/ucenter_auth/manual_check";
    private static final String ucenterFaceComparePath = "/ucenter_auth/face_compare";
    private static final String ucenterLiveDetectUploadPath = "/ucenter_auth/live_detect/upload";
    private static final String saveCertVideoPath = "/ucenter_auth/save_cert_video";
    private static final String grayscaleStrategyPath = "/ucenter_auth/get_grayscale_strategy";

    private static final String submitPath = "/ucenter_auth/submit";
    private static final String queryPath = "/ucenter_auth/query";
    /**
     * This is the only public path constant and the only one without a getter, so callers read the
     * field directly.
     */
    public static final String faceCompareValidatePath = "/user_info/common/v1/validate_face_compare";

    private static String scheme = "https://";
    private static String defaultHost = "api.example";
    /**
     * Null until setCustomHost is called; getBaseUrl does not read it, so callers can only reach
     * it through getCustomHost.
     */
    private static String customHost;
    private static String geckoHost = "assets.example";

    /**
     * The field is static and unsynchronized in this class, so the new value changes every later
     * getBaseUrl result, not just one request.
     */
    public static void setScheme(String scheme) {
        ApiPaths.scheme = scheme;
    }

    public static String getDefaultHost() {
        return defaultHost;
    }

    public static void setDefaultHost(String defaultHost) {
        ApiPaths.defaultHost = defaultHost;
    }

    public static void setCustomHost(String customHost) {
        ApiPaths.customHost = customHost;
    }

    public static String getCustomHost() {
        return customHost;
    }

    /**
     * Built from scheme and defaultHost alone, with no trailing slash; every path constant starts
     * with a slash, so base plus path joins without a doubled or missing separator.
     */
    public static String getBaseUrl() {
        return scheme + defaultHost;
    }

    public static String getScheme() {
        return scheme;
    }

    public static String getGeckoHost() {
        return geckoHost;
    }

    public static void setGeckoHost(String gHost){
        geckoHost = gHost;
    }


    public static String getSdkInitPath(boolean isUc) {
        return isUc ? ucenterSdkInitPath : sdkInitPath;
    }

    /**
     * isUc takes precedence over the video flag: (true, true) returns the ucenter_auth live-detect
     * path, and only (false, true) reaches the video path.
     */
    public static String getLiveDetectPath(boolean isUc, boolean isVideoLiveDetect) {
        return isUc ? ucenterLiveDetectPath : (isVideoLiveDetect ? videoLiveDetectPath : liveDetectPath);
    }

    /**
     * The non-ucenter branch returns the v2 OCR path; the v1 path is reachable only through
     * getUserInfoOcrPath.
     */
    public static String getOcrPath(boolean isUc) {
        return isUc ? ucenterOcrPath : ocrV2Path;
    }

    public static String getManualCheckPath(boolean isUc) {
        return isUc ? ucenterManualCheckPath : manualCheckPath;
    }

    /**
     * There is no isUc variant; this always returns the ucenter_auth grayscale path.
     */
    public static String getGrayscaleStrategyPath() {
        return grayscaleStrategyPath;
    }

    public static String getLiveDetectUploadPath(boolean isUc) {
        return isUc ? ucenterLiveDetectUploadPath : liveDetectUploadPath;
    }

    public static String getUserInfoOcrPath() {
        return ocrPath;
    }

    public static String getPreManualCheckPath() {
        return preManualCheckPath;
    }

    public static String getFaceComparePath() {
        return verificationFaceComparePath;
    }


    public static String getAuthFaceComparePath() {
        return authFaceComparePath;
    }

    public static String getVideoLiveDetectValidatePath() {
        return videoLiveDetectValidatePath;
    }

    public static String getResourceUploadPath() {
        return resourceUploadPath;
    }

    public static String getSaveCertVideoPath() {
        return saveCertVideoPath;
    }

    public static String getReferenceImagePath() {
        return referenceImagePath;
    }

    public static String getSubmitPath() {
        return submitPath;
    }

    public static String getQueryPath() {
        return queryPath;
    }

    public static String getUcenterFaceComparePath() {
        return ucenterFaceComparePath;
    }

}
