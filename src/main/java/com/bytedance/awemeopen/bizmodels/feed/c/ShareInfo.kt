/*
 * Gson-mapped set of share metadata: titles, descriptions, link URLs and two image references
 * parsed as UrlModel objects. It holds no logic. Every field defaults to null, except boolPersist,
 * which defaults to 0 and is held as an Int rather than a Boolean.
 */
package com.bytedance.awemeopen.bizmodels.feed.c

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName

class ShareInfo {
    @SerializedName("share_url")
    var shareUrl: String? = null

    @SerializedName("share_weibo_desc")
    var shareWeiboDesc: String? = null

    @SerializedName("share_title")
    var shareTitle: String? = null

    @SerializedName("share_desc")
    var shareDesc: String? = null

    @SerializedName("share_link_desc")
    var shareLinkDesc: String? = null

    /**
     * Parsed as a nested object with a uri and URL list, not as a plain string like shareUrl.
     */
    @SerializedName("share_image_url")
    var shareImageUrl: UrlModel? = null

    @SerializedName("share_qrcode_url")
    var shareQrcodeUrl: UrlModel? = null

    @SerializedName("share_signature_desc")
    var shareSignatureDesc: String? = null

    @SerializedName("share_signature_url")
    var shareSignatureUrl: String? = null

    @SerializedName("share_quote")
    var shareQuote: String? = null

    @SerializedName("goods_rec_url")
    var goodsRecUrl: String? = null

    @SerializedName("manage_goods_url")
    var manageGoodsUrl: String? = null

    @SerializedName("bool_persist")
    var boolPersist = 0

    @SerializedName("share_title_myself")
    var shareTitleMyself: String? = null

    @SerializedName("share_title_other")
    var shareTitleOther: String? = null

    @SerializedName("share_toutiao_desc")
    var shareToutiaoDesc: String? = null

    @SerializedName("whatsapp_desc")
    var whatsappDesc: String? = null
}
