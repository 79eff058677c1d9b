/*
 * Judges whether a WebView shows blank content by drawing it into an off-screen bitmap and
 * checking whether sampled rows all match its center pixel. detect wraps checkEmpty, times it and
 * turns each failure stage into a numeric error code carried by a DetectResult, so callers never
 * see an exception. checkEmpty allocates the bitmap and recycles it when a later step fails or
 * when sampling finishes. Each failure stage has its own DetectorException subclass, which fixes
 * its error code.
 */
package com.ss.android.adlpwebview.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

public class WebContentEmptyDetector {

    /**
     * These are the values stored in DetectResult.errorCode. NO_ERROR means the check ran to
     * completion, whatever it decided.
     */
    public static final int NO_ERROR = 0;
    public static final int ERROR_ALLOCATE_BITMAP = -1;
    public static final int ERROR_INSTANCE_CANVAS = -2;
    public static final int ERROR_CAPTURE_WEBVIEW = -3;
    public static final int ERROR_EXTRACT_PIXELS = -4;
    public static final int ERROR_UNKNOWN = -1024;

    public static DetectResult detect(WebView webView) {
        // A null WebView is allowed: the URL is null and checkEmpty reports it as empty.
        String url = webView == null ? null : webView.getUrl();
        long start = SystemClock.elapsedRealtime();
        boolean empty = false;
        String msg = "";
        int errorCode = NO_ERROR;
        long timeCost = 0;
        try {
            empty = checkEmpty(webView);
            // The time cost is measured only on success. On any error it stays 0 and the empty
            // flag stays false.
            timeCost = SystemClock.elapsedRealtime() - start;
        } catch (DetectorException e) {
            errorCode = e.errorCode;
            // Stage failures keep their own code, and msg holds the subclass name followed by the
            // cause's description.
            msg = e.toString();
        } catch (Exception e) {
            // Anything else, such as a failure reading the center pixel, maps to ERROR_UNKNOWN
            // with only the message, which may be null.
            errorCode = ERROR_UNKNOWN;
            msg = e.getMessage();
        }
        return new DetectResult(url, errorCode, msg, empty, timeCost);
    }

    /**
     * Views narrower or shorter than this many pixels are treated as empty without drawing.
     */
    private static final int MIN_SIZE = 10;

    private static boolean checkEmpty(WebView webView) throws AllocateBitmapException, InstanceCanvasException,
            CaptureWebViewException, ExtractPixelsException {
        if (webView == null) {
            return true;
        }
        // Invisible or gone views, and views too small to sample, count as empty without any
        // bitmap work.
        if (webView.getVisibility() != View.VISIBLE) {
            return true;
        }
        final int minSize = MIN_SIZE;
        if (webView.getWidth() < minSize || webView.getHeight() < minSize) {
            return true;
        }
        boolean empty = true;

        Bitmap bitmap;
        try {
            // ARGB_4444 uses half the memory of ARGB_8888, and the check compares these reduced
            // pixels only for equality.
            bitmap = Bitmap.createBitmap(
                    webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_4444);
            if (bitmap == null) {
                // The null case is thrown inside the try so it is wrapped as ERROR_ALLOCATE_BITMAP
                // like any other allocation failure.
                throw new AllocateBitmapException(new IllegalStateException("bitmap construct return null"));
            }
        } catch (Exception e) {
            throw new AllocateBitmapException(e);
        }
        Canvas canvas;
        try {
            canvas = new Canvas(bitmap);
        } catch (Exception e) {
            // The bitmap is recycled before rethrowing, since the caller never receives it.
            bitmap.recycle();
            throw new InstanceCanvasException(e);
        }
        try {
            // Draws the WebView's current rendering, at its own size, into the bitmap.
            webView.draw(canvas);
        } catch (Exception e) {
            bitmap.recycle();
            throw new CaptureWebViewException(e);
        }

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        // Compare pairs of rows mirrored around the vertical center, every 8th row, against the center pixel
        final int[] linePixels = new int[2 * width];
        // The center pixel is the reference color, and the page counts as empty only if every
        // sampled pixel equals it.
        final int refPixel = bitmap.getPixel(width / 2, height / 2);
        try {
            // Samples every 8th offset from the center. For a height of 100 the offsets are 0, 8,
            // ..., 48, pairing rows 50/50, 42/58 and so on down to 2/98, so 7 pairs (14 rows) are
            // read. Offset 0 reads the center row twice.
            for (int y = 0; y < height / 2; ++y) {
                final int step = 8;
                if (y % step != 0) {
                    continue;
                }
                final int upperY = height / 2 - y;
                final int lowerY = height / 2 + y;
                try {
                    // The upper row fills the first width slots and the lower row fills the
                    // second, so one loop checks both.
                    bitmap.getPixels(linePixels, 0, width, 0, upperY, width, 1);
                    bitmap.getPixels(linePixels, width, width, 0, lowerY, width, 1);
                } catch (Exception e) {
                    throw new ExtractPixelsException(e);
                }
                for (int x = 0; x < linePixels.length; ++x) {
                    // The first differing pixel ends the scan as non-empty, and the finally block
                    // still recycles the bitmap.
                    if (linePixels[x] != refPixel) {
                        empty = false;
                        return empty;
                    }
                }
            }
        } finally {
            bitmap.recycle();
        }

        return empty;
    }

