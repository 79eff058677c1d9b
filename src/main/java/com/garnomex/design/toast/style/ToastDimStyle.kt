/*
 * Subclass of a_2 whose a() returns one fixed negative constant.
 */
package com.garnomex.design.toast.style

import com.c.a.a.a_2

class ToastDimStyle : a_2() {
    override fun a(): Int {
        return -0x78000000
    }
}
