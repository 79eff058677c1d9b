/*
 * Static helpers to reuse fragments by tag, swap a container's fragment and scan an activity's
 * fragment tree. The scan walks supportFragmentManager's fragments depth-first through each one's
 * child fragments. It returns true at the first fragment that is an AosBaseFragment with lazy load
 * enabled.
 */
package com.bytedance.awemeopen.apps.framework.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bytedance.awemeopen.apps.framework.framework.AosBaseFragment

class FragmentUtils {
    companion object FragmentHelper {

        /**
         * Returns the fragment already registered under fragmentTag, whatever its class, or else a
         * new fragmentClass instance made through its no-argument constructor. A new instance is
         * not added to the manager, so the caller must commit it, for example with
         * replaceFragment.
         */
        public fun <T : AosBaseFragment<*>> findOrCreateFragment(
            fragmentManager: FragmentManager,
            fragmentClass: Class<T>,
            fragmentTag: String
        ): Fragment {
            return fragmentManager.findFragmentByTag(fragmentTag) ?: fragmentClass.newInstance()
            ?: throw NullPointerException()
        }


        /**
         * commitAllowingStateLoss lets the replace run after the activity has saved its state, but
         * then the change can be lost when that state is restored; the commit is also applied
         * asynchronously.
         */
        fun replaceFragment(fragmentManager : FragmentManager, containerId : Int, fragment : Fragment, tag: String) {
            fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag)
                .commitAllowingStateLoss()
        }


        /**
         * A fragment's children are checked before the fragment itself, so a nested match returns
         * true even when the parent does not qualify; null entries are skipped, and an empty
         * manager gives false.
         */
        fun hasVisibleFragment(activity: FragmentActivity): Boolean {
            val fragmentManager = activity.supportFragmentManager
            for (fragment in fragmentManager.fragments) {
                if (fragment == null) {
                    continue
                }
                if (fragment.hasNestedVisibleFragment()) {
                    return true
                }
                val baseFragment = fragment as? AosBaseFragment<*>
                if (baseFragment?.isLazyLoadEnabled() == true) {
                    return true
                }
            }
            return false
        }

        /**
         * Same check applied recursively through childFragmentManager, going as deep as the
         * fragments are nested.
         */
        private fun Fragment.hasNestedVisibleFragment(): Boolean {
            val childFragmentManager = this.childFragmentManager
            childFragmentManager.fragments?.let {
                if (it.size > 0) {
                    for (fragment in it) {
                        if (fragment == null) {
                            continue
                        }
                        if (fragment.hasNestedVisibleFragment()) {
                            return true
                        }
                        val baseFragment = fragment as? AosBaseFragment<*>
                        if (baseFragment?.isLazyLoadEnabled() == true) {
                            return true
                        }
                    }
                }
            }
            return false
        }
    }
}
