package com.garnomex.lib.videocore.resolver.sign;

import android.net.Uri;

import com.garnomex.lib.net.util.ApiHosts;

/**
 * The URL of a video's play information on the app's API host (ApiHosts); the network layer
 * sends it to the server it is set up for. ItemModule turns https off when the settings say so.
 */
public class VideoUrlBuilder {

    public static boolean useHttps = true;

    /** withoutWatermark: 1 asks for the play information of the copy without a watermark. */
    public static String buildUrl(String vid, int withoutWatermark) {
        return (useHttps ? "https://" : "http://") + ApiHosts.API_HOST + "/" + ApiHosts.API_PATH
                + "/video/playInfo?vid=" + Uri.encode(vid) + "&without_watermark=" + withoutWatermark;
    }

    public static String getURL(String vid, int withoutWatermark) {
        return buildUrl(vid, withoutWatermark);
    }
}
