package com.bytedance.geckox.debugtool;

import com.bytedance.geckox.utils.CloseableUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers the debug screens share: reading a recorded file whole.
 */
public class GeckoDebugTool {

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String inputStreamToString(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            CloseableUtils.close(inputStream);
        }
    }
}
