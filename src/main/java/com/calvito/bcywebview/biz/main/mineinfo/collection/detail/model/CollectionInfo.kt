package com.calvito.bcywebview.biz.main.mineinfo.collection.detail.model

/**
 *@Desc Collection 详情 展示信息
 */
class CollectionInfo(val id:String? = null, val title:String? = null, val intro:String? = null, val cover:String? = null, var viewCount:String? = null, var articleNum:Long = 0L, var closed:Boolean = false, var followCount:Int = 0)
