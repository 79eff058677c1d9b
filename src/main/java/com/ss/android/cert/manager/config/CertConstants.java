/*
 * Groups fixed values shared across the certification flow into nested interfaces, whose fields
 * Java makes implicitly public, static and final.
 */
package com.ss.android.cert.manager.config;

public class CertConstants {

    public static final int requestCode = 85;

    public interface ScoreRange {
        int lowerBound = 0;
        int upperBound = 40;
    }

    public interface CloudProvider {
        String byteProvider = "byte";
        String aliCloudProvider = "aliCloud";
    }

    /**
     * These are key names whose string values must match on both the writing and reading side;
     * changing a value breaks any reader that still uses the old literal.
     */
    public interface IntentKeys {

        String scene = "scene";
        String ticket = "ticket";
        String mode = "mode";

        String flow = "flow";
        String certAppId = "cert_app_id";
        String identityCode = "identity_code";
        String identityName = "identity_name";
        String sdkVersion = "sdk_version";

        String livenessType = "liveness_type";
        String algoActionVersion = "algo_action_version";

        String verifyChannel = "verify_channel";
        String supportChannels = "support_channels";
        String useSystemV2 = "use_system_v2";

        String useNewApi = "use_new_api";
        String source = "source";
        String supportLivenessTypes = "support_liveness_types";

    }

    public interface LivenessType {
        String motionType = "motion";
        String reflectionType = "reflection";
        String videoType = "video";
        String stillType = "still";
        /**
         * Comma-separated join of the four single-type constants above, in declaration order.
         */
        String allTypes = "motion,reflection,video,still";

        /**
         * Same list as allTypes with reflection removed, keeping the remaining order.
         */
        String noReflectionTypes = "motion,video,still";
    }

    public interface DetectMode {
        String normalMode = "normal";
        String hardMode = "hard";
    }


    public interface WebParams {
        String webUrl = "web_url";
        String entryPageAddress = "entry_page_address";
        String webTitle = "web_title";
    }
}
