/*
 * Carries an impression's scene name and a JSON object for extra fields.
 */
package com.bytedance.awemeopen.export.api.impression

import org.json.JSONObject

class ImpressionItemModel {
    var scene: String? = null
    val extraJson = JSONObject()
}
