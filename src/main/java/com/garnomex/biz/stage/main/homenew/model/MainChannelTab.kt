/*
 * Per-channel tab state, filled in order by ChannelViewModel.updateTabs.
 */
package com.garnomex.biz.stage.main.homenew.model

data class MainChannelTab(
    var showRedDot: Boolean
)
