/*
 * Remembers video playback positions in one JSON string kept in preferences under "video_memory",
 * as a map from a pid key to a list of vid and position entries. saveData reads the whole map,
 * appends an entry and writes the whole map back. getPosition reads the same map and returns the
 * newest position stored for a vid, or 0. Both rebuild the map from storage on every call, so
 * nothing is held in memory between calls.
 */
package com.calvito.bcywebview.base.view.video.cache.memory;

import android.content.Context;

import com.garnomex.lib.base.sp.SPHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BcyVideoMemoryUtil {
    public static boolean MOBILE_PLAY_ALLOW = false;

    private void saveData(Context context, String pid, String vid, long position) {
        MemoryData videoMemory = new MemoryData();
        videoMemory.setVid(vid);
        videoMemory.setPosition(position);

        String data = SPHelper.getString(context, "video_memory", "video_memory", "[]");

        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, List<MemoryData>>>() {
        }.getType();

        Map<String, List<MemoryData>> videos = gson.fromJson(data, type);

        List<MemoryData> memoryDataList = videos.get(pid);
        if (memoryDataList == null) {
            memoryDataList = new ArrayList<>();
            videos.put(pid, memoryDataList);
        }
        // Appends without removing earlier entries for the same vid, so repeated saves grow the
        // list; getPosition reads from the end to get the latest one.
        memoryDataList.add(videoMemory);
        SPHelper.putString(context, "video_memory", "video_memory", gson.toJson(videos));
    }

    private long getPosition(Context context, String pid, String vid) {
        String data = SPHelper.getString(context, "video_memory", "video_memory", "[]");
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, List<MemoryData>>>() {
        }.getType();

        Map<String, List<MemoryData>> videos = gson.fromJson(data, type);
        List<MemoryData> memoryDataList = videos.get(pid);
        if (memoryDataList == null) {
            return 0;
        }
        int index = -1;
        // Scans backwards so the last saved entry wins: for entries [a:10, b:5, a:40], vid a gives
        // 40.
        for (int i = memoryDataList.size() - 1; i >= 0; i--) {
            String storedVid = memoryDataList.get(i).getVid();
            if (vid == null ? storedVid == null : vid.equals(storedVid)) {
                index = i;
                break;
            }
        }
        if (index >= 0 && index < memoryDataList.size()) {
            return memoryDataList.get(index).getPosition();
        }
        return 0;
    }

}
