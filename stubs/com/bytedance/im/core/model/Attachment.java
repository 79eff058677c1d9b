package com.bytedance.im.core.model;

import java.util.Map;

/**
 * Stand-in for the IM SDK's message attachment (not served by any registry): a file of a message,
 * with its local path before upload, its remote url after, and the extra values (thumb and
 * preview urls) the server adds.
 */
public class Attachment {
    private String localPath;
    private String remoteUrl;
    private Map<String, String> ext;

    public String getLocalPath() {
        return localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public Map<String, String> getExt() {
        return ext;
    }
}
