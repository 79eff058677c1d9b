/*
 * Subclass of a_2 with the same a() value as ToastDimStyle, plus b() returning Gravity.TOP.
 */
package com.garnomex.design.toast.style

import android.view.Gravity

import com.c.a.a.a_2

class ToastTopStyle : a_2() {
    override fun a(): Int {
        return -0x78000000
    }

    override fun b(): Int {
        return Gravity.TOP
    }
}
