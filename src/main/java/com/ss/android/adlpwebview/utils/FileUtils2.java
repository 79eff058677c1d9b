/*
 * Deletes files and folders beneath a directory. It removes either the entries that a
 * caller-supplied FileSelector accepts or, when a directory grows past a file limit, all but its
 * most recently modified entries. Both paths delegate to deleteRecursively, which removes children
 * before their folder and reports each removal through AdLpEvents.
 */
package com.ss.android.adlpwebview.utils;

import com.ss.android.adlpwebview.b.AdLpEvents;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils2 {
    public interface FileSelector {
        boolean accept(File file);
    }

    /**
     * 清空符合匹配条件的文件或文件夹
     */
    public static void deleteMatching(File parent, FileSelector selector) {
        // Only direct children of parent are offered to the selector, and an accepted directory is
        // removed with everything inside it.
        if (parent == null || !parent.isDirectory() || selector == null) {
            return;
        }
        File[] files = parent.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (selector.accept(file)) {
                deleteRecursively(file);
            }
        }
    }

    /**
     * 清空文件夹
     *
     * @param fileDir    需要清空的文件夹
     * @param maxFiles   文件夹内最大文件数，超过该数量会触发清理
     * @param minCleanup 清理后至少要保留的文件数
     */
    public static void cleanByLastModified(final File fileDir, int maxFiles, int minCleanup) {
        // The log event is sent on every call, even when the arguments lead to nothing being
        // deleted.
        AdLpEvents.reportLogEvent("FileUtils", String.format("cleanFolderByLastModifiedTime dir=%s, max=%d, keep=%d",
                fileDir == null ? "" : fileDir.getAbsolutePath(), maxFiles, minCleanup));
        int counter = 0;
        // Requires a positive limit that is no smaller than the number to keep; otherwise nothing
        // happens.
        if (fileDir != null && fileDir.isDirectory() && maxFiles > 0 && maxFiles >= minCleanup) {
            File[] files = fileDir.listFiles();
            if (files == null) {
                return;
            }
            // Cleanup runs only once the entry count exceeds maxFiles, so at exactly maxFiles
            // nothing is removed.
            if (files.length <= maxFiles) {
                return;
            }
            // Arrays.asList wraps the array, so sorting reorders it in place without a copy.
            List<File> fileList = Arrays.asList(files);
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    long lm = lhs.lastModified();
                    long rm = rhs.lastModified();
                    // Orders entries newest first by lastModified, comparing the longs rather than
                    // subtracting them.
                    return lm < rm ? 1 : lm == rm ? 0 : -1;
                }
            });
            // Keeps the first minCleanup entries, which are the newest, and deletes the rest. For
            // example, with maxFiles 10, minCleanup 5 and 12 entries, 5 are kept and 7 are
            // deleted. A subdirectory counts as a single entry.
            for (File file : fileList) {
                if (counter < minCleanup) {
                    ++counter;
                } else {
                    deleteRecursively(file);
                }
            }
        }
    }

    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }

        if (file.isFile()) {
            file.delete();
            AdLpEvents.reportLogEvent("DeleteFile", file.getAbsolutePath());
        } else if (file.isDirectory()) {
            // Children are deleted first because File.delete cannot remove a non-empty directory.
            // Log events are sent whatever the delete returned.
            File[] subFiles = file.listFiles();
            if (subFiles != null && subFiles.length != 0) {
                for (File subFile : subFiles) {
                    deleteRecursively(subFile);
                }
            }
            file.delete();
            AdLpEvents.reportLogEvent("DeleteDir", file.getAbsolutePath());
        }
    }
}
