/*
 * Gson model of one game card: ids, name, score, media, tags, counts, gift and action data. Most
 * String fields have a getter that returns an empty string when the backing field holds null.
 */
package com.garnomex.commonbiz.model

import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import java.io.Serializable

class GameCenterFeed : Serializable {

    //游戏id
    @SerializedName("unified_game_id")
    var unifiedGameId: String = ""
        get() = field ?: ""

    //游戏名称
    @SerializedName("game_name")
    var gameName: String = ""
        get() = field ?: ""

    //游戏评分
    @SerializedName("game_score")
    var gameScore: Float = 0f

    /**
     * Has no annotation, so Gson reads it under the key icon; the same holds for slogan, image and
     * video.
     */
    var icon: String = ""
        get() = field ?: ""

    var slogan: String = ""
        get() = field ?: ""
    var image: String = ""
        get() = field ?: ""

    var video: String = ""
        get() = field ?: ""

    //游戏标签
    @SerializedName("game_tags")
    var gameTags: List<GameTag>? = null

    @SerializedName("action_info")
    var actionInfo: String = ""
        get() = field ?: ""

    //下载状态
    @SerializedName("download_status")
    var downloadStatus: Int = -1

    //预定量
    @SerializedName("reserve_num")
    var reserveNum: Long = 0

    //下载量
    @SerializedName("download_num")
    var downloadNum: Long = 0

    //礼包
    @SerializedName("game_gift")
    var gameGift: GameGift? = null

    @SerializedName("game_id")
    var gameId: String = ""
        get() = field ?: ""

    var groupId: String = ""

    @Transient
    var actionInfoJson: JSONObject? = null

    @SerializedName("schema")
    var schema: String = ""
        get() = field ?: ""


    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }


}
