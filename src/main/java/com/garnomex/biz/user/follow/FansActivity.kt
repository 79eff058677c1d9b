/*
 * Shows a paged list of a user's fans, with a delete mode that only the signed-in owner can
 * toggle. onCreate reads the user id and name from the intent, then builds the adapter, the action
 * bar and the list. Loading starts in checkPrivacy, which fetches the follower privacy setting
 * before loadPage requests a page. renderFans then merges that page into userList. Every load path
 * shares the page counter and the isLoading flag. Each method returns early, skipping its body,
 * when the patch proxy reports that it handled the call.
 */
package com.garnomex.biz.user.follow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.user.R
import com.garnomex.biz.user.net.UserRequests
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.MineInfo
import com.garnomex.commonbiz.model.PrivacySetting
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.scwang.smartrefresh.layout.f.b
import com.scwang.smartrefresh.layout.f.d

class FansActivity : BaseActivity() {

    private lateinit var actionbarHelper: ActionBar
    private lateinit var refreshView: SmartRefreshRecycleView
    private lateinit var recyclerView: RecyclerView
    private lateinit var bcyProgress: BcyProgress
    private lateinit var userName: String
    /**
     * True when the viewed user id equals the session uid. It is set in initArgs and read by the
     * action bar, page info and privacy handling, so initArgs must run first.
     */
    private var isSelf = false
    /**
     * Set when a list request starts and cleared on its result or error. loadPage and both refresh
     * listeners check it to avoid overlapping requests.
     */
    private var isLoading = false
    private var isDeleteMode = false
    private lateinit var adapter: FollowAdapter
    private var userId = ""
    /**
     * Next page to request, starting at 1. renderFans increments it after each successful page;
     * refresh, retry and an emptied adapter reset it to 1.
     */
    private var page = 1
    /**
     * The adapter holds this same list, so renderFans clears and fills it in place and then
     * notifies the adapter.
     */
    private var userList = ArrayList<MineInfo>()
    private var impressionManager = SimpleImpressionManager()

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        private val KEY_USER_ID = "key_user_id"

        private val KEY_USER_NAME = "key_user_name"

        @JvmStatic
        fun start(context: Context, userId: String, userName: String) {
            if (PatchProxy.proxy(arrayOf(context, userId, userName), this, patchRedirect, false, 14487).isSupported) {
                return
            }
            val intent = Intent(context, FansActivity::class.java)
            intent.putExtra(KEY_USER_ID, userId)
            intent.putExtra(KEY_USER_NAME, userName)
            // Starting an activity from a context that is not an Activity requires the new-task
            // flag.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, patchRedirect, false, 14496).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_fans)
        // Order matters here. initArgs sets isSelf and builds the adapter that initActionbar and
        // initUi use, and initUi creates bcyProgress and refreshView before initData's callbacks
        // touch them.
        initArgs()
        initActionbar()
        initUi()
        initData()
        initAction()
    }

