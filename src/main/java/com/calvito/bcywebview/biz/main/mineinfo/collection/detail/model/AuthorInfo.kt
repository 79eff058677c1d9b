package com.calvito.bcywebview.biz.main.mineinfo.collection.detail.model

/**
 *@Desc Collection 作者信息
 */
class AuthorInfo(val autnorId:String? = null, val authorName:String? = null, val authorHeader:String? = null)
