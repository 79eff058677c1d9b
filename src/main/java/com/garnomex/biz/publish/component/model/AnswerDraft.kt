/*
 * Holds an answer draft's text, photos and upload entries keyed by string, and is serializable so
 * the whole draft can be passed or stored as one object.
 */
package com.garnomex.biz.publish.component.model

import com.garnomex.commonbiz.model.Multi
import com.garnomex.commonbiz.model.publish.PhotoModel

import java.io.Serializable

class AnswerDraft(
    content: String,
    photoList: List<PhotoModel>,
    uploadMap: Map<String, Multi>
) : Serializable {

    var content: String = content
        set(value) {
            field = value
        }
    var photoList: List<PhotoModel> = photoList
        set(value) {
            field = value
        }
    /**
     * Only this map is fixed after construction, while content and photoList can be replaced.
     */
    val uploadMap: Map<String, Multi> = uploadMap
}