    /**
     * Immutable outcome of one detect call. An errorCode other than NO_ERROR means isWebViewEmpty
     * and detectTimeCost were not computed.
     */
    public static class DetectResult {

        public static final String KEY_URL = "url";
        public static final String KEY_ERROR_CODE = "error_code";
        public static final String KEY_ERROR_MSG = "error_msg";
        public static final String KEY_WEBVIEW_EMPTY = "webview_empty";
        public static final String KEY_DETECT_TIME_COST = "detect_time_cost";

        /**
         * 检测时候的 WebView 的 Url
         */
        public final String url;
        /**
         * 检测的错误码
         */
        public final int errorCode;
        /**
         * 检测时的错误信息
         */
        public final String errorMessage;
        /**
         * 检测的结果，true 表示当前页面的 WebView 为空
         */
        public final boolean isWebViewEmpty;
        /**
         * 检测的时间消耗
         */
        public final long detectTimeCost;

        public DetectResult(String url,
                            int errorCode,
                            String errorMsg,
                            boolean isWebViewEmpty,
                            long detectTimeCost) {
            this.url = url;
            this.errorCode = errorCode;
            this.errorMessage = errorMsg;
            this.isWebViewEmpty = isWebViewEmpty;
            this.detectTimeCost = detectTimeCost;
        }

        @Override
        public String toString() {
            return "DetectResult{" + "url='" + url + '\''
                    + ", errorCode=" + errorCode
                    + ", errorMsg='" + errorMessage + '\''
                    + ", isWebViewEmpty=" + isWebViewEmpty
                    + ", detectTimeCost=" + detectTimeCost
                    + '}';
        }
    }

    /**
     * Base for the per-stage failures. Each subclass fixes its error code and keeps the underlying
     * exception as the cause.
     */
    private abstract static class DetectorException extends Exception {

        public final int errorCode;

        public DetectorException(Throwable cause, int errorCode) {
            super(cause);
            this.errorCode = errorCode;
        }
    }

    private static class AllocateBitmapException extends DetectorException {

        public AllocateBitmapException(Throwable cause) {
            super(cause, ERROR_ALLOCATE_BITMAP);
        }
    }

    private static class InstanceCanvasException extends DetectorException {

        public InstanceCanvasException(Throwable cause) {
            super(cause, ERROR_INSTANCE_CANVAS);
        }
    }

    private static class CaptureWebViewException extends DetectorException {

        public CaptureWebViewException(Throwable cause) {
            super(cause, ERROR_CAPTURE_WEBVIEW);
        }
    }

    private static class ExtractPixelsException extends DetectorException {

        public ExtractPixelsException(Throwable cause) {
            super(cause, ERROR_EXTRACT_PIXELS);
        }
    }
}
