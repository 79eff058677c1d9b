/*
 * Holds an upload outcome: a status code, the raw JSON response and optional image details (width,
 * height, storage key) in the nested ImageInfo2. Any of the three constructors may leave fields at
 * their defaults.
 */
package com.garnomex.commonbiz.picture.upload.task;

import org.json.JSONObject;

public class UploadResult2 {
    private int statusCode;
    private JSONObject response;
    private ImageInfo2 imageInfo;

    public UploadResult2(JSONObject response) {
        this.response = response;
    }

    public UploadResult2(int statusCode, JSONObject response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    public UploadResult2(int statusCode, JSONObject response, ImageInfo2 imageInfo) {
        this.statusCode = statusCode;
        this.response = response;
        this.imageInfo = imageInfo;
    }

    /**
     * imageInfo can be attached after construction, since two constructors leave it null.
     */
    public void setImageInfo(ImageInfo2 imageInfo) {
        this.imageInfo = imageInfo;
    }

    public ImageInfo2 getImageInfo() {
        return imageInfo;
    }

    public JSONObject getResponse() {
        return response;
    }


    /**
     * True only when statusCode is 0, which is also its value when the response-only constructor
     * is used.
     */
    public boolean isSuccess() {
        return statusCode == 0;
    }

    public static class ImageInfo2 {
        private int width;
        private int height;
        private String key;

        /**
         * Width and height stay 0 with this constructor.
         */
        public ImageInfo2(String key) {
            this.key = key;
        }

        public ImageInfo2(int width, int height, String key) {
            this.width = width;
            this.height = height;
            this.key = key;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getKey() {
            return key;
        }
    }
}
