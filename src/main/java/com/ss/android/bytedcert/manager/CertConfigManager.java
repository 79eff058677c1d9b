package com.ss.android.bytedcert.manager;

import com.ss.android.bytedcert.b.ImagePickCallbacks;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.model.CertParams;
import com.ss.android.bytedcert.net.BytedCertResponse;

import org.json.JSONObject;

/**
 * Process-wide state of one certification flow: its parameters, ticket, theme, the web page's
 * state and the last result reported.
 */
public class CertConfigManager {
    private static volatile CertConfigManager instance;
    private static final UserInfo userInfo = new UserInfo();
    private static final ImageFrame imageFrame = new ImageFrame();
    private static final VideoConfig videoConfig = new VideoConfig();
    private static volatile int cameraState;
    private static volatile boolean cameraReleased = true;
    private static volatile boolean cameraInited;

    public String photoSource;
    public ImagePickCallbacks.ResultCallback albumPickParam;

    private CertParams certParams;
    private TicketInfo ticketInfo;
    private ThemeConfig themeConfig = ThemeConfig.DEFAULT_CONFIG;
    private String customUrl;
    private boolean webActive;
    private JSONObject webResult;
    private BytedCertResponse result;
    private int certStep;

    public static CertConfigManager getInstance() {
        if (instance == null) {
            synchronized (CertConfigManager.class) {
                if (instance == null) {
                    instance = new CertConfigManager();
                }
            }
        }
        return instance;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * The frame the video check works on: its payload is the text read aloud while recording.
     */
    public static ImageFrame getImageFrame() {
        return imageFrame;
    }

    public static VideoConfig getVideoConfig() {
        return videoConfig;
    }

    /**
     * 0 while the camera is released, 1 while it previews.
     */
    public static void setCameraState(int state) {
        cameraState = state;
    }

    public static void setCameraReleased(boolean released) {
        cameraReleased = released;
    }

    public static void setCameraInited(boolean inited) {
        cameraInited = inited;
    }

    /**
     * Frames are checked for face quality only while the camera previews (camera state 1).
     */
    public int getQualityState() {
        return cameraState;
    }

    public void setCertStep(int certStep) {
        this.certStep = certStep;
    }

    public CertParams getCertParams() {
        return certParams;
    }

    public void setCertParams(CertParams certParams) {
        this.certParams = certParams;
    }

    public TicketInfo getTicketInfo() {
        return ticketInfo;
    }

    public void setTicketInfo(TicketInfo ticketInfo) {
        this.ticketInfo = ticketInfo;
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public void setThemeConfig(ThemeConfig themeConfig) {
        this.themeConfig = themeConfig == null ? ThemeConfig.DEFAULT_CONFIG : themeConfig;
    }

    public boolean hasCustomUrl() {
        return customUrl != null && !customUrl.isEmpty();
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public void setWebActive(boolean webActive) {
        this.webActive = webActive;
    }

    public boolean isWebActive() {
        return webActive;
    }

    public void reportWebResult(JSONObject webResult) {
        this.webResult = webResult;
    }

    public JSONObject getWebResult() {
        return webResult;
    }

    public void onWebFinish() {
        webActive = false;
    }

    public void reportResult(BytedCertResponse result) {
        this.result = result;
    }

    public BytedCertResponse getResult() {
        return result;
    }

    public static class UserInfo {
        public String SEC_UID;
    }

    public static class TicketInfo {
        public String ticket;
    }

    /**
     * The video check's settings: the text read aloud (the image frame's payload), the time its scroll takes (the
     * frame's reading time) and the folder the recording goes to.
     */
    public static class VideoConfig {
        public String SEC_UID;

        public String getReadText() {
            return imageFrame.getPayload();
        }

        public int getScrollDuration() {
            return imageFrame.getTimeoutMillis();
        }
    }
}
