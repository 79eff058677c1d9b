/*
 * Saves, decodes, orients and blurs bitmaps. The save methods can scale and rotate a bitmap with a
 * Matrix. writeBitmapToFile then compresses it as JPEG into the folder given by getTempDirectory,
 * and the outcome comes back as the FILE_SUCCESS or FILE_ERROR string rather than as an exception.
 * getExifRotation turns a file's EXIF orientation into degrees, the unit the save methods take.
 * Blurring has two routes: a pure-Java stack blur on a mutable copy, and a RenderScript intrinsic
 * blur on API 24 and later, which falls back to the stack blur on older versions. Every method
 * except getExifAttributeInt first asks PatchProxy through the shared redirect field and returns
 * its result when supported.
 */
package com.garnomex.commonbiz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bytedance.helios.statichook.api.HookBuilder;
import com.bytedance.helios.statichook.api.HookExtraInfo;
import com.bytedance.helios.statichook.api.HookResult;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * Each method passes its arguments to PatchProxy.proxy together with this field. When the
     * result reports isSupported, that result is returned instead of running the body; a void
     * method just skips its body.
     */
    public static ChangeQuickRedirect redirect;
    /**
     * saveScaledBitmap and saveDownscaledBitmap return string literals equal to these two values,
     * so callers can compare the result with equals.
     */
    public static final String FILE_ERROR = "file_error";
    public static final String FILE_SUCCESS = "file_success";
    /**
     * Equals the literal that getTempDirectory puts after a dot to name its folder, and the file
     * name that deleteTempFile removes.
     */
    public static final String TEMP_DIR_NAME = "bcy_temp";
    /**
     * The radius stackBlur passes to stackBlurWithRadius. renderScriptBlurDefault uses the same
     * value 4, written as a literal.
     */
    public static final int DEFAULT_BLUR_RADIUS = 4;

    public static String getCacheDirectory(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, redirect, true, 20910);
        if (result.isSupported) {
            return (String)result.result;
        } else {
            // Prefers the app's internal files directory and falls back to the external cache
            // directory. The returned path ends with a slash, and unlike getTempDirectory this
            // method does not create the folder.
            File filesDir = context.getFilesDir();
            return filesDir != null ? filesDir.getAbsolutePath() + "/.bcy_cache/" : context.getExternalCacheDir() + "/.bcy_cache/";
        }
    }

    public static String getSplashCacheDirectory(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, redirect, true, 20902);
        if (result.isSupported) {
            return (String)result.result;
        } else {
            // Same fallback as getCacheDirectory, but under a .bcy_splash_cache folder.
            File filesDir = context.getFilesDir();
            return filesDir != null ? filesDir.getAbsolutePath() + "/.bcy_splash_cache/" : context.getExternalCacheDir() + "/.bcy_splash_cache/";
        }
    }

    public static String getTempDirectory(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, redirect, true, 20906);
        if (result.isSupported) {
            return (String)result.result;
        } else {
            // Prefers app-specific external storage and otherwise uses the internal files
            // directory. Either way the result is <base>/.bcy_cache/.bcy_temp/ with a trailing
            // slash, and the folder is created when missing. The result of mkdirs is not checked,
            // so the path is returned even if creation failed.
            File externalFilesDir = context.getExternalFilesDir((String)null);
            String path;
            if (externalFilesDir != null) {
                path = externalFilesDir.getAbsolutePath() + "/.bcy_cache/" + "." + "bcy_temp" + "/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                return path;
            } else {
                path = context.getFilesDir() + "/.bcy_cache/" + "." + "bcy_temp" + "/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                return path;
            }
        }
    }

    public static String saveBitmap(Context context, Bitmap bitmap, String fileName, Boolean shouldScale, float targetWidth, int quality) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, bitmap, fileName, shouldScale, targetWidth, Integer.valueOf(quality)}, (Object)null, redirect, true, 20911);
        if (result.isSupported) {
            return (String)result.result;
        } else {
            // Same as saveDownscaledBitmap with 0 degrees. So when shouldScale is true the bitmap
            // can be enlarged as well as shrunk.
            return saveDownscaledBitmap(context, bitmap, fileName, shouldScale, targetWidth, quality, 0);
        }
    }

    public static String saveScaledBitmap(Context context, Bitmap bitmap, String fileName, Boolean shouldScale, float targetWidth, int quality, int degrees) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, bitmap, fileName, shouldScale, targetWidth, Integer.valueOf(quality), degrees}, (Object)null, redirect, true, 20900);
        if (result.isSupported) {
            return (String)result.result;
        } else if (bitmap == null) {
            return "file_error";
        } else {
            try {
                // Uses scaleDownAndRotate, which never enlarges, and applies degrees only when
                // shouldScale is true. A null shouldScale throws on unboxing inside the try, so it
                // ends up as file_error, like any failure while scaling or writing.
                writeBitmapToFile(context, shouldScale ? scaleDownAndRotate(bitmap, targetWidth, degrees) : bitmap, fileName, quality);
                return "file_success";
            } catch (Exception e) {
                return "file_error";
            }
        }
    }

    public static String saveDownscaledBitmap(Context context, Bitmap bitmap, String fileName, Boolean shouldScale, float targetWidth, int quality, int degrees) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, bitmap, fileName, shouldScale, targetWidth, Integer.valueOf(quality), degrees}, (Object)null, redirect, true, 20913);
        if (result.isSupported) {
            return (String)result.result;
        } else if (bitmap == null) {
            return "file_error";
        } else {
            Bitmap toSave = bitmap;

            try {
                if (shouldScale) {
                    // scaleAndRotate brings the bitmap to targetWidth in both directions; for
                    // example, 400 px wide with a targetWidth of 800 doubles its size. degrees is
                    // ignored unless shouldScale is true. A null shouldScale fails inside the try
                    // and returns file_error.
                    toSave = scaleAndRotate(bitmap, targetWidth, degrees);
                }

                writeBitmapToFile(context, toSave, fileName, quality);
                return "file_success";
            } catch (Exception e) {
                return "file_error";
            }
        }
    }

    private static Bitmap scaleAndRotate(Bitmap bitmap, float targetWidth, int degrees) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, targetWidth, degrees}, (Object)null, redirect, true, 20912);
        if (result.isSupported) {
            return (Bitmap)result.result;
        } else {
            Matrix matrix = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The factor comes from the width alone and applies to both axes. For example,
            // 1080x1920 with a targetWidth of 720 gives 0.667 and a 720x1280 bitmap. Rotating by
            // 90 then makes the result 1280x720, because createBitmap sizes its output to the
            // transformed bounds. filter=true smooths the resampling.
            float scale = targetWidth / (float)bitmap.getWidth();
            matrix.postScale(scale, scale);
            matrix.postRotate((float)degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
    }

    private static Bitmap scaleDownAndRotate(Bitmap bitmap, float targetWidth, int degrees) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, targetWidth, degrees}, (Object)null, redirect, true, 20907);
        if (result.isSupported) {
            return (Bitmap)result.result;
        } else {
            Matrix matrix = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scale = targetWidth / (float)bitmap.getWidth();
            // Only shrinks. A bitmap 500 px wide with a targetWidth of 720 gives 1.44, which is
            // skipped, so only the rotation is applied and the result keeps its original size.
            if (scale < 1.0F) {
                matrix.postScale(scale, scale);
            }

            matrix.postRotate((float)degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
    }

    private static void writeBitmapToFile(Context context, Bitmap bitmap, String fileName, int quality) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, bitmap, fileName, Integer.valueOf(quality)}, (Object)null, redirect, true, 20909);
        if (!result.isSupported) {
            // Files always go into the temp folder. fileName is appended unchanged, so it must not
            // contain separators into folders that don't exist, and an existing file with the same
            // name is overwritten.
            File dir = new File(getTempDirectory(context));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            FileOutputStream stream = new FileOutputStream(dir.getPath() + "/" + fileName);
            try {
                // A null bitmap still leaves an empty file behind. The output is JPEG, so quality
                // is the 0–100 JPEG quality and any transparency is lost.
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                }

                stream.flush();
            } finally {
                stream.close();
            }
        }
    }

    public static void deleteTempFile(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, redirect, true, 20915);
        if (!result.isSupported) {
            // Points at a file named bcy_temp inside the temp folder (<temp>/bcy_temp, since the
            // folder path already ends with a slash). File.delete returns false without throwing
            // when that file is absent.
            File tempFile = new File(getTempDirectory(context) + "bcy_temp");
            if ((new File(getTempDirectory(context))).exists()) {
                tempFile.delete();
            }

        }
    }

    public static Bitmap decodeSampledBitmap(int inSampleSize, String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inSampleSize, path}, (Object)null, redirect, true, 20908);
        if (result.isSupported) {
            return (Bitmap)result.result;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize shrinks each side by that factor; 4 gives a quarter of the width and
            // height, or 1/16 of the pixels. decodeFile returns null when the file can't be
            // decoded.
            options.inSampleSize = inSampleSize;
            return BitmapFactory.decodeFile(path, options);
        }
    }

    public static int getExifRotation(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, (Object)null, redirect, true, 20904);
        if (result.isSupported) {
            return (Integer)result.result;
        } else {
            byte noRotation = 0;

            int rotation;
            try {
                // Orientation values 3, 6 and 8 map to 180, 90 and 270 degrees. Any other value
                // gives 0, including the mirrored orientations and the default 1 used when the tag
                // is missing. An IOException while reading also gives 0.
                ExifInterface exif = new ExifInterface(path);
                rotation = getExifAttributeInt(exif, "Orientation", 1);
                switch(rotation) {
                case 3:
                    rotation = 180;
                    break;
                case 6:
                    rotation = 90;
                    break;
                case 8:
                    rotation = 270;
                    break;
                default:
                    rotation = noRotation;
                }
            } catch (IOException e) {
                e.printStackTrace();
                rotation = noRotation;
            }

            return rotation;
        }
    }

    public static Bitmap stackBlur(Bitmap bitmap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap}, (Object)null, redirect, true, 20905);
        if (result.isSupported) {
            return (Bitmap)result.result;
        } else {
            return stackBlurWithRadius(bitmap, DEFAULT_BLUR_RADIUS);
        }
    }

    public static Bitmap stackBlurWithRadius(Bitmap bitmap, int radius) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, radius}, (Object)null, redirect, true, 20901);
        if (result.isSupported) {
            return (Bitmap)result.result;
        } else if (bitmap != null && !bitmap.isRecycled()) {
            // Blurs a mutable copy, so the input bitmap is not changed and the caller gets a new
            // bitmap.
            Bitmap blurred = bitmap.copy(bitmap.getConfig(), true);
            int width = blurred.getWidth();
            int height = blurred.getHeight();
            int pixelCount = width * height;
            // pixels holds ARGB ints. reds, greens and blues carry the result of the horizontal
            // pass over to the vertical pass.
            int[] pixels = new int[pixelCount];
            blurred.getPixels(pixels, 0, width, 0, 0, width, height);
            int widthMax = width - 1;
            int heightMax = height - 1;
            // div is the window size in taps; radius 4 gives 9. A negative radius that makes div
            // negative throws NegativeArraySizeException when stack is allocated.
            int div = radius + radius + 1;
            int[] reds = new int[pixelCount];
            int[] greens = new int[pixelCount];
            int[] blues = new int[pixelCount];
            // For each column in the first pass and each row in the second, caches the clamped
            // position of the pixel entering the window. It is filled while row 0 or column 0 is
            // processed and reused after that.
            int[] minIndices = new int[Math.max(width, height)];
            // divSum becomes (radius + 1) squared, the total of the triangular weights
            // 1..radius+1..1; for radius 4 that is 25 = 1+2+3+4+5+4+3+2+1. divTable turns a
            // weighted sum into sum / divSum by lookup, and its length of 256 * divSum covers the
            // largest possible sum, 255 * divSum.
            int divSum = div + 1 >> 1;
            divSum *= divSum;
            int[] divTable = new int[divSum * 256];

            for(int i = 0; i < divTable.length; ++i) {
                divTable[i] = i / divSum;
            }

            // Ring buffer holding the div channel triples of the current window. stackPointer
            // marks the centre slot.
            int[][] stack = new int[div][3];
            int radiusPlusOne = radius + 1;
            // yi walks pixel indices through the whole image in row order; yw is the start of the
            // current row.
            int yi = 0;
            int yw = 0;

            // horizontal pass: blur each row into the channel arrays
            for(int y = 0; y < height; ++y) {
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                int redOutSum = 0;
                int greenOutSum = 0;
                int blueOutSum = 0;
                int redInSum = 0;
                int greenInSum = 0;
                int blueInSum = 0;

                // Sets up the window for x = 0. Positions left of the row repeat its first pixel,
                // and positions past widthMax repeat its last; with radius 4, the first pixel
                // fills five slots with weights 1 to 5.
                for(int i = -radius; i <= radius; ++i) {
                    int pixel = pixels[yi + Math.min(widthMax, Math.max(i, 0))];
                    int[] entry = stack[i + radius];
                    entry[0] = (pixel & 16711680) >> 16;
                    entry[1] = (pixel & '\uff00') >> 8;
                    entry[2] = pixel & 255;
                    int weight = radiusPlusOne - Math.abs(i);
                    redSum += entry[0] * weight;
                    greenSum += entry[1] * weight;
                    blueSum += entry[2] * weight;
                    // inSum holds the pixels right of the centre, and outSum holds the centre and
                    // the pixels left of it. Moving one step lowers every left weight by one (sum
                    // -= outSum) and raises every right weight by one (sum += inSum).
                    if (i > 0) {
                        redInSum += entry[0];
                        greenInSum += entry[1];
                        blueInSum += entry[2];
                    } else {
                        redOutSum += entry[0];
                        greenOutSum += entry[1];
                        blueOutSum += entry[2];
                    }
                }

                int stackPointer = radius;

                for(int x = 0; x < width; ++x) {
                    reds[yi] = divTable[redSum];
                    greens[yi] = divTable[greenSum];
                    blues[yi] = divTable[blueSum];
                    redSum -= redOutSum;
                    greenSum -= greenOutSum;
                    blueSum -= blueOutSum;
                    // The slot of the pixel leaving the window on the left. It is taken out of
                    // outSum and reused for the incoming pixel, which keeps the buffer at div
                    // entries.
                    int[] entry = stack[(stackPointer - radius + div) % div];
                    redOutSum -= entry[0];
                    greenOutSum -= entry[1];
                    blueOutSum -= entry[2];
                    if (y == 0) {
                        minIndices[x] = Math.min(x + radiusPlusOne, widthMax);
                    }

                    // The incoming pixel is radius+1 to the right, clamped to the last column.
                    int pixel = pixels[yw + minIndices[x]];
                    entry[0] = (pixel & 16711680) >> 16;
                    entry[1] = (pixel & '\uff00') >> 8;
                    entry[2] = pixel & 255;
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                    redSum += redInSum;
                    greenSum += greenInSum;
                    blueSum += blueInSum;
                    // Moves the centre one step; the new centre pixel moves from the right-hand
                    // sum to the left-hand sum.
                    stackPointer = (stackPointer + 1) % div;
                    entry = stack[stackPointer];
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                    redInSum -= entry[0];
                    greenInSum -= entry[1];
                    blueInSum -= entry[2];
                    ++yi;
                }

                yw += width;
            }

            // vertical pass: blur each column back into the pixels
            for(int x = 0; x < width; ++x) {
                int i = -radius;
                // rowOffset starts radius rows above the top. Math.max clamps those rows to row 0,
                // and the i < heightMax check stops it at the last row, so short images repeat
                // their edge rows.
                int rowOffset = i * width;
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                int redOutSum = 0;
                int greenOutSum = 0;
                int blueOutSum = 0;
                int redInSum = 0;
                int greenInSum = 0;
                int blueInSum = 0;

                for(; i <= radius; ++i) {
                    int index = Math.max(0, rowOffset) + x;
                    int[] entry = stack[i + radius];
                    entry[0] = reds[index];
                    entry[1] = greens[index];
                    entry[2] = blues[index];
                    int weight = radiusPlusOne - Math.abs(i);
                    redSum += reds[index] * weight;
                    greenSum += greens[index] * weight;
                    blueSum += blues[index] * weight;
                    if (i > 0) {
                        redInSum += entry[0];
                        greenInSum += entry[1];
                        blueInSum += entry[2];
                    } else {
                        redOutSum += entry[0];
                        greenOutSum += entry[1];
                        blueOutSum += entry[2];
                    }

                    if (i < heightMax) {
                        rowOffset += width;
                    }
                }

                int index = x;
                int stackPointer = radius;

                for(int y = 0; y < height; ++y) {
                    // Keeps the original alpha byte (the mask is 0xFF000000) and writes in the
                    // blurred channels, so alpha itself is not blurred.
                    pixels[index] = pixels[index] & -16777216 | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                    redSum -= redOutSum;
                    greenSum -= greenOutSum;
                    blueSum -= blueOutSum;
                    int[] entry = stack[(stackPointer - radius + div) % div];
                    redOutSum -= entry[0];
                    greenOutSum -= entry[1];
                    blueOutSum -= entry[2];
                    if (x == 0) {
                        // Row offset of the incoming pixel, clamped to the last row. It is
                        // computed during column 0 and reused for the other columns.
                        minIndices[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                    }

                    int source = minIndices[y] + x;
                    entry[0] = reds[source];
                    entry[1] = greens[source];
                    entry[2] = blues[source];
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                    redSum += redInSum;
                    greenSum += greenInSum;
                    blueSum += blueInSum;
                    stackPointer = (stackPointer + 1) % div;
                    entry = stack[stackPointer];
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                    redInSum -= entry[0];
                    greenInSum -= entry[1];
                    blueInSum -= entry[2];
                    index += width;
                }
            }

            blurred.setPixels(pixels, 0, width, 0, 0, width, height);
            return blurred;
        } else {
            return null;
        }
    }

    public static Bitmap renderScriptBlur(Context context, Bitmap bitmap, int radius) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, bitmap, Integer.valueOf(radius)}, (Object)null, redirect, true, 20914);
        if (result.isSupported) {
            return (Bitmap)result.result;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return stackBlurWithRadius(bitmap, radius);
        } else if (bitmap != null && !bitmap.isRecycled()) {
            // The copy receives the output, and the untouched original feeds the input allocation.
            Bitmap blurred = bitmap.copy(bitmap.getConfig(), true);
            RenderScript script = null;

            Bitmap output;
            try {
                script = RenderScript.create(context);
                script.setMessageHandler(new RenderScript.RSMessageHandler());
                Allocation input = Allocation.createFromBitmap(script, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
                Allocation outputAllocation = Allocation.createTyped(script, input.getType());
                // U8_4 means four 8-bit channels per pixel. ScriptIntrinsicBlur accepts only a
                // radius above 0 and up to 25; any other value throws, and the exception reaches
                // the caller.
                ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(script, Element.U8_4(script));
                blur.setInput(input);
                blur.setRadius((float)radius);
                blur.forEach(outputAllocation);
                outputAllocation.copyTo(blurred);
                output = blurred;
            } finally {
                if (script != null) {
                    script.destroy();
                }

            }

            return output;
        } else {
            return null;
        }
    }

    public static Bitmap renderScriptBlurDefault(Context context, Bitmap bitmap) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, bitmap}, (Object)null, redirect, true, 20903);
        return result.isSupported ? (Bitmap)result.result : renderScriptBlur(context, bitmap, 4);
    }

    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, bitmap}, (Object)null, redirect, true, 20899);
        // context is unused. Unless the redirect supplies a result, this takes the stack blur path
        // with DEFAULT_BLUR_RADIUS.
        return result.isSupported ? (Bitmap)result.result : stackBlur(bitmap);
    }

    private static int getExifAttributeInt(ExifInterface exif, String name, int defaultValue) {
        // Sends the ExifInterface.getAttributeInt call through HookBuilder.intercept. If the hook
        // intercepts, its result replaces the real call; otherwise the attribute is read directly,
        // with defaultValue for a missing tag.
        HookResult hookResult = (new HookBuilder()).intercept(100022, "android/media/ExifInterface", "getAttributeInt", exif, new Object[]{name, defaultValue}, "int", new HookExtraInfo(false, "(Ljava/lang/String;I)I"));
        return hookResult.isIntercepted() ? ((Integer)hookResult.getResult()).intValue() : exif.getAttributeInt(name, defaultValue);
    }
}
