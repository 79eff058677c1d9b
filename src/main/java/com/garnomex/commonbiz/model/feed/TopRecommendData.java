package com.garnomex.commonbiz.model.feed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recommended circles shown at the top of a page: banners and a footer link.
 */
public class TopRecommendData implements Serializable {
    @SerializedName("banners")
    private List<Banners> banners;
    @SerializedName("footer_title")
    private String footerTitle;
    @SerializedName("footer_link")
    private String footerLink;
    @SerializedName("request_id")
    private String requestID;

    public List<Banners> getBanners() {
        return banners;
    }

    public String getFooterTitle() {
        return footerTitle;
    }

    public String getFooterLink() {
        return footerLink;
    }

    public String getRequestID() {
        return requestID;
    }

    public static class Banners implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("link")
        private String link;
        @SerializedName("cover")
        private String cover;
        @SerializedName("badge_text")
        private String badgeText;
        /** The badge's colour, as an rgba text. */
        @SerializedName("badge_color")
        private String badgeColor;
        /**
         * A JSON object string, added to the banner's impression event.
         */
        @SerializedName("impression_log")
        private String impressionLog;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getCover() {
            return cover;
        }

        public String getBadgeText() {
            return badgeText;
        }

        public String getBadgeColor() {
            return badgeColor;
        }

        /**
         * The impression log as a JSON object; null when absent or not a JSON object.
         */
        public JSONObject getImpressionLog() {
            if (impressionLog == null) {
                return null;
            }
            try {
                return new JSONObject(impressionLog);
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
