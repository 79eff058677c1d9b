package com.bytedance.geckox.debugtool;

import android.content.Context;

import com.bytedance.geckox.f_2;
import com.bytedance.geckox.listener.GeckoUpdateListener;
import com.bytedance.geckox.utils.CloseableUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Helpers the debug screens share: reading a recorded file whole, listing a folder, checking every channel.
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

    /**
     * The absolute paths of the folder's entries, sorted by name; empty when it is no folder.
     */
    public static ArrayList<String> orderByName(File dir) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files);
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /**
     * Asks the Gecko client to check every registered access key's channels for updates.
     */
    public static void checkUpdateAll(Context context, GeckoUpdateListener listener) {
        f_2.a().checkUpdate(null, listener);
    }
}
