/*
 * Persists a game list as one Gson JSON string in the "game_cache" KV store and reads it back,
 * giving an empty list when nothing has been saved.
 */
package com.garnomex.biz.user.game

import android.content.Context
import com.garnomex.commonbiz.model.GameItem
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.utils.BCYGson
import com.google.gson.reflect.TypeToken

class GameCache {
    companion object {
        @JvmStatic
        fun saveGameList(context: Context, gameList: List<GameItem>) {
            // Saving also sets the first_time_get_game_cache preference to false.
            SPHelper.putBoolean(context, "first_time_get_game_cache", false)
            KV.withID("game_cache").put("game_list", BCYGson.get().toJson(gameList))
        }

        @JvmStatic
        fun getGameList(): List<GameItem> {
            return if (KV.withID("game_cache").getString("game_list") != null) {
                // The TypeToken carries the List<GameItem> type that Gson needs to rebuild
                // GameItem elements instead of untyped maps.
                BCYGson.get().fromJson<List<GameItem>>(
                    KV.withID("game_cache").getString("game_list"),
                    object : TypeToken<List<GameItem>>() {
                    }.type
                )
            } else {
                ArrayList()
            }
        }
    }
}
