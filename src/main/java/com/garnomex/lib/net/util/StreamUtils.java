/*
 * Reads an InputStream to its end, either as bytes or as text decoded from them, and closes the
 * stream afterwards. The text method wraps the byte method and passes through its null result on
 * failure.
 */
package com.garnomex.lib.net.util;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String readStreamAsString(InputStream in) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, null, changeQuickRedirect, true, 24155);
        if (result.isSupported) {
            return (String) result.result;
        }
        String content = null;
        final byte[] bytes = readStreamAsBytes(in);
        if (bytes != null) {
            // Decodes with the platform default charset, since no charset is given.
            content = new String(bytes);
        }
        return content;
    }

    public static byte[] readStreamAsBytes(InputStream in) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, null, changeQuickRedirect, true, 24156);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int realSize;
            // Copies in chunks of up to 8 KB until read returns -1 at the end of the stream.
            while ((realSize = in.read(buffer)) != -1) {
                baos.write(buffer, 0, realSize);
            }
            in.close();
            return baos.toByteArray();
        } catch (IOException e) {
        } finally {
            // The finally block closes the stream on every path, including after an IOException,
            // in which case the method then returns null.
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return null;
    }
}
