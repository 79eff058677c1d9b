/*
 * Holds a replaceable list of photo models in its own type.
 */
package com.garnomex.commonbiz.service.publish2

import com.garnomex.commonbiz.model.publish.PhotoModel

class PublishPhotoList(var photoList: List<PhotoModel>)
