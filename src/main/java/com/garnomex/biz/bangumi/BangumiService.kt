/*
 * Implements IBangumiService by handing the two detail calls to BangumiDetailActivity's start and
 * createIntent, and by building the list fragment for createBangumiFragment.
 */
package com.garnomex.biz.bangumi

import android.content.Context
import android.content.Intent
import com.garnomex.biz.bangumi.api.IBangumiService
import com.garnomex.biz.bangumi.detail.BangumiDetailActivity
import com.garnomex.biz.bangumi.list.BangumiListFragment
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.widget.fragment.BaseFragment

class BangumiService : IBangumiService {
    override fun startBangumiDetail(context: Context, id: String) {
        BangumiDetailActivity.start(context, id)
    }

    override fun getBangumiDetailIntent(context: Context, id: String): Intent {
        return BangumiDetailActivity.createIntent(context, id)
    }

    override fun createBangumiFragment(channel: Channel?, stayKey: String?): BaseFragment {
        // A new fragment is made on each call, and channel and stayKey are set on it as given,
        // nulls included.
        return BangumiListFragment().apply {
            this.channel = channel
            this.stayKey = stayKey
        }
    }
}
