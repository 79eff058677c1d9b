/*
 * Holds the data for one video-plus-web ad page as a Serializable value assembled by the nested
 * VideoWebModelBuilder. Callers chain setters on the builder, then build() hands the builder to
 * the constructor, which copies each of the model's fields from it once. After that most state is
 * read-only through getters, and the predicates derive layout and ad-kind answers from two raw
 * fields: the integer video type and the string ad type. The transition flag and the play start
 * time are the only values that can still change after building, through setUseTransition and
 * setPlayStartTime.
 */
package com.ss.android.videoweb.sdk.domain;

import android.text.TextUtils;

import com.ss.android.videoweb.sdk.domain.config.VideoWebBottomBarUIConfig;
import com.ss.ttvideoengine.Resolution;

import java.io.Serializable;

public class VideoWebModel implements Serializable {

    /**
     * Ad-type strings that the is...Ad predicates compare against mType with TextUtils.equals, so
     * matching is exact and case-sensitive, and a null type matches none of them.
     */
    public static final String TYPE_ACTION = "action";
    public static final String TYPE_WEB = "web";
    public static final String TYPE_FORM = "form";
    public static final String TYPE_COUNSEL = "counsel";
    public static final String TYPE_COUPON = "coupon";
    public static final String TYPE_APP = "app";

    private long mAdId;
    private String mLogExtra;

    private String mWebTitle;

    private String mVideoId;
    private String mVideoURL;
    private int mVideoHeight;
    private int mVideoWidth;
    private double mPlayRatio;
    /**
     * Layout code read by the predicates below: 0 is horizontal, 1 is ordinary vertical, 2 is
     * immersive vertical, and 3 is immersive vertical with a transition. Any other value makes
     * every one of those predicates false, except isEnableBottomBar when a bottom bar config is
     * set.
     */
    private int mVideoType;
    /**
     * Only the exact value 1 turns on small-window playback in shouldPlayVideoInSmallWindow.
     */
    private int mZoomPlayerEnable;

    private boolean mIsMute;
    /**
     * The constructor always overwrites this initializer. A model gets an empty string only
     * through the builder's own default when setWebUrl is never called; setWebUrl(null) still
     * stores null.
     */
    private String mWebUrl = "";
    private boolean mIsAdxVideo;

    private String mType;
    private String mPhoneNumber;
    private String mFormUrl;

    private int mFormWidth;
    private int mFormHeight;
    private String mAppName;

    private String mPackageName;
    private String mDownloadUrl;
    private int mDownloadMode;

    private String mGuideBarAvatarUrl;
    private String mGuideBarSource;
    private String mGuideBarTitle;
    private String mGuideBarBtnText;
    /**
     * Copied unchanged from setGuideBarShowDelay; no conversion happens in this class.
     */
    private long mGuideBarShowDelay;

    private Resolution mVideoResolution;

    private boolean isAutoSlideToWebPage;
    private String mExtraAdData;

    /**
     * Stored as given, but isUseTransition reports it only for video type 3.
     */
    private boolean mUseTransition;
    private int mPlayStartTime;

    /**
     * Null means no custom bar styling. A non-null value is enough on its own to turn the bottom
     * bar on in isEnableBottomBar.
     */
    private VideoWebBottomBarUIConfig mBottomBarUIConfig;