    override fun onPause() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 14510).isSupported) {
            return
        }
        super.onPause()
        // Impression tracking is paused while the screen is in the background and resumed in
        // onResume.
        impressionManager.pauseImpressions()
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 14508).isSupported) {
            return
        }
        super.onResume()
        impressionManager.resumeImpressions()
    }

    override fun initArgs() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 14511).isSupported) {
            return
        }
        userId = intent.getStringExtra(KEY_USER_ID)
        userName = intent.getStringExtra(KEY_USER_NAME)
        isSelf = userId == SessionManager.getInstance().userSession.uid
        adapter = FollowAdapter(this, userList, false, impressionManager)
        // When the adapter reports that it has no items left, the page counter goes back to 1 and
        // the no-fans empty state is shown.
        adapter.dataEmptyListener = object : DataEmptyListener {
            override fun onEmpty() {
                if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 14494).isSupported) {
                    return
                }
                page = 1
                bcyProgress.setEmptyText(getString(R.string.no_one_fan_you))
                bcyProgress.state = ProgressState.EMPTY
            }
        }
        adapter.setNextHandler(this)
    }

    override fun initActionbar() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 14498).isSupported) {
            return
        }
        actionbarHelper = ActionBar(this, findViewById(R.id.base_action_bar))
        val title = getString(R.string.user_fans)
        // For one's own fans the title format gets the localized "me" string; otherwise it gets
        // the passed user name.
        val input = if (isSelf) getString(R.string.me) else userName
        actionbarHelper.setTitle(String.format(title, input))
        // Only the owner gets the right-side action and a listener; for other users the action bar
        // keeps its defaults.
        if (isSelf) {
            actionbarHelper.setRightText(getString(R.string.delete_fans))
            actionbarHelper.setListener(object : ActionBar.ActionBarListener {
                override fun onBackClick() {
                    if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 14493).isSupported) {
                        return
                    }
                    onBackPressed()
                }

                override fun onItemClick(position: Int) {
                    if (PatchProxy.proxy(arrayOf(position), this, patchRedirect, false, 14492).isSupported) {
                        return
                    }
                    // Each tap flips delete mode and passes it to the adapter's fanMode. It also
                    // swaps the right text between the delete label and cancel.
                    isDeleteMode = !isDeleteMode
                    adapter.fanMode = isDeleteMode
                    actionbarHelper.setRightText(
                        if (isDeleteMode) {
                            getString(R.string.cancel)
                        } else {
                            getString(R.string.delete_fans)
                        }
                    )
                }
            })
        }
    }

    override fun initUi() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 14495).isSupported) {
            return
        }
        refreshView = findViewById(R.id.refresh_view)
        recyclerView = refreshView.refreshableView
        recyclerView.layoutManager = SafeLinearLayoutManager(this)
        recyclerView.adapter = adapter
        bcyProgress = findViewById(R.id.common_progress)
        // Retry shows the loading state and restarts from page 1, going through the privacy check
        // again.
        bcyProgress.setRetryListener(View.OnClickListener {
            bcyProgress.state = ProgressState.ING
            page = 1
            initData()
        })
        // The screen stays in the loading state until the first result or error arrives.
        bcyProgress.state = ProgressState.ING
    }

    override fun getCurrentPageInfo(): PageInfo {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 14503)
        if (result.isSupported) {
            return result.result as PageInfo
        }
        // Both the page name and the user_type param depend on isSelf. For example, viewing one's
        // own fans yields my_follower with user_type self.
        currentPageInfo = if (isSelf) {
            PageInfo.create("my_follower")
        } else {
            PageInfo.create("fans_user_list")
        }
        currentPageInfo.addParams("user_type", if (isSelf) "self" else "other")
        return currentPageInfo
    }

    override fun initData() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 14501).isSupported) {
            return
        }
        checkPrivacy()
    }

    // A hidden fan list still loads for its owner; other users see the privacy notice.
    private fun checkPrivacy() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 14505).isSupported) {
            return
        }
        UserRequests.getPrivacySettingByKey(userId.toLong(), "follower", object : BCYDataCallback<PrivacySetting?>() {
            override fun onDataResult(setting: PrivacySetting?) {
                if (PatchProxy.proxy(arrayOf(setting), this, patchRedirect, false, 14490).isSupported) {
                    return
                }

                // An enabled follower setting loads normally. A null setting falls through to the
                // hidden-list handling below.
                if (setting?.enable == true) {
                    loadPage()
                    return
                }
                if (isSelf) {
                    // The owner still sees the list, with the adapter's privacyHint flag set.
                    adapter.privacyHint = true
                    loadPage()
                } else {
                    bcyProgress.setEmptyText(getString(R.string.user_fans_are_private))
                    bcyProgress.state = ProgressState.EMPTY
                }
            }

            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.proxy(arrayOf(error), this, patchRedirect, false, 14491).isSupported) {
                    return
                }
                // If the setting cannot be fetched, the owner loads anyway. Other users get the
                // failure state on page 1, and isLoading is cleared so a later trigger can retry.
                if (isSelf) {
                    loadPage()
                } else {
                    if (page == 1) {
                        bcyProgress.state = ProgressState.FAIL
                    } else {
                        refreshView.u(false)
                    }
                    isLoading = false
                    refreshView.a()
                }
            }
        })
    }

    private fun loadPage() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 14502).isSupported) {
            return
        }
        // Drops the call while a request is pending, so repeated triggers cannot fetch the same
        // page twice.
        if (isLoading) {
            return
        }
        isLoading = true
        // Requests the current page of the user's follower list. A result goes to renderFans, and
        // an error clears isLoading so a retry is possible.
        UserRequests.getFollowList2(userId, "follower", page, object : BCYDataCallback<List<MineInfo>>() {
            override fun onDataResult(data: List<MineInfo>) {
                if (PatchProxy.proxy(arrayOf(data), this, patchRedirect, false, 14488).isSupported) {
                    return
                }
                renderFans(data)
                refreshView.a()
            }

            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.proxy(arrayOf(error), this, patchRedirect, false, 14489).isSupported) {
                    return
                }
                isLoading = false
                refreshView.a()
                // A first-page error replaces the screen with the failure state. An error on a
                // later page leaves the loaded items visible.
                if (page == 1) {
                    bcyProgress.state = ProgressState.FAIL
                } else {
                    refreshView.u(false)
                }
            }
        })
    }

    private fun renderFans(list: List<MineInfo>) {
        if (PatchProxy.proxy(arrayOf(list), this, patchRedirect, false, 14504).isSupported) {
            return
        }
        // Page 1 replaces the list: it is cleared, and the progress view shows either the no-fans
        // text or the list. Later pages only append.
        if (page == 1) {
            userList.clear()
            if (list.isNullOrEmpty()) {
                bcyProgress.setEmptyText(getString(R.string.no_one_fan_you))
                bcyProgress.state = ProgressState.EMPTY
            } else {
                bcyProgress.state = ProgressState.DONE
            }
        } else {
            bcyProgress.state = ProgressState.DONE
        }
        if (list.isNullOrEmpty()) {
            refreshView.d()
        } else {
            refreshView.l()
        }
        userList.addAll(list)
        adapter.notifyDataSetChanged()
        isLoading = false
        // For example, a successful first page with 20 fans leaves userList at 20 and page at 2,
        // so the next load asks for page 2. An empty page also advances the counter.
        page++
    }

    override fun initAction() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 14499).isSupported) {
            return
        }
        // Pull-to-refresh restarts from page 1 and calls loadPage directly, skipping the privacy
        // check. While a load is pending, it only calls refreshView.a().
        refreshView.a(d {
            if (isLoading) {
                refreshView.a()
            } else {
                page = 1
                loadPage()
            }
        })
        // This listener continues from the current page through initData, so each further page is
        // preceded by a fresh privacy check.
        refreshView.a(b {
            if (!isLoading) {
                initData()
            }
        })
    }

    /**
     * Event key reported when this page is entered.
     */
    override fun enterEventKey(): String {
        return "enter_follower"
    }
}
