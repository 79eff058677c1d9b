/*
 * Stores and reads two values in a JSONObject under fixed keys, whether an Aweme has collection
 * info and an entrance scene id, defaulting to false and an empty string when absent.
 */
package com.bytedance.awemeopen.bizmodels.utils

import com.bytedance.awemeopen.bizmodels.feed.Aweme
import org.json.JSONObject

object CollectionJsonUtils {

    var collectionKey = "inner_has_collection"
        private set
    var sceneIdKey = "inner_enterance_scene_id"
        private set

    fun putHasCollection(aweme: Aweme, jsonObject: JSONObject) {
        // True whenever mixInfo is non-null, whatever its contents.
        jsonObject.put(collectionKey, aweme.mixInfo != null)
    }

    fun parseHasCollection(jsonObject: JSONObject): Boolean {
        return jsonObject.optBoolean(collectionKey, false)
    }

    fun putSceneId(enteranceSceneId: String, jsonObject: JSONObject) {
        jsonObject.put(sceneIdKey, enteranceSceneId)
    }

    fun parseSceneId(jsonObject: JSONObject): String {
        return jsonObject.optString(sceneIdKey, "")
    }
}