    /**
     * Copies field by field, so later builder calls do not affect this model and one builder can
     * produce several models. The builder must be non-null.
     */
    public VideoWebModel(VideoWebModelBuilder builder) {
        this.mAdId = builder.mAdId;
        this.mLogExtra = builder.mLogExtra;
        this.mVideoId = builder.mVideoId;
        this.mVideoWidth = builder.mVideoWidth;
        this.mVideoHeight = builder.mVideoHeight;

        this.mPlayRatio = builder.mPlayRatio;
        this.mVideoType = builder.mVideoType;
        this.mZoomPlayerEnable = builder.mZoomPlayerEnable;
        this.mIsMute = builder.mIsMute;
        this.mVideoURL = builder.mVideoURL;
        this.mIsAdxVideo = builder.mIsAdxVideo;
        this.mWebUrl = builder.mWebUrl;
        this.mWebTitle = builder.mWebTitle;
        this.mType = builder.mType;
        this.mPhoneNumber = builder.mPhoneNumber;
        this.mFormUrl = builder.mFormUrl;
        this.mFormWidth = builder.mFormWidth;
        this.mFormHeight = builder.mFormHeight;
        this.mAppName = builder.mAppName;
        this.mPackageName = builder.mPackageName;
        this.mDownloadUrl = builder.mDownloadUrl;
        this.mDownloadMode = builder.mDownloadMode;
        this.mGuideBarAvatarUrl = builder.mGuideBarAvatarUrl;
        this.mGuideBarSource = builder.mGuideBarSource;
        this.mGuideBarTitle = builder.mGuideBarTitle;
        this.mGuideBarBtnText = builder.mGuideBarBtnText;
        this.mGuideBarShowDelay = builder.mGuideBarShowDelay;

        this.mVideoResolution = builder.mVideoResolution;
        this.isAutoSlideToWebPage = builder.isAutoSlideToWebPage;
        this.mExtraAdData = builder.mExtraAdData;

        this.mUseTransition = builder.mUseTransition;
        this.mPlayStartTime = builder.mPlayStartTime;

        this.mBottomBarUIConfig = builder.mBottomBarUIConfig;
    }

    /**
     * True only for type 0, which is also what a model gets when setVideoType is never called.
     */
    public boolean isHorizonVideo() {
        return mVideoType == 0;
    }

    /**
     * Types 2 and 3 both count as immersive; isImmersiveTransition singles out type 3.
     */
    public boolean isImmersiveVertical() {
        return mVideoType == 2
                || mVideoType == 3;
    }

    /**
     * True for types 1, 2 and 3, so for a known type it is the opposite of isHorizonVideo.
     */
    public boolean isVerticalVideo() {
        return isImmersiveVertical() || isVerticalNormal();
    }

    /**
     * Immersive types show the bar even without a config. For example, type 1 with no config gives
     * false, but type 1 with a config gives true.
     */
    public boolean isEnableBottomBar() {
        return isImmersiveVertical() || mBottomBarUIConfig != null;
    }

    public VideoWebBottomBarUIConfig getBottomBarUIConfig() {
        return mBottomBarUIConfig;
    }

    public boolean isImmersiveTransition() {
        return mVideoType == 3;
    }

    public boolean isVerticalNormal() {
        return mVideoType == 1;
    }

    /**
     * Any other value, including the default 0, keeps the player out of the small window.
     */
    public boolean shouldPlayVideoInSmallWindow() {
        return mZoomPlayerEnable == 1;
    }

    public long getAdId() {
        return mAdId;
    }

    public String getLogExtra() {
        return mLogExtra;
    }

