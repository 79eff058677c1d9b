/*
 * Asks typeBuilder for a class on every call and builds it reflectively.
 */
package com.bytedance.awemeopen.apps.framework.base.factory

import androidx.fragment.app.Fragment

class ClassFragmentFactory<T : Fragment>(val typeBuilder: () -> Class<out T>) : FragmentFactory {

    /**
     * create fragment
     */
    override fun createFragment(): Fragment {
        val type = typeBuilder.invoke()
        // Throws if the class lacks an accessible no-argument constructor.
        return type.newInstance()
    }

}
