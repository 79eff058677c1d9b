/*
 * Sums the bytes of the files under a directory tree, empties a directory tree, and formats a byte
 * count as a short size string in B, KB, MB, GB or TB. Both tree walks recurse into subdirectories
 * and catch any exception, printing its stack trace. formatFileSize steps through powers of 1024
 * and rounds to one decimal.
 */
package com.calvito.bcywebview.utils.file2;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.math.BigDecimal;

public class FileUtils2 {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static long getDirectorySize(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 2099);
        if (proxy.isSupported) {
            return (Long) proxy.result;
        }
        // A null, missing or non-directory argument returns 0; a plain file passed in directly is
        // not measured, only files found inside a directory.
        long result64 = 0;
        try {
            if (file != null) {
                if (file.exists()) {
                    if (file.isDirectory()) {
                        File[] files = file.listFiles();
                        for (File f : files) {
                            if (f.isDirectory()) {
                                result64 += getDirectorySize(f);
                            } else {
                                result64 += f.length();
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Because the return sits in finally, an exception thrown partway through the walk
            // still returns the total gathered so far.
            return result64;
        }
    }

    /**
     * 清空文件夹
     */
    public static void clearDirectory(File dir) {
        if (PatchProxy.proxy(new Object[]{dir}, null, changeQuickRedirect, true, 2100).isSupported) {
            return;
        }
        try {
            if (dir != null && dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                // Only files are deleted; subdirectories are emptied by recursion but kept, as is
                // dir itself, and failed deletions go unreported.
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    } else if (f.isDirectory()) {
                        clearDirectory(f);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String formatFileSize(double length) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Double(length)}, null, changeQuickRedirect, true, 2101);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        final long mFactor = 1024;
        String fileSizeString;
        // Negative lengths are clamped to zero, which formats as "0.0B".
        if (length < 0) {
            length = 0;
        }

        double kiloBytes = length / mFactor;
        if (kiloBytes < 1) {
            // Sizes under 1024 keep the double's text form, so 500 gives "500.0B" with no
            // rounding.
            fileSizeString = length + "B";
        } else {
            double megaBytes = kiloBytes / mFactor;
            if (megaBytes < 1) {
                // Double.toString gives the short decimal form before rounding: 1280 bytes is 1.25
                // KB and HALF_UP makes it "1.3KB", while exactly 1024 gives "1.0KB".
                BigDecimal decimal = new BigDecimal(Double.toString(kiloBytes));
                decimal = decimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                fileSizeString = decimal.toPlainString() + "KB";
            } else {
                double gigaBytes = megaBytes / mFactor;
                if (gigaBytes < 1) {
                    BigDecimal decimal = new BigDecimal(Double.toString(megaBytes));
                    decimal = decimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                    fileSizeString = decimal.toPlainString() + "MB";
                } else {
                    double teraBytes = gigaBytes / mFactor;
                    if (teraBytes < 1) {
                        BigDecimal decimal = new BigDecimal(Double.toString(gigaBytes));
                        decimal = decimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                        fileSizeString = decimal.toPlainString() + "GB";
                    } else {
                        // From 1024 GB upward everything is shown in TB, however large the value.
                        BigDecimal decimal = new BigDecimal(teraBytes);
                        decimal = decimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                        fileSizeString = decimal.toPlainString() + "TB";
                    }
                }
            }
        }
        return fileSizeString;
    }
}
