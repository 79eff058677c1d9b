package com.garnomex.biz.stage.main.homenew.pair

import com.garnomex.biz.stage.main.homenew.tab.ChannelTabViewHolder
import com.garnomex.commonbiz.widget.fragment.BaseFragment

/**
 * 首页 tab 栏和 Fragment 的组合
 */
class HomeTabPair(val tabViewHolder: ChannelTabViewHolder, val fragment: BaseFragment)
