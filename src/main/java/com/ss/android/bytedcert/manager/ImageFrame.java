/*
 * Holds one camera frame as raw and preview pixel buffers with their sizes, along with detection
 * results such as the error, texts and face flag, plus a payload with a per-character timing.
 * Callers fill the byte arrays and call setFrameSizes before asking for bitmaps or Base64 JPEG
 * strings. Both encode methods go through encodeJpeg with the shared jpegQuality. The payload and
 * msPerChar together give getTimeoutMillis.
 */
package com.ss.android.bytedcert.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.ss.android.cert.manager.common.log.EventLogger2;
import com.ss.android.cert.manager.config.ErrorCodes;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * 用于存储一帧的图片数据以及其他检测结果
 */

public class ImageFrame {

    public byte[] rawData = null;      // RGBA_8888 帧图像原始数据

    public byte[] previewData = null;  // RGBA_8888 帧图像预览数据，用于UI显示

    public int rawHeight = 0;          // 原始数据的高

    public int rawWidth = 0;           // 原始数据的宽

    public int previewHeight = 0;      // 预览数据的高

    public int previewWidth = 0;       // 预览数据的宽

    /**
     * Passed to Bitmap.compress, whose valid range is 0 to 100; 100 keeps the most detail at the
     * largest size.
     */
    public int jpegQuality = 100;      // 编码的JPEG质量参数

    private String payload;

    /**
     * Milliseconds of timeout granted per payload character; see getTimeoutMillis.
     */
    private int msPerChar = 500;

    private boolean enabled;

    public Pair<Integer, String> errorInfo;

    public String title;

    public String hint;

    public String tipText;

    public boolean hasFace;

    ImageFrame() {
    }

    /**
     * The sizes must match the byte arrays, because each buffer needs width*height*4 bytes for the
     * ARGB_8888 bitmaps built below. For example, 640x480 needs 1228800 bytes.
     */
    public void setFrameSizes(int previewWidth, int previewHeight,
                              int rawWidth, int rawHeight) {
        this.rawHeight = rawHeight;
        this.rawWidth = rawWidth;
        this.previewHeight = previewHeight;
        this.previewWidth = previewWidth;
    }

    // 返回编码后的Base64字符串
    public String encodeRawFrame() {
        // Returns null when no raw data is set, whereas an empty string from encodeJpeg means
        // encoding failed.
        String result = null;
        if (rawData != null) {
            result = encodeJpeg(rawData, rawWidth, rawHeight, jpegQuality);
        }
        return result;
    }

    public String encodePreviewFrame() {
        // Same null-versus-empty rule as encodeRawFrame, using the preview buffer and preview
        // sizes.
        String result = null;
        if (previewData != null) {
            result = encodeJpeg(previewData, previewWidth, previewHeight, jpegQuality);
        }
        return result;
    }

    public Bitmap createPreviewBitmap() {
        Bitmap bitmap = null;
        // A null or zero-length buffer yields null instead of a bitmap.
        if (previewData != null && previewData.length > 0) {
            bitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(previewData));
        }
        return bitmap;
    }

    public Bitmap createRawBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(rawWidth, rawHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rawData));
        return bitmap;
    }

    /**
     * Wraps the bytes in a bitmap, compresses it as JPEG into memory and Base64-encodes the
     * result; Base64.DEFAULT inserts line breaks into long output. Any exception, such as a buffer
     * shorter than width*height*4, is logged and an empty string is returned.
     */
    public String encodeJpeg(byte[] raw, int width, int height, int quality) {
        String result = "";
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(raw));

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            result = Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
            // Recycled once the JPEG bytes are encoded, as the bitmap is not used afterwards.
            bitmap.recycle();
        } catch (Exception e) {
            EventLogger2.logException(e, ErrorCodes.getErrorCode(e));
            e.printStackTrace();
        }
        return result;
    }

    public String getPayload() {
        // Never returns null: a null payload comes back as an empty string.
        return TextUtils.isEmpty(payload) ? "" : payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMsPerChar() {
        return msPerChar;
    }

    public void setMsPerChar(int ms) {
        msPerChar = ms;
    }

    public int getTimeoutMillis() {
        // With no payload the timeout is a fixed 15000 ms; otherwise it scales with length, so
        // "1234" at the default 500 ms per character gives 2000 ms.
        return TextUtils.isEmpty(payload) ? 15000 : payload.length() * msPerChar;
    }
}
