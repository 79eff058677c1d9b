/*
 * Common contract for producing a Fragment when one is needed.
 */
package com.bytedance.awemeopen.apps.framework.base.factory

import androidx.fragment.app.Fragment

interface FragmentFactory {
    /**
     * create fragment
     */
    fun createFragment(): Fragment
}