    public String getWebTitle() {
        return mWebTitle;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getVideoURL() {
        return mVideoURL;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public double getPlayRatio() {
        return mPlayRatio;
    }

    public boolean isVideoMute() {
        return mIsMute;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public boolean isAdxVideo() {
        return mIsAdxVideo;
    }

    /**
     * Reads the same field as getType; the two return the same value.
     */
    public String getAdType() {
        return mType;
    }

    /**
     * The phone-call kind is keyed by the TYPE_ACTION string, not by whether a phone number is
     * present.
     */
    public boolean isPhoneCallAd() {
        return TextUtils.equals(mType, TYPE_ACTION);
    }

    public boolean isFormAd() {
        return TextUtils.equals(mType, TYPE_FORM);
    }

    public boolean isCounselAd() {
        return TextUtils.equals(mType, TYPE_COUNSEL);
    }

    public boolean isCouponAd() {
        return TextUtils.equals(mType, TYPE_COUPON);
    }

    /**
     * Download ads use TYPE_APP; the package name, download URL and mode are kept in separate
     * fields.
     */
    public boolean isDownloadAd() {
        return TextUtils.equals(mType, TYPE_APP);
    }

    public String getType() {
        return mType;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getFormUrl() {
        return mFormUrl;
    }

    public int getFormWidth() {
        return mFormWidth;
    }

    public int getFormHeight() {
        return mFormHeight;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public int getDownloadMode() {
        return mDownloadMode;
    }

    public String getGuideBarAvatarUrl() {
        return mGuideBarAvatarUrl;
    }

    public String getGuideBarSource() {
        return mGuideBarSource;
    }

    public String getGuideBarTitle() {
        return mGuideBarTitle;
    }

    public String getGuideBarBtnText() {
        return mGuideBarBtnText;
    }

    public long getGuideBarShowDelay() {
        return mGuideBarShowDelay;
    }

    public Resolution getVideoResolution() {
        return mVideoResolution;
    }

    public boolean isAutoSlideToWebPage() {
        return isAutoSlideToWebPage;
    }

    public String getExtraAdData() {
        return mExtraAdData;
    }

    /**
     * Mutable, unsynchronized collector for the model's fields, with setters that each return this
     * for chaining. Fields that are never set keep the defaults declared here: zero, false or
     * null, an empty web URL, and Resolution.Standard. Each build() snapshots the current values
     * into a new model, so the builder can be reused.
     */
    public static class VideoWebModelBuilder {
        private long mAdId;
        private String mLogExtra;

        private String mWebTitle;

        private String mVideoId;
        private String mVideoURL;
        private int mVideoHeight;
        private int mVideoWidth;
        private double mPlayRatio;
        private int mVideoType;
        private int mZoomPlayerEnable;

        private boolean mIsMute = false;
        private String mWebUrl = "";
        private boolean mIsAdxVideo;

        private String mType;
        private String mPhoneNumber;
        private String mFormUrl;

        private int mFormWidth;
        private int mFormHeight;
        private String mAppName;

        private String mPackageName;
        private String mDownloadUrl;
        private int mDownloadMode;

        private String mGuideBarAvatarUrl;
        private String mGuideBarSource;
        private String mGuideBarTitle;
        private String mGuideBarBtnText;
        private long mGuideBarShowDelay;

        /**
         * Default resolution when setVideoResolution is never called; passing null to that setter
         * replaces it with null.
         */
        private Resolution mVideoResolution = Resolution.Standard;

        private boolean isAutoSlideToWebPage = false;

        private String mExtraAdData = null;
        private int mReservedInt = 0;
        private boolean mUseTransition = false;
        private int mPlayStartTime = 0;

        private VideoWebBottomBarUIConfig mBottomBarUIConfig;

        public VideoWebModelBuilder setAdId(long adId) {
            this.mAdId = adId;
            return this;
        }

        public VideoWebModelBuilder setLogExtra(String logExtra) {
            this.mLogExtra = logExtra;
            return this;
        }

        public VideoWebModelBuilder setWebTitle(String webTitle) {
            this.mWebTitle = webTitle;
            return this;
        }

        public VideoWebModelBuilder setVideoId(String videoId) {
            this.mVideoId = videoId;
            return this;
        }

        public VideoWebModelBuilder setVideoHeight(int videoHeight) {
            this.mVideoHeight = videoHeight;
            return this;
        }

        public VideoWebModelBuilder setVideoWidth(int videoWidth) {
            this.mVideoWidth = videoWidth;
            return this;
        }

        public VideoWebModelBuilder setPlayRatio(double playRatio) {
            this.mPlayRatio = playRatio;
            return this;
        }

        /**
         * Accepts any int; only 0 to 3 have meaning in the model's predicates.
         */
        public VideoWebModelBuilder setVideoType(int videoType) {
            this.mVideoType = videoType;
            return this;
        }

        public VideoWebModelBuilder setZoomPlayerEnable(int zoomPlayerEnable) {
            this.mZoomPlayerEnable = zoomPlayerEnable;
            return this;
        }

        public VideoWebModelBuilder setVideoMute(boolean mute) {
            this.mIsMute = mute;
            return this;
        }

        public VideoWebModelBuilder setWebUrl(String url) {
            this.mWebUrl = url;
            return this;
        }

        public VideoWebModelBuilder setVideoURL(String videoURL) {
            this.mVideoURL = videoURL;
            return this;
        }

        public VideoWebModelBuilder setAdxVideo(boolean adxVideo) {
            this.mIsAdxVideo = adxVideo;
            return this;
        }

        public VideoWebModelBuilder setAdType(String type) {
            this.mType = type;
            return this;
        }

        public VideoWebModelBuilder setGuideBarAvatarUrl(String avatarUrl) {
            this.mGuideBarAvatarUrl = avatarUrl;
            return this;
        }

        public VideoWebModelBuilder setGuideBarSource(String source) {
            this.mGuideBarSource = source;
            return this;
        }

        public VideoWebModelBuilder setGuideBarTitle(String title) {
            this.mGuideBarTitle = title;
            return this;
        }

        public VideoWebModelBuilder setGuideBarBtnText(String text) {
            this.mGuideBarBtnText = text;
            return this;
        }

        public VideoWebModelBuilder setPhoneNumber(String phoneNumber) {
            this.mPhoneNumber = phoneNumber;
            return this;
        }

        public VideoWebModelBuilder setDownloadMode(int downloadMode) {
            this.mDownloadMode = downloadMode;
            return this;
        }

        public VideoWebModelBuilder setFormUrl(String formUrl) {
            this.mFormUrl = formUrl;
            return this;
        }

        public VideoWebModelBuilder setFormWidth(int width) {
            this.mFormWidth = width;
            return this;
        }

        public VideoWebModelBuilder setFormHeight(int height) {
            this.mFormHeight = height;
            return this;
        }

        public VideoWebModelBuilder setAppName(String appName) {
            this.mAppName = appName;
            return this;
        }

        public VideoWebModelBuilder setPackageName(String packageName) {
            this.mPackageName = packageName;
            return this;
        }

        public VideoWebModelBuilder setDownloadUrl(String url) {
            this.mDownloadUrl = url;
            return this;
        }

        public VideoWebModelBuilder setGuideBarShowDelay(long ms) {
            this.mGuideBarShowDelay = ms;
            return this;
        }

        public VideoWebModelBuilder setVideoResolution(Resolution resolution) {
            this.mVideoResolution = resolution;
            return this;
        }

        public VideoWebModelBuilder setAutoSlideToWebPage(boolean autoSlideToWebPage) {
            this.isAutoSlideToWebPage = autoSlideToWebPage;
            return this;
        }

        public VideoWebModelBuilder setExtraAdData(String extraAdData) {
            this.mExtraAdData = extraAdData;
            return this;
        }

        /**
         * Sets the same flag that the built model can later change with setUseTransition.
         */
        public VideoWebModelBuilder setUseTransition2(boolean useTransition) {
            mUseTransition = useTransition;
            return this;
        }

        /**
         * Sets the start time that setPlayStartTime can replace on the built model.
         */
        public VideoWebModelBuilder setPlayStartTime2(int playStartTime) {
            mPlayStartTime = playStartTime;
            return this;
        }

        /**
         * A non-null config is what enables the bottom bar for non-immersive video types.
         */
        public VideoWebModelBuilder setBottomBarUIConfig(VideoWebBottomBarUIConfig config) {
            mBottomBarUIConfig = config;
            return this;
        }

        /**
         * Each call creates a new model from the builder's current values.
         */
        public VideoWebModel build() {
            return new VideoWebModel(this);
        }
    }

    /**
     * Both conditions are required. For example, type 3 with the flag false gives false, and so
     * does type 2 with the flag true.
     */
    public boolean isUseTransition() {
        return isImmersiveTransition() && mUseTransition;
    }

    /**
     * Changes a model that is already built; isUseTransition still gates the value on video type
     * 3.
     */
    public void setUseTransition(boolean useTransition) {
        mUseTransition = useTransition;
    }

    /**
     * Replaces the value set by setPlayStartTime2 on the builder, with no range check.
     */
    public void setPlayStartTime(int playStartTime) {
        this.mPlayStartTime = playStartTime;
    }

    public int getPlayStartTime() {
        return mPlayStartTime;
    }

    public void setDownloadInfo(String packageUrl, String packgeName) {

    }
}
