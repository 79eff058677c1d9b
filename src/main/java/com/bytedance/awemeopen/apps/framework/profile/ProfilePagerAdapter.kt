/*
 * Supplies a two-page profile pager: page 0 is a works list and page 1 a liked list, and each is
 * built lazily by a factory stored in a SparseArray under its position. A factory reads the
 * current field values only when the pager asks for its page. So later argument changes reach only
 * fragments created afterwards, except that updateEnterArgs also pushes them into an existing
 * works page. Existing pages are found by rebuilding the tag that FragmentPagerAdapter gives its
 * fragments.
 */
package com.bytedance.awemeopen.apps.framework.profile

import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bytedance.awemeopen.apps.framework.base.factory.FragmentFactory
import com.bytedance.awemeopen.apps.framework.base.factory.LambdaFragmentFactory
import com.bytedance.awemeopen.apps.framework.profile.likes.LikedAwemeFragment
import com.bytedance.awemeopen.apps.framework.profile.works.ProfileWorksFragment

class ProfilePagerAdapter(
    val viewPager: ViewPager,
    val fragment: Fragment,
    var enterAid: String?,
    var enterIsLive: Boolean
) : FragmentPagerAdapter(fragment.childFragmentManager) {

    /**
     * Keys are page positions and must run from 0 to getCount()-1 without gaps, because getItem
     * looks a factory up by position and getCount is the array size.
     */
    private val pageHolders = SparseArray<FragmentFactory>()
    private var secUid: String? = null

    init {
        pageHolders.put(
            0,
            LambdaFragmentFactory(
                typeBuilder = { ProfileWorksFragment::class.java },
                creator = {
                    it.newInstance().apply {
                        arguments = Bundle().apply {
                            putString("secUid", secUid)
                            putString("argument_enter_aid", enterAid)
                            putBoolean("argument_enter_is_live", enterIsLive)
                        }
                    }
                })
        )
        pageHolders.put(
            1,
            LambdaFragmentFactory(
                typeBuilder = { LikedAwemeFragment::class.java },
                creator = {
                    it.newInstance().apply {
                        arguments = Bundle().apply {
                            putString("secUid", secUid)
                        }
                    }
                })
        )
    }

    /**
     * The fields are stored first so that a works page created later picks them up. If page 0
     * already exists, it is told directly; otherwise the call ends there.
     */
    fun updateEnterArgs(enterAid: String?, enterIsLive: Boolean) {
        this.enterIsLive = enterIsLive
        this.enterAid = enterAid

        val it = getFragmentAt(0)
        val fragment = it as? ProfileWorksFragment
        fragment?.updateUserState(enterAid, enterIsLive)
    }

    fun getFragmentAt(index: Int): Fragment? {
        // Follows FragmentPagerAdapter's tag scheme, where the default item id equals the
        // position, so a page that was never instantiated gives null.
        val tag = makeFragmentTag(index.toLong())
        return fragment.childFragmentManager.findFragmentByTag(tag)
    }

    override fun getCount(): Int {
        return pageHolders.size()
    }

    private fun makeFragmentTag(id: Long): String {
        return "android:switcher:" + viewPager.id + ":" + id
    }

    override fun getItem(position: Int): Fragment {
        return pageHolders[position].createFragment()
    }
}
