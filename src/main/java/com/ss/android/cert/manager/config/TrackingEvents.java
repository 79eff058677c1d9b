/*
 * Names of tracking events, the keys of fields attached to them and the values logged under them,
 * grouped into three nested interfaces whose fields are implicitly public static final strings.
 * FaceDetectionEvents holds event names, LogKeys holds field keys, and ClickEvents holds short
 * string values. The string value, not the Java field name, is the data, so changing a value
 * changes what is recorded even where the field name stays the same.
 */
package com.ss.android.cert.manager.config;

public class TrackingEvents {

    /**
     * Each field name here is the camelCase form of its string value, so a logged name can be
     * traced back to its constant by converting it.
     */
    public interface FaceDetectionEvents {
        String returnPreviousPage = "return_previous_page";
        String confirmBackPopup = "confirm_back_popup";

        String faceDetectionEnter = "face_detection_enter";
        String faceDetectionPrompt = "face_detection_prompt";
        String faceDetectionFailPopup = "face_detection_fail_popup";
        String faceDetectionSuccess = "face_detection_success";
        String faceDetectionFail = "face_detection_fail";

        String faceDetectionImageResult = "face_detection_image_result";
        String idCardPhotoUploadAlertClick = "id_card_photo_upload_alert_click";

        String faceDetectionStart = "face_detection_start";
        String faceDetectionCameraPermit = "face_detection_camera_permit";
        String faceDetectionStartWebReq = "face_detection_start_web_req";

        String idCardPhotoUploadSelectFinish = "id_card_photo_upload_select_finish";
        String idCardPhotoUploadCameraButton = "id_card_photo_upload_camera_button";
        String bytedCertSdkException = "byted_cert_sdk_exception";

        String certStartBytedCert = "cert_start_byted_cert";
        String certStartFaceLiveInternal = "cert_start_face_live_internal";

        String authSdkNetworkRequest = "auth_sdk_network_request";

        String certStartFaceLive = "cert_start_face_live";

        String certMotionTypes = "cert_motion_types";

        //算法模型更新
        String certModelUpdate = "cert_model_update";

        String certModelPreload = "cert_model_preload";

        //算法模型预加载 - 开始运行
        String certModelPreloadStart = "cert_model_preload_start";

        String certDoStillLiveness = "cert_do_still_liveness";

        String certOfflineFaceVerify = "cert_offline_face_verify";

        String faceDetectionColorQuality = "face_detection_color_quality";
        String faceDetectionColorResult = "face_detection_color_result";
        String faceDetectionVideoResult = "face_detection_video_result";
        String faceDetectionVideoQuality = "face_detection_video_quality";
        String faceDetectionVideoError = "face_detection_video_error";
        /**
         * sdkFinalResult and faceDetectionFinalResult are distinct strings, so anything matching
         * on one will not see the other.
         */
        String sdkFinalResult = "sdk_final_result";

        String authVerifyStart = "auth_verify_start";
        String authVerifyEnd = "auth_verify_end";

        String faceDetectionLiveResult = "face_detection_live_result";
        String faceDetectionFinalResult = "face_detection_final_result";

        String authVideoCheckingStart = "auth_video_checking_start";
        String authVideoCheckingResult = "auth_video_checking_result";

        // jsb
        String bytedCertCertificationJsbResult = "byted_cert_certification_jsb_result";

    }

    /**
     * scene, mode, ticket and sdkVersion use exactly the same strings as the matching
     * CertConstants.IntentKeys fields. Most other field names are camelCase forms of their values,
     * with exceptions noted below.
     */
    public interface LogKeys {

        String scene = "scene";
        String mode = "mode";
        String ticket = "ticket";
        String ucVerifyActionTime = "uc_verify_action_time";
        String paramsForSpecial = "params_for_special";

        String sdkVersion = "sdk_version";
        String appId = "app_id";
        String actionType = "action_type";
        String failReason = "fail_reason";

        String detectionType = "detection_type";
        String backPosition = "back_position";
        String backResult = "back_result";
        String promptInfo = "prompt_info";
        String promptResult = "prompt_result";
        String result = "result";

        String errorCode = "error_code";

        String button = "button";

        String exceptionStackTrace = "exception_stack_trace";
        String exceptionMsg = "exception_msg";
        String cameraPermit = "camera_permit";
        String webReqResult = "web_req_result";
        String duration = "duration";
        String errorMsg = "error_msg";
        String urlPath = "url_path";

        String logId = "log_id";

        String duringQueryInit = "during_query_init";
        String duringQueryLive = "during_query_live";
        String duringStartActivity = "during_start_activity";
        String alreadyHasPermission = "already_has_permission";
        String verifyDetectionType = "verify_detection_type";
        String colorPromptResult = "color_prompt_result";
        String colorPromptInfo = "color_prompt_info";
        String colorList = "color_list";
        String interruptTimes = "interrupt_times";
        String colorDetectionResult = "color_detection_result";

        String readNumber = "read_number";
        String videoDetectionResult = "video_detection_result";
        String videoPromptResult = "video_prompt_result";
        String videoPromptInfo = "video_prompt_info";
        String verifySource = "verify_source";
        String lastModule = "last_module";
        String module = "module";
        String isFinish = "is_finish";
        String allModule = "all_module";

        /**
         * The string leaves out the word than, so the value is age_larger_14 and not a camelCase
         * conversion of the field name.
         */
        String ageLargerThan14 = "age_larger_14";
        String requireList = "require_list";

        // 错误堆栈
        String errorStack = "error_stack";

        String sdkProcess = "skd_process";
        // 验证总时间
        String totalDuration = "total_duration";
        // 上传重试次数
        String uploadRetryTimes = "upload_retry_times";
        String videoRetryTimes = "video_retry_times";
    }

    /**
     * Several values repeat: zeroCode and zeroFlag are both "0", and oneCode and oneFlag are both
     * "1". Code that compares strings cannot tell which of these constants produced a value.
     */
    public interface ClickEvents {
        String ucLogin = "uc_login";
        String alertShow = "alert_show";
        String quit = "quit";
        String retry = "retry";
        String detection = "detection";
        String loadModel = "load_model";
        String backCancel = "back_cancel";
        String backConfirm = "back_confirm";
        /**
         * These are digit strings, not ints, so they must be compared with equals against other
         * strings rather than with numeric comparison.
         */
        String zeroCode = "0";
        String oneCode = "1";
        String twoCode = "2";
        String success = "success";
        String fail = "fail";
        String hasPermission = "has_permission";
        String noPermission = "no_permission";
        String webReqSuccess = "web_req_success";
        String webReqFail = "web_req_fail";
        /**
         * This carries the same string as FaceDetectionEvents.faceDetectionColorQuality, so the
         * same literal serves as both an event name and a click value.
         */
        String faceDetectionColorQuality = "face_detection_color_quality";
        String faceDetectionColor = "face_detection_color";
        /**
         * byteProvider equals CertConstants.CloudProvider.byteProvider, but zhifubao and aliyun
         * below do not match CloudProvider.aliCloudProvider.
         */
        String byteProvider = "byte";
        String zhifubaoProvider = "zhifubao";
        String aliyunProvider = "aliyun";
        String oneFlag = "1";
        String zeroFlag = "0";
        String cancel = "cancel";
        String uploadFail = "upload_fail";
        String faceDetectFail = "face_detect_fail";
    }
}
