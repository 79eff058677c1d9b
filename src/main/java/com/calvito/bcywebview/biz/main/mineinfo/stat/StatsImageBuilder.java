/*
 * Builds a framed share bitmap from a saved picture file and a background resource. It returns
 * null for an empty path or a zero-sized picture, and when an exception occurs it returns whatever
 * picture was decoded.
 */
package com.calvito.bcywebview.biz.main.mineinfo.stat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.framework.DeviceGrade;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class StatsImageBuilder {
    public static ChangeQuickRedirect patchRedirect;


    // Draws the image at imagePath over the background resource, padded on each side.
    public static Bitmap createShareImage(int resourceId, String imagePath, int paddingX, int paddingY) {
        if (TextUtils.isEmpty(imagePath)) {

            return null;
        }
        Bitmap contentBitmap = null;
        try {
            contentBitmap = BitmapFactory.decodeFile(imagePath);
            int contentWidth = contentBitmap.getWidth();
            int contentHeight = contentBitmap.getHeight();
            if (contentWidth == 0 || contentHeight == 0) {

                return null;
            }
            // Padding is added on both sides. A 300x500 picture with paddingX 27 and paddingY 24
            // gives a 354x548 output, and the picture is drawn at (27, 24).
            int bitmapWidth = contentWidth + paddingX * 2;
            int bitmapHeight = contentHeight + paddingY * 2;
            // When DeviceGrade.disAdvanced() returns true, the output uses ARGB_4444, which takes
            // half the memory per pixel of ARGB_8888.
            Bitmap outputBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                    DeviceGrade.disAdvanced() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outHeight = bitmapHeight;
            options.outWidth = bitmapWidth;
            Bitmap bgBitmap = BitmapFactory.decodeResource(App.context().getResources(), resourceId, options);
            // The background is stretched to exactly the output size, whatever its own
            // proportions.
            bgBitmap = Bitmap.createScaledBitmap(bgBitmap, bitmapWidth, bitmapHeight, true);

            Canvas canvas = new Canvas(outputBitmap);
            canvas.drawBitmap(bgBitmap, 0, 0, null);
            canvas.drawBitmap(contentBitmap, paddingX, paddingY, null);
            canvas.save();
            canvas.restore();
            return outputBitmap;
        } catch (Exception e) {

            // If decodeFile returned null, getWidth throws and this returns null. A failure after
            // decoding returns the unpadded picture instead.
            return contentBitmap;
        }
    }
}
