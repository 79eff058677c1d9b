/*
 * Static helpers for reading, copying, Base64-encoding, creating and deleting files, and for
 * querying free storage space. Reading and copying use buffers of BUFFER_SIZE units. Many helpers
 * catch their own exceptions and return null, false, 0 or an empty string instead of throwing.
 * readFileAsBase64 is the exception: it passes its IOException on to the caller. Stream helpers
 * close the streams they are given through closeQuietly, so callers must not reuse those streams
 * afterwards.
 */
package com.ss.android.ugc.playerkit.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;

import org.apache.commons.codec.binary.Base64;

public class FileUtils2 {

    /**
     * Shared chunk size, counted in chars by readStream and in bytes by copyStream.
     */
    public static final int BUFFER_SIZE = 8 * 1024;

    public static String readFile(File file, String charsetName) {
        try {
            // The stream is not closed here; readStream closes it by closing the reader that wraps
            // it. A missing file gives null without a stack trace.
            InputStream in = new FileInputStream(file);
            return readStream(in, charsetName);
        } catch (FileNotFoundException e) {
        }
        return null;
    }

    public static String readStream(InputStream in, String charset) {
        InputStreamReader streamReader = null;
        StringWriter writer = new StringWriter();
        try {
            // A null or blank charset falls back to the platform default. An unknown charset name
            // makes the constructor throw, which is caught below and gives null.
            if (charset != null && !"".equals(charset.trim())) {
                streamReader = new InputStreamReader(in, charset);
            } else {
                streamReader = new InputStreamReader(in);
            }
            char[] data = new char[BUFFER_SIZE];
            int count;
            // read returns -1 only at end of stream, and on each pass only the first count chars
            // of the buffer are valid.
            while ((count = streamReader.read(data)) != -1) {
                writer.write(data, 0, count);
            }
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // When the reader was created, closing it also closes the wrapped input stream, on
            // success and on failure alike.
            closeQuietly(streamReader);
        }
        return null;
    }

    /**
     * Both streams are closed in finally even on success, so the caller gives up ownership of
     * them. On failure false is returned, and out may already hold part of the data.
     */
    public static boolean copyStream(InputStream in, OutputStream out) {
        byte[] data = new byte[BUFFER_SIZE];
        int count;
        try {
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        return false;
    }

    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File dist = new File(filePath);
        return dist.exists();
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is ignored and close failures are printed rather than thrown, so this can run in
        // finally blocks without masking an earlier exception.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a file's available free space in file system
     *
     * @param toCheck file whose file system is checked
     * @return available freeSpace, 0 if can not get space info
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableSpace(File toCheck) {
        StatFs stats = null;
        try {
            // StatFs throws IllegalArgumentException for a path it cannot stat; stats then stays
            // null and the result is 0.
            stats = new StatFs(toCheck.getAbsolutePath());
        } catch (IllegalArgumentException e) {
        }
        // From API 18 getAvailableBytes is used directly. Older releases multiply block count by
        // block size, both widened to long first: 1,000,000 blocks of 4096 bytes give
        // 4,096,000,000 instead of overflowing int.
        return stats != null ?
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stats.getAvailableBytes()
                        : ((long) stats.getAvailableBlocks() * (long) stats.getBlockSize())) : 0;
    }

    public static long getExternalAvailableSpaceMb() {
        StatFs stats = null;
        try {
            stats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        } catch (IllegalArgumentException e) {
        }
        if (stats != null) {
            long total = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                total = stats.getBlockSizeLong() * stats.getAvailableBlocksLong();
            } else {
                total = ((long) stats.getBlockSize()) * ((long) stats.getAvailableBlocks());
            }

            // Integer division truncates, so 5,000,000,000 available bytes give 4768.
            return total / 1024 / 1024;
        }
        return 0;
    }

    public static String readFileAsBase64(String filePath) throws IOException {
        // The whole file is loaded into memory before encoding, and Base64 output is ASCII, so
        // building the String with the default charset keeps it intact.
        return new String(Base64.encodeBase64(readFileBytes(new File(filePath))));
    }

    private static byte[] readFileBytes(File f) throws IOException {
        FileInputStream fis = new FileInputStream(f);
        try {
            // The length is read once up front. If the file shrinks during reading, read returns
            // -1 early and the check below throws; if it grows, bytes past this length are
            // ignored.
            int len = (int) f.length();
            byte[] bytes = new byte[len];
            int offset = 0;
            int result = 0;
            while (offset < len && (result = fis.read(bytes, offset, len - offset)) >= 0) {
                offset += result;
            }

            if (offset < len) {
                throw new IOException("Could not completely read file " + f.getName());
            }

            return bytes;
        } finally {
            fis.close();
        }
    }

    public static void deleteRecursively(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // Only existing directories are handled; a path naming a regular file is left in place.
        if (file.exists()) {
            if (file.isDirectory()) {
                // listFiles returns null on an I/O error, and then nothing is deleted.
                File[] files = file.listFiles();
                if (files == null) {
                    return;
                }
                // Children go first because File.delete fails on a non-empty directory. Delete
                // results are not checked, so a child that stays also keeps this directory in
                // place.
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteRecursively(f.getPath());
                    } else {
                        f.delete();
                    }
                }
                file.delete();
            }
        }
    }

    public static File getOrCreateFile(String filePath, boolean isFile) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            // An existing path is returned as is, whatever its type; only a missing path is
            // created, either as directories or as an empty file with its parents.
            if (!isFile) {
                file.mkdirs();
            } else {
                try {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The File is returned even when creation failed, so callers that need it on disk should
        // check exists().
        return file;
    }

    public static String getFileHeaderHex(String fileName) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(fileName);
            int data = 0;
            // The first four bytes are packed big-endian. Shift binds tighter than XOR, and the
            // shifted low byte is zero, so the XOR acts as OR. Bytes 0x12 0x34 0x56 0x78 give
            // "12345678"; leading zeros are dropped, so 0x00 0x01 0x02 0x03 gives "10203".
            data |= readHeaderByte(is);
            data = data << 8 ^ readHeaderByte(is);
            data = data << 8 ^ readHeaderByte(is);
            data = data << 8 ^ readHeaderByte(is);
            return Integer.toHexString(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached for a file that cannot be opened or one shorter than four bytes.
        return "";
    }

    private static int readHeaderByte(InputStream is) throws IOException {
        int b = is.read();
        // Without this check, the -1 end-of-stream value would be merged in as 0xFFFFFFFF and
        // garble the header. The EOFException instead makes getFileHeaderHex return an empty
        // string.
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }
}
