/*
 * Pairs one uploader, image or video, with the MediaType it was created for. Each constructor sets
 * only its own uploader field, so the getter for the other kind returns null until its setter is
 * called.
 */
package com.bytedance.im.sugar.multimedia.upload;

import com.bytedance.im.core.proto.MediaType;
import com.ss.bduploader.BDImageUploader;
import com.ss.bduploader.BDVideoUploader;

public class UploaderHolder {
    private BDImageUploader imageUploader;
    private BDVideoUploader videoUploader;
    private MediaType mediaType;

    public BDImageUploader getImageUploader() {
        return imageUploader;
    }

    public void setImageUploader(BDImageUploader imageUploader) {
        this.imageUploader = imageUploader;
    }

    public BDVideoUploader getVideoUploader() {
        return videoUploader;
    }

    public void setVideoUploader(BDVideoUploader videoUploader) {
        this.videoUploader = videoUploader;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * The video uploader stays null with this constructor.
     */
    public UploaderHolder(BDImageUploader imageUploader, MediaType mediaType) {
        this.imageUploader = imageUploader;
        this.mediaType = mediaType;
    }

    /**
     * The image uploader stays null with this constructor.
     */
    public UploaderHolder(BDVideoUploader videoUploader, MediaType mediaType) {
        this.videoUploader = videoUploader;
        this.mediaType = mediaType;
    }
}
