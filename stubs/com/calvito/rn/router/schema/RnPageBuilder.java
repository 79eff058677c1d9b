// Stand-in for the React Native router's page-link builder (com.calvito.rn.router, not served): builds the link only.
package com.calvito.rn.router.schema;

import android.net.Uri;

/**
 * Builds the link that opens a React Native page: scheme://host/page, with the page's url as a parameter.
 */
public class RnPageBuilder {
    private final Uri.Builder builder;

    public RnPageBuilder(String scheme, String host, String page) {
        builder = new Uri.Builder().scheme(scheme).authority(host).appendPath(page);
    }

    public RnPageBuilder setUrl(String url) {
        builder.appendQueryParameter("url", url);
        return this;
    }

    public Uri build() {
        return builder.build();
    }
}
