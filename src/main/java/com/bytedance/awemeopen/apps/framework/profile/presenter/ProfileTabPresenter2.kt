/*
 * Keeps the labels of the first two profile tabs in step with the observed user. The first tab
 * shows "作品" with awemeCount. The second shows "喜欢" with favoritingCount when isShowFavoriteList
 * is set, otherwise the bare label with a lock icon. With no user, both fall back to bare labels.
 */
package com.bytedance.awemeopen.apps.framework.profile.presenter

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.tablayout.DmtTabLayout
import com.bytedance.awemeopen.apps.framework.framework.presenter.BasePresenter
import com.bytedance.awemeopen.apps.framework.profile.UserProfilePGParameters
import com.bytedance.awemeopen.apps.framework.profile.view.ProfileTabView
import com.bytedance.awemeopen.bizmodels.dto.User2

class ProfileTabPresenter2(private val pgParameters: UserProfilePGParameters) : BasePresenter<Unit>(pgParameters.fragmentView) {
    private var userInfo: User2? = null
    private val tabLayout = findView<DmtTabLayout>(R.id.user_profile_tab_layout)

    private val userObserver = Observer<User2?> {
        userInfo = it

        updateTabTitles()
    }

    override fun onBind(data: Unit) {
        pgParameters.viewModel.user.observe(pgParameters.lifecycleOwner, userObserver)
    }

    private fun updateTabTitles() {
        if (userInfo == null) {
            // getTabAt returns null when the tab is missing, which skips the update silently.
            tabLayout.getTabAt(0)?.apply {
                setText("作品")
            }
            tabLayout.getTabAt(1)?.apply {
                setText("喜欢")
            }
        } else {
            userInfo?.let {
                tabLayout.getTabAt(0)?.apply {
                    setText("作品 ${it.awemeCount}")
                }

                if (it.isShowFavoriteList) {
                    tabLayout.getTabAt(1)?.apply {
                        setText("喜欢 ${it.favoritingCount}")
                        (getCustomView() as? ProfileTabView)?.run {
                            setDrawableRight(null)
                        }
                    }
                } else {
                    tabLayout.getTabAt(1)?.apply {
                        setText("喜欢")

                        (getCustomView() as? ProfileTabView)?.run {
                            // Only tabs whose custom view is a ProfileTabView get the lock icon;
                            // others keep just the text.
                            setDrawableRight(this@ProfileTabPresenter2.context.resources.getDrawable(R.drawable.aos_profile_ic_tab_locked))
                        }
                    }
                }
            }
        }
    }

    override fun onUnbind() {
        pgParameters.viewModel.user.removeObserver(userObserver)
    }
}
