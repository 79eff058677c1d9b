/*
 * Splits an http url into a base url (scheme, host, optional port, trailing slash) and a path that
 * includes the query. parse() fills both fields and returns the same instance, so callers chain
 * new UrlParser(url).parse() and then read the getters.
 */
package com.bytedance.bytewebview.jsb;

import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.bytewebview.util.UrlUtils2;

import java.net.URL;

public class UrlParser {

    private static final String TAG = "ParserUrl";
    private String url;
    private String baseUrl;
    private String path;

    public UrlParser(String url) {
        this.url = url;
    }


    public String getBaseUrl() {
        return baseUrl;
    }

    public String getPath() {
        return path;
    }

    public UrlParser parse() {
        // When UrlUtils2.isHttpUrl rejects the url, parse returns with baseUrl and path still
        // null.
        if (!UrlUtils2.isHttpUrl(url)) {
            return this;
        }
        try {
            URL mUrl = new URL(url);
            String protocol = mUrl.getProtocol();
            String host = mUrl.getHost();
            int port = mUrl.getPort();
            StringBuilder mBuilder = new StringBuilder();
            if (host != null) {
                if (protocol != null) {
                    mBuilder.append(protocol);
                    mBuilder.append("://");
                }
                mBuilder.append(host);
                if (port > 0) {
                    mBuilder.append(':');
                    mBuilder.append(port);
                }
                mBuilder.append("/");
            }

            this.baseUrl = mBuilder.toString();
            this.path = mUrl.getPath() + (mUrl.getQuery() == null ? "" : "?" + mUrl.getQuery());
        } catch (Throwable e) {
            // A malformed url is only logged; both fields stay null because the exception comes
            // before either assignment.
            Logger2.exception(TAG, "", e);
        }
        return this;
    }
}
