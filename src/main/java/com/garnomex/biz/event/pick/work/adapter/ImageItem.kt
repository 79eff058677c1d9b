/*
 * Wraps one ViewMulti image as a list row for ImageDelegate.
 */
package com.garnomex.biz.event.pick.work.adapter

import com.garnomex.commonbiz.model.ViewMulti

class ImageItem(val image: ViewMulti)
