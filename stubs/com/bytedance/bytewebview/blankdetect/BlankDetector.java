// Stand-in for the web view SDK's blank-page detector (not served by any registry): 1 when every pixel the view draws
// has one colour, 0 when it shows something, -1 when it has no size to draw or drawing fails.
package com.bytedance.bytewebview.blankdetect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BlankDetector {

    public static int detect(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return -1;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            bitmap.recycle();
            for (int pixel : pixels) {
                if (pixel != pixels[0]) {
                    return 0;
                }
            }
            return 1;
        } catch (RuntimeException | OutOfMemoryError e) {
            return -1;
        }
    }
}
