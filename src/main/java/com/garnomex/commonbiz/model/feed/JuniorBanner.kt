/*
 * Holds a feed banner card as parsed by Gson from the keys named in each SerializedName
 * annotation. The card has a header with a title, action title and link, and a body with a list of
 * banners. Each banner pairs a title with an image, and both can carry an Icon. The log parameters
 * arrive as a JSON string and are parsed on first access. Every class is Serializable, so a parsed
 * banner can be stored or passed on as one object graph.
 */
package com.garnomex.commonbiz.model.feed

import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import java.io.Serializable

/**
 * feeds返回的横幅类型
 */
class JuniorBanner(

        @SerializedName("body")
        var body: Body? = null,

        @SerializedName("header")
        var header: Header? = null

) : Serializable {

    class Header(
            @SerializedName("action_title")
            var actionTitle: String? = null,

            @SerializedName("link")
            var link: String? = null,

            @SerializedName("title")
            var title: String? = null

    ) : Serializable

    /**
     * The list is null when the "banners" key is absent, so callers must handle both null and
     * empty.
     */
    class Body(

            @SerializedName("banners")
            var banners: List<Banner>? = null

    ) : Serializable

    class Banner(
            @SerializedName("title")
            var title: Title? = null,

            @SerializedName("image")
            var image: Image? = null,

            @SerializedName("log_param_json")
            var logParamJson: String? = null

    ) : Serializable {

        /**
         * Being transient, this field is left out of Java serialization and is skipped by Gson by
         * default, so it is always rebuilt from logParamJson.
         */
        @Transient
        var logParamObject: JSONObject? = null
            get() {
                // The parse runs once and is cached in the backing field. If it fails, the field
                // stays null and the parse is tried again on each later read.
                if (field == null && logParamJson != null) {
                    try {
                        // Malformed text such as "[1]" makes the constructor throw, and the
                        // exception is swallowed below.
                        field = JSONObject(logParamJson)
                    } catch (ignore: Exception) {

                    }
                }
                return field
            }
    }

    class Title(
            @SerializedName("icon")
            var icon: Icon? = null,

            @SerializedName("link")
            var link: String? = null,

            @SerializedName("location")
            var location: String? = null,

            @SerializedName("text")
            var text: String? = null

    ) : Serializable

    /**
     * A missing numeric key keeps the default 0, which a caller cannot tell apart from a real 0.
     */
    class Image(

            @SerializedName("corner_radius")
            var cornerRadius: Int = 0,

            @SerializedName("display_height")
            var displayHeight: Int = 0,

            @SerializedName("display_ratio")
            var displayRatio: Double = 0.toDouble(),

            @SerializedName("display_width")
            var displayWidth: Int = 0,

            @SerializedName("display_width_percent")
            var displayWidthPercent: Int = 0,

            @SerializedName("icon")
            var icon: Icon? = null,

            @SerializedName("link")
            var link: String? = null,

            @SerializedName("path")
            var path: String? = null,

            @SerializedName("remark")
            var remark: Remark? = null

    ) : Serializable

    class Icon(
            @SerializedName("corner_radius")
            var cornerRadius: Int = 0,

            @SerializedName("display_height")
            var displayHeight: Int = 0,

            @SerializedName("display_width")
            var displayWidth: Int = 0,

            @SerializedName("horizontal_gravity")
            var horizontalGravity: String? = null,

            @SerializedName("path")
            var path: String? = null,

            @SerializedName("vertical_gravity")
            var verticalGravity: String? = null
    ) : Serializable


    class Remark(
            @SerializedName("text")
            var text: String? = null,

            @SerializedName("horizontal_gravity")
            var horizontalGravity: String? = null,

            @SerializedName("vertical_gravity")
            var verticalGravity: String? = null
    ) : Serializable

    /**
     * These are the string values expected in the gravity fields and in Title.location.
     * GRAVITY_TOP and LOCATION_TOP are both "top", so either one matches the same value.
     */
    companion object {
        const val GRAVITY_TOP = "top"
        const val GRAVITY_BOTTOM = "bottom"
        const val GRAVITY_LEFT = "left"
        const val GRAVITY_RIGHT = "right"
        const val GRAVITY_CENTER = "center"

        const val LOCATION_TOP = "top"
        const val LOCATION_BOTTOM = "bottom"
    }
}
