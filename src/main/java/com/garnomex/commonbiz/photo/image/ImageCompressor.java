package com.garnomex.commonbiz.photo.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.io.IOException;

/**
 * @description: 图片压缩的类，根据不同的参数来压缩图片的尺寸和文件大小（quality）等
 */
@Deprecated
public class ImageCompressor {
    /**
     * Settings are plain fields read at each compress call, so a setter affects only later calls.
     */
    public static ChangeQuickRedirect quickRedirect;
    // default max width and height of the compressed image are 612 and 816
    private int maxWidth = 612;
    private int maxHeight = 816;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private int quality = 80;
    private String outputDir;

    /**
     * Output goes to an 'images' folder under the cache directory until setOutputDir replaces it.
     * The folder is created on the first write.
     */
    public ImageCompressor(Context context) {
        // Default output directory is "images" under the app's cache directory.
        outputDir = context.getCacheDir().getPath() + File.separator + "images";
    }

    /**
     * Set the maximum width to compress to.
     */
    public ImageCompressor setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    /**
     * Set the maximum height to compress to.
     */
    public ImageCompressor setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    /**
     * Set the compression format. The default is JPEG. You can also switch it to PNG or WEBP.
     */
    public ImageCompressor setFormat(Bitmap.CompressFormat format) {
        this.format = format;
        return this;
    }

    /**
     * Set the compression quality.
     */
    public ImageCompressor setQuality(int quality) {
        // Passed straight to Bitmap.compress, where 0 to 100 applies and PNG ignores the value.
        this.quality = quality;
        return this;
    }

    /**
     * Set the destination directory path where the compressed files will be saved.
     */
    public ImageCompressor setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    /**
     * Compress given image file to a file with same name as the original file.
     *
     * @param imageFile original file to compress. The original file is not deleted.
     * @return Compressed File with same name as original.
     * @throws IOException
     */
    public File compressToFile(File imageFile) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageFile}, this, quickRedirect, false, 20255);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        // Keeps the source file name, so photo.jpg ends up as photo.jpg inside outputDir.
        return compressToFileNamed(imageFile, imageFile.getName());
    }

    /**
     * Compress given imageFile with the given destination name inside destination directory.
     *
     * @return the compressed file.
     * @throws IOException
     */
    public File compressToFileNamed(File imageFile, String compressedImageName) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageFile, compressedImageName}, this, quickRedirect, false, 20254);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        // The name is joined to outputDir with the platform separator, so it should be a bare file
        // name.
        return ImageFileUtils.saveCompressed(imageFile, maxWidth, maxHeight, format, quality, outputDir + File.separator + compressedImageName);
    }

    /**
     * Returns the compressed image as a Bitmap. No files are written.
     *
     * @return Compressed Bitmap.
     * @throws IOException
     */
    public Bitmap compressToBitmap(File imageFile) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageFile}, this, quickRedirect, false, 20256);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        // maxWidth and maxHeight only choose a power-of-two sample size here. format and quality
        // are not applied.
        return ImageFileUtils.decodeSampledBitmap(imageFile, maxWidth, maxHeight);
    }

}
