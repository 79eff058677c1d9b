package com.calvito.bcywebview.base.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.ForumThread;

import java.util.List;

import org.json.JSONArray;

/**
 * Reads a team's threads from the "data" array of a thread list answer.
 */
public class ThreadJsonParser {

    public static List<ForumThread> parseThreads(JSONArray array) {
        return new Gson().fromJson(array.toString(), new TypeToken<List<ForumThread>>() {
        }.getType());
    }
}
