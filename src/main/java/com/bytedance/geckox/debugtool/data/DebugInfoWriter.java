/*
 * Writes channel debug records as pretty-printed JSON files under the app's files directory,
 * grouped by process name, then access key, then channel. For each configured access key, every
 * record is stamped with that key and the process name and then written to its own channel folder.
 * All channels of one access key share the same timestamped file name.
 */
package com.bytedance.geckox.debugtool.data;

import android.content.Context;

import com.bytedance.geckox.GeckoConfig;
import com.bytedance.geckox.utils.CloseableUtils;
import com.bytedance.geckox.utils.ProcessUtils;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DebugInfoWriter {
    public static final String DIR_NAME = "gecko-debug-info";
    public static final String UPDATE_INFO_PATH =
            new File(DIR_NAME, "update-info").getAbsolutePath();

    public static void writeChannelInfos(GeckoConfig config, List<ChannelInfo> channelInfos) {
        Context context = config.getContext();
        File updateInfoDir = new File(context.getFilesDir(), UPDATE_INFO_PATH);
        String process = ProcessUtils.getProcessName(context);
        File processDir = new File(updateInfoDir, process);
        for (String accessKey : config.getAccessKeys()) {
            File accessKeyDir = new File(processDir, accessKey);
            // Built once per access key from the local date-time to the second plus the epoch
            // milliseconds, so files from separate runs sort by time and rarely collide.
            String fileName = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date()) + "-" + System.currentTimeMillis() + ".txt";
            for (ChannelInfo channelInfo : channelInfos) {
                // The same ChannelInfo objects are changed again for each access key, so after the
                // loop they carry the last key.
                channelInfo.accessKey = accessKey;
                channelInfo.process = process;

                BufferedOutputStream bos = null;
                File channelDir = new File(accessKeyDir, channelInfo.channel);
                channelDir.mkdirs();

                try {
                    String json = new Gson().toJson(channelInfo);
                    // Parsing the Gson output again through JSONObject only adds four-space
                    // indentation.
                    json = new JSONObject(json).toString(4);

                    bos = new BufferedOutputStream(
                            new FileOutputStream(new File(channelDir, fileName)));
                    bos.write(json.getBytes());
                } catch (Exception e) {
                    // A failure on one channel is printed and the loop goes on to the next channel
                    // and access key.
                    e.printStackTrace();
                } finally {
                    CloseableUtils.close(bos);
                }
            }
        }
    }
}
