package com.garnomex.commonbiz.model

/**
 * A game of the "play" list: its name and the link that opens it. Two items with the same name and link are the
 * same game, which is how the played-games cache is matched.
 */
data class GameItem(
    var name: String? = null,
    var link: String? = null
)
