package com.garnomex.commonbiz.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The game card a reservation is made from: which game, and the page and post it was shown on.
 */
class GameCardAppointment : Serializable {
    @SerializedName("source")
    var source: String? = null

    @SerializedName("game_id")
    var gameId: String? = null

    @SerializedName("game_name")
    var gameName: String? = null

    @SerializedName("unified_game_id")
    var unifiedGameId: String? = null

    @SerializedName("group_id")
    var groupId: String? = null
}
