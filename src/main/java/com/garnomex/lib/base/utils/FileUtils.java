/*
 * Static helpers for local file work: creating a file or a directory chain, deleting directory
 * trees, checking and reading files, extracting zip archives, and choosing the app's cache and
 * files directories. Every public method first passes its arguments to PatchProxy along with
 * changeQuickRedirect. When the proxy reports the call as supported, the method returns the
 * proxy's result instead of running its own body. createFile builds directories through the
 * recursive mkdir, getFileStream and getFileContent both check existence through checkFileExists,
 * and the String overload of removeDir wraps its path and hands it to the File overload.
 */
package com.garnomex.lib.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    /**
     * Passed to every PatchProxy.proxy call in this class; whenever the returned result has
     * isSupported set, the calling method returns that result and skips its own code.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final static String TAG = "FileUtils";

    /**
     * Returns null for a null or empty path, returns an existing path unchanged, and otherwise
     * tries to create it before returning the File object.
     */
    public static File createFile(String mFilePath, boolean mkdir) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mFilePath, new Byte(mkdir ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 23480);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        } else if (TextUtils.isEmpty(mFilePath)) {
            return null;
        } else {
            File desFile = new File(mFilePath);
            if (!desFile.exists()) {
                // A false mkdir flag creates the whole path as a directory chain through mkdir; a
                // true flag creates the missing parent directories and then an empty regular file
                // at the path.
                if (!mkdir) {
                    mkdir(desFile.getPath());
                } else {
                    try {
                        File parentFile = desFile.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        // The boolean from createNewFile is ignored and an IOException is only
                        // printed, so the returned File may still not exist on disk.
                        desFile.createNewFile();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return desFile;
        }
    }

    /**
     * Creates missing ancestors first by recursing on the parent, then creates this directory. For
     * example, with only /a present, mkdir("/a/b/c") recurses to mkdir("/a/b"), which finds /a and
     * creates b; the call then returns and creates c.
     */
    public static void mkdir(String des) {
        if (!PatchProxy.proxy(new Object[]{des}, null, changeQuickRedirect, true, 23484).isSupported) {
            try {
                File desFile = new File(des);
                // A bare name with no parent gives a null parent, so the exception that follows is
                // caught and printed and nothing is created.
                if (!desFile.getParentFile().exists()) {
                    mkdir(desFile.getParent());
                    desFile.mkdir();
                    return;
                }
                desFile.mkdir();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Deletes a directory tree depth first, emptying each subdirectory through recursion before
     * deleting it.
     */
    public static void removeDir(File tempFileDir) {
        File[] listFiles;
        // The method only acts on an existing directory that lists at least one entry. An empty
        // directory, or one whose listFiles returns null, is left in place.
        if (!PatchProxy.proxy(new Object[]{tempFileDir}, null, changeQuickRedirect, true, 23477).isSupported && tempFileDir != null && tempFileDir.exists() && tempFileDir.isDirectory() && (listFiles = tempFileDir.listFiles()) != null && listFiles.length != 0) {
            for (File subFile : listFiles) {
                if (subFile.isDirectory()) {
                    removeDir(subFile);
                } else {
                    subFile.delete();
                }
            }
            // Delete results are not checked; if any child could not be removed, this delete fails
            // and the directory stays.
            tempFileDir.delete();
        }
    }

    public static void removeDir(String tempFile) {
        if (!PatchProxy.proxy(new Object[]{tempFile}, null, changeQuickRedirect, true, 23481).isSupported) {
            removeDir(new File(tempFile));
        }
    }

    /**
     * Returns false for a null or empty path without touching the file system.
     */
    public static boolean checkFileExists(String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 23475);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            return new File(filePath).exists();
        }
    }

    /**
     * Returns an open FileInputStream that the caller must close, or null when the file does not
     * exist or cannot be opened.
     */
    public static InputStream getFileStream(String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 23483);
        if (proxyResult.isSupported) {
            return (InputStream) proxyResult.result;
        }
        InputStream is = null;
        File file = new File(filePath);
        if (checkFileExists(file.getPath())) {
            try {
                is = new FileInputStream(file);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return is;
    }

    /**
     * Reads a text file with the platform default charset and returns its text, or null when the
     * file does not exist.
     */
    public static String getFileContent(String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 23482);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        File file = new File(filePath);
        if (checkFileExists(file.getPath())) {
            StringBuilder builder = new StringBuilder();
            String temp = "";
            FileReader reader = null;
            BufferedReader re = null;
            try {
                reader = new FileReader(file);
                re = new BufferedReader(reader);
                // readLine strips line terminators and the lines are appended with nothing between
                // them, so a file holding "a", a newline and "b" yields "ab".
                while ((temp = re.readLine()) != null) {
                    builder.append(temp);
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                if (re != null) {
                    try {
                        re.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            } catch (Exception e4) {
                // The exception is only printed, so the method still returns whatever text was
                // gathered before the failure.
                e4.printStackTrace();
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e5) {
                        e5.printStackTrace();
                    }
                }
                if (re != null) {
                    try {
                        re.close();
                    } catch (IOException e6) {
                        e6.printStackTrace();
                    }
                }
            } catch (Throwable th2) {
                // Errors that are not Exceptions are rethrown to the caller once both readers have
                // been closed.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e7) {
                        e7.printStackTrace();
                    }
                }
                if (re != null) {
                    try {
                        re.close();
                    } catch (IOException e8) {
                        e8.printStackTrace();
                    }
                }
                throw th2;
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Extracts every entry of the archive under unZipDstPath. It returns true when the end of the
     * archive is reached and false on an IOException, logging each outcome.
     */
    public static boolean unZip(String zipFilePath, String unZipDstPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{zipFilePath, unZipDstPath}, null, changeQuickRedirect, true, 23479);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        BufferedOutputStream outputStream = null;
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
            while (true) {
                // Each call moves the stream to the next entry's data; null means the archive has
                // no more entries.
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                String fileName = zipEntry.getName();
                // Reject entries that would resolve outside the destination directory
                if (!((new File(unZipDstPath + File.separator + fileName).getCanonicalPath() + File.separator).startsWith(new File(unZipDstPath).getCanonicalPath() + File.separator))) {
                    throw new SecurityException("unzip slip");
                } else if (zipEntry.isDirectory()) {
                    // A directory entry only creates its path; mkdirs also creates any missing
                    // ancestors.
                    new File(unZipDstPath + File.separator + fileName).mkdirs();
                } else {
                    File file = new File(unZipDstPath + File.separator + fileName);
                    // An existing file is deleted and recreated so its old contents are replaced.
                    // Otherwise the parent directories are created, because a file entry can come
                    // before any entry for its folder.
                    if (file.exists()) {
                        file.delete();
                    } else {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    outputStream = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] buffer = new byte[2048];
                    while (true) {
                        // Here read returns -1 at the end of the current entry, not the whole
                        // archive. A 5000-byte entry is copied as 2048, 2048 and 904 bytes before
                        // the -1.
                        int len = zipInputStream.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                    outputStream.close();
                }
            }
            Logger.i(TAG, "unZip " + zipFilePath + " => " + unZipDstPath + " success");
            return true;
        } catch (IOException e) {
            // Only an IOException is turned into false. The SecurityException from the path check
            // passes up to the caller once the finally block has closed the streams, and entries
            // extracted before either failure stay on disk.
            Logger.w(TAG, "unZip " + zipFilePath + " => " + unZipDstPath + " fail", e);
            return false;
        } finally {
            // Closes the archive and the output stream of the last file entry written, whichever
            // of them were opened.
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        }
    }

    /**
     * Prefers the external cache directory, then the internal one, and finally builds the
     * conventional data path from the package name. That last path is only named here, not
     * created.
     */
    public static File getCacheDirectory(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23478);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        File fileCacheDir = context.getExternalCacheDir();
        if (fileCacheDir == null) {
            fileCacheDir = context.getCacheDir();
        }
        if (fileCacheDir == null) {
            fileCacheDir = new File("/data/data/" + context.getPackageName() + "/cache/");
        }
        Logger.i(TAG, "getCacheDirectory " + fileCacheDir.getAbsolutePath());
        return fileCacheDir;
    }

    /**
     * Uses the same fallback order as getCacheDirectory. Passing a null type to
     * getExternalFilesDir asks for the root of the app's external files directory.
     */
    public static File getFilesDirectory(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23476);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        File fileDir = context.getExternalFilesDir((String) null);
        if (fileDir == null) {
            fileDir = context.getFilesDir();
        }
        if (fileDir == null) {
            fileDir = new File("/data/data/" + context.getPackageName() + "/files/");
        }
        Logger.i(TAG, "getFilesDirectory " + fileDir.getAbsolutePath());
        return fileDir;
    }
}
