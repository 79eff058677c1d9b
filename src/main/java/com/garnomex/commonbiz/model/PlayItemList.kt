package com.garnomex.commonbiz.model

/**
 * The "play" list as the server answers it: its title and games.
 */
class PlayItemList {
    var title: String? = null
    var playItems: List<GameItem>? = null
}
