/*
 * Holds request settings (type, item and group ids, source, position, an enabled flag and two JSON
 * objects) that are filled in through a nested Builder. The RequestParams constructor reads each
 * value out of a builder through its getters once, at construction. After that the params fields
 * are independent for the primitive and string values. The two JSONObject fields still point at
 * the same objects the builder held.
 */
package com.garnomex.commonbiz.service.commerce.params

import org.json.JSONObject

/**
 * The default argument makes a fresh Builder, so RequestParams() gets type 0, itemId and groupId
 * -1, position 0, enabled false, and null source, extra and extraSettings.
 */
class RequestParams(builder: Builder = Builder()) {

    var type: Int = builder.getType()
    var itemId: Long = builder.getItemId()
    var groupId: Long = builder.getGroupId()
    var source: String? = builder.getSource()
    var position: Int = builder.getPosition()
    var enabled = builder.getEnabled()
    /**
     * The JSONObject reference is copied, not the object, so the params and the builder share one
     * object, and edits made through either show in both.
     */
    var extra: JSONObject? = builder.getExtra()
    var extraSettings: JSONObject? = builder.getExtraSettings()

    /**
     * The setX methods return Unit and cannot be chained, while each withX method sets the same
     * field and returns this for chaining.
     */
    class Builder {
        private var type: Int = 0
        // itemId and groupId start at -1 and keep that value unless a setter or with method
        // changes them.
        private var itemId: Long = -1
        private var groupId: Long = -1
        private var source: String? = null
        private var position = 0
        private var enabled = false
        private var extra: JSONObject? = null
        private var extraSettings: JSONObject? = null

        fun getType(): Int {
            return type
        }

        fun setType(type: Int) {
            this.type = type
        }

        fun setItemId(itemId: Long) {
            this.itemId = itemId
        }

        fun getItemId(): Long {
            return itemId
        }

        fun setExtraSettings(extraSettings: JSONObject?) {
            this.extraSettings = extraSettings
        }

        fun setPosition(position: Int) {
            this.position = position
        }

        fun setGroupId(groupId: Long) {
            this.groupId = groupId
        }

        fun getGroupId(): Long {
            return groupId
        }

        // The parameter is named sceneUri but is stored as source, the same field withSource sets.
        fun setSource(sceneUri: String?) {
            this.source = sceneUri
        }

        fun getSource(): String? {
            return source
        }

        fun getPosition(): Int {
            return position
        }

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun getEnabled(): Boolean {
            return enabled
        }

        fun setExtra(extra: JSONObject?) {
            this.extra = extra
        }

        fun getExtra(): JSONObject? {
            return extra
        }

        fun getExtraSettings(): JSONObject? {
            return extraSettings
        }

        fun withSource(s: String?): Builder {
            this.source = s
            return this
        }

        fun withEnabled(enabled: Boolean): Builder {
            this.enabled = enabled
            return this
        }

        fun withExtra(extra: JSONObject?): Builder {
            this.extra = extra
            return this
        }

        fun withType(type: Int): Builder {
            this.type = type
            return this
        }

        fun withItemId(itemId: Long): Builder {
            this.itemId = itemId
            return this
        }

        fun withExtraSettings(extraSettings: JSONObject?): Builder {
            this.extraSettings = extraSettings
            return this
        }

        fun withPosition(position: Int): Builder {
            this.position = position
            return this
        }

        fun withGroupId(groupId: Long): Builder {
            this.groupId = groupId
            return this
        }

        // Each call makes a new RequestParams from the builder's current values, so later builder
        // changes leave earlier results untouched except through shared JSONObjects.
        fun build(): RequestParams {
            return RequestParams(
                this
            )
        }
    }

}
