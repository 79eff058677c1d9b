package com.ss.ttuploader;

/**
 * Stand-in for the vendor uploader SDK's result of one uploaded image (not served by any
 * registry): the uri the server gave it and its metadata JSON (width, height, format).
 */
public class TTImageInfo {
    public String mImageUri;
    public String mMetaInfo;
}
