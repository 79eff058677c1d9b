/*
 * Event posted with the photo that was tapped.
 */
package com.garnomex.commonbiz.photo.event

import com.garnomex.commonbiz.model.publish.PhotoModel

class PhotoClickEvent(val photoModel: PhotoModel)
