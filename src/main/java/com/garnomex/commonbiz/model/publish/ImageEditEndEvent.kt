package com.garnomex.commonbiz.model.publish

/**
 * Wraps a read-only list of PhotoModel items in one immutable value.
 */
class ImageEditEndEvent(val photoList: List<PhotoModel>)
