/*
 * Holds one image source tagged by Type; the private constructor forces use of the factories,
 * which pair each tag with a resource id, URL string or UrlModel.
 */
package com.bytedance.awemeopen.bizmodels.feed.base

class AppImageUri private constructor(
    val type: Type,
    private val data: Any?
) {

    enum class Type {
        RES_ID,
        URL,
        URL_MODEL
    }

    companion object Factory {
        fun createResId(resId: Int): AppImageUri =
            AppImageUri(Type.RES_ID, resId)

        fun createUrl(url: String): AppImageUri =
            AppImageUri(Type.URL, url)

        fun createUrlModel(urlModel: UrlModel): AppImageUri =
            AppImageUri(Type.URL_MODEL, urlModel)
    }

    /**
     * Null data reads as 0 instead of reaching the cast.
     */
    val resId: Int
        get() = (data ?: 0) as Int

    val string: String?
        get() = data as String?

    val urlModel: UrlModel?
        get() = data as UrlModel?
}
