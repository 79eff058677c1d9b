/*
 * Adds ViewStub placeholders to a parent ViewGroup. It sets the optional id, then runs the
 * configuration block, then attaches the stub with lparams.
 */
package com.bytedance.awemeopen.writtenlayout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

interface ViewStubDsl {
    val context: Context

    fun ViewGroup.viewStub(
        id: Int? = null,
        lparams: ViewGroup.LayoutParams,
        function: (ViewStub.() -> Unit)? = null
    ): ViewStub =
        ViewStub(context)
            .let {
                if (id != null) {
                    it.id = id
                }
                // NO_ID lets the inflated view keep the id from its own layout instead of taking a
                // new one.
                it.inflatedId = View.NO_ID
                function?.invoke(it)
                addView(it, lparams)
                return it
            }

    fun ViewGroup.viewStub(
        lparams: ViewGroup.LayoutParams,
        function: (ViewStub.() -> Unit)? = null,
    ) =
        viewStub(null, lparams, function)
}
