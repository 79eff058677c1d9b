/*
 * Event posted with the photo whose close button was tapped.
 */
package com.garnomex.commonbiz.photo.event

import com.garnomex.commonbiz.model.publish.PhotoModel

class PhotoDeleteEvent(val photoModel: PhotoModel)
