/*
 * Holds one hybrid app read by Gson from JSON, with appKey deriving an identifier from its id and
 * version.
 */
package com.garnomex.commonbiz.model.hybrid

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @Description : 小程序应用信息
 */
class HybridApp : Serializable{
    /**App 的名称*/
    @SerializedName("appName") var appName:String? = null
    /**App id*/
    @SerializedName("appId") var appId : String? = null
    /**App版本号*/
    @SerializedName("version") var version : String? = null
    /**App 请求地址*/
    @SerializedName("url") var url : String? = null
    /**App 打开需要登录*/
    @SerializedName("need_login") var needLogin:Boolean? = null
    /**离线包地址*/
    @SerializedName("offlineURL") var offlineUrl : String? = null
    /**备用url*/
    @SerializedName("fallbackURL") var fallbackUrl : String? = null
    /**启动的参数*/
    @SerializedName("launchParams") var launchParams:LaunchParams? = null
    /**标识: appId/version, appId 为空时返回空串*/
    fun appKey():String{
        // An appId that is null or empty yields an empty string; otherwise a null version becomes
        // "0", so appId "a1" with no version gives "a1/0".
        return if(appId.takeIf { it?.isNotEmpty() == true} !=null){
            "$appId/${version?:"0"}"
        }else{
            ""
        }
    }
}
