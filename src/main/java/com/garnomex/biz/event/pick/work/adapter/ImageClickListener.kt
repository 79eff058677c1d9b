/*
 * Callback for taps on an image row; it receives the tapped ViewMulti.
 */
package com.garnomex.biz.event.pick.work.adapter

import com.garnomex.commonbiz.model.ViewMulti

interface ImageClickListener {
    fun onImageClick(image: ViewMulti)
}
