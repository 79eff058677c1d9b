/*
 * Describes a chosen picture file. From a file path, the constructor fills the size in megabytes,
 * the pixel dimensions and the format. publishType is left for its setter.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import android.graphics.BitmapFactory;

import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;

import java.io.File;

public class SelectPictureObject  implements LogObject {
    @SerializedName("picture_size")
    private String pictureSize;
    @SerializedName("picture_cost")
    private String pictureCost;
    @SerializedName("picture_format")
    private String pictureFormat;
    @SerializedName("publish_type")
    private String publishType;


    public SelectPictureObject(String url) {

        File file = new File(url);
        // File.length returns 0 for a path that does not exist, which makes the cost "0.0".
        long fileSize = file.length();
        // Converts bytes to megabytes with two divisions by 1024, so 1572864 bytes becomes "1.5".
        pictureCost = String.valueOf((double) fileSize / 1024.0 / 1024.0);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no bitmap is allocated. Width, height and MIME type are
        // written into options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        // Written as width*height, for example "1920*1080". When decoding fails, width and height
        // come back as -1, giving "-1*-1".
        pictureSize = options.outWidth + "*" + options.outHeight;
        String format = options.outMimeType;
        if (!TextUtils2.isNullOrEmpty(format)) {
            // Keeps the text after the first slash, so "image/jpeg" gives "jpeg". A type with no
            // slash is kept whole, because indexOf returns -1.
            pictureFormat = format.substring(format.indexOf('/') + 1);
        } else {
            // Used when the decoder reports no MIME type.
            pictureFormat = "other";
        }
    }

    /**
     * Leaves all four fields null, for callers that set them one by one.
     */
    public SelectPictureObject() {
    }


    public String getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(String pictureSize) {
        this.pictureSize = pictureSize;
    }

    public String getPictureCost() {
        return pictureCost;
    }

    public void setPictureCost(String pictureCost) {
        this.pictureCost = pictureCost;
    }

    public String getPictureFormat() {
        return pictureFormat;
    }

    public void setPictureFormat(String pictureFormat) {
        this.pictureFormat = pictureFormat;
    }

    public String getPublishType() {
        return publishType;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

}
