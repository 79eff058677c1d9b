/*
 * Carries bottom-bar styling as a single colour string. Because the constructor is private, a
 * config can only come from the nested builder, and one built without calling the setter gets the
 * builder's default string.
 */
package com.ss.android.videoweb.sdk.domain.config;

import java.io.Serializable;

public class VideoWebBottomBarUIConfig implements Serializable {
    private String mConvertBtnColorStr;

    private VideoWebBottomBarUIConfig() {

    }

    public String getConvertBtnColorStr() {
        return mConvertBtnColorStr;
    }

    public static class VideoWebBottomBarUIConfigBuilder {
        private String convertBtnColorStr = "#FF2A90D7";

        /**
         * Stores the string as given, with no format check.
         */
        public VideoWebBottomBarUIConfigBuilder setConvertBtnColorStr(String convertBtnColor) {
            this.convertBtnColorStr = convertBtnColor;
            return this;
        }

        public VideoWebBottomBarUIConfig build() {
            VideoWebBottomBarUIConfig config = new VideoWebBottomBarUIConfig();
            config.mConvertBtnColorStr = convertBtnColorStr;
            return config;
        }
    }
}
