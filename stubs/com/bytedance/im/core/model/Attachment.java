package com.bytedance.im.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IM SDK's message attachment (not served by any registry): a file of a message
 * (its message's uuid, size, type, content hash), with its local path before upload, its upload
 * status (0 uploading, 1 uploaded, 2 failed, 3 url ready, 4 cancelled) and progress, its remote url,
 * uri and cipher values after, and the extra values (thumb and preview sizes and urls) it carries.
 */
public class Attachment {
    private long length;
    private String localPath;
    private String remoteUrl;
    private Map<String, String> ext;
    private String msgUuid;
    private String mimeType;
    private String hash;
    private String displayType;
    private int status;
    private int uploadProgress;
    private String encryptUrl;
    private String secretKey;
    private String algorithm;
    private String uri;
    private String vid;
    private String coverUri;

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public String getEncryptUrl() {
        return encryptUrl;
    }

    public void setEncryptUrl(String encryptUrl) {
        this.encryptUrl = encryptUrl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    /** Adds the given extra values to the ones the attachment already has. */
    public void updateExt(Map<String, String> values) {
        if (values == null) {
            return;
        }
        Map<String, String> merged = ext == null ? new HashMap<>() : new HashMap<>(ext);
        merged.putAll(values);
        ext = merged;
    }
}
