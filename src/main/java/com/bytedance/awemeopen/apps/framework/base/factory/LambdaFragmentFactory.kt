/*
 * Resolves the class on every call, as the class-based factory does, but leaves construction to
 * creator. This allows constructor arguments or extra setup.
 */
package com.bytedance.awemeopen.apps.framework.base.factory

import androidx.fragment.app.Fragment

class LambdaFragmentFactory<T : Fragment>(
    val typeBuilder: () -> Class<out T>,
    val creator: (Class<out T>) -> T
) : FragmentFactory {

    /**
     * create fragment
     */
    override fun createFragment(): Fragment {
        val type = typeBuilder.invoke()
        return creator.invoke(type)
    }

}
