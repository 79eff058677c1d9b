/*
 * Small static helpers for stream copying, quiet closing, permission checks and hex decoding. The
 * permission checks use the context from AppContextProvider and test the current pid and uid; any
 * failure there counts as not granted.
 */
package app.archive;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MiscUtils {

    public static long copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buf = new byte[0x100];
        long total = 0;
        int read;
        // The loop also stops on a read of 0, not only on -1. For 600 bytes the reads are 256, 256
        // and 88, so the method returns 600.
        while ((read = inputStream.read(buf)) > 0) {
            outputStream.write(buf, 0, read);
            total += read;
        }

        outputStream.flush();
        return total;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean hasBasePermission() {
        String[] permissions = new String[]{ (String)ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{}) };
        return hasPermissions(permissions);
    }

    public static boolean hasPermissions(String... permissions) {
        try {
            Context appContext = AppContextProvider.getInstance().getContext();
            for (String permission : permissions) {
                int ret = appContext.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
                // One denied permission returns false at once. An empty list returns true.
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static byte[] hexToBytes(String c) {
        final int len = c.length();
        byte[] bytes = new byte[len / 2];

        // Each pair of hex digits becomes one byte, so "1f" gives 0x1F. The input must have even
        // length, or charAt(i + 1) throws on the last digit.
        for (int i = 0; i < len; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(c.charAt(i), 16) << 4)
                    + Character.digit(c.charAt(i + 1), 16));
        }

        return bytes;
    }
}
