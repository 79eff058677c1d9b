/*
 * Declares one Retrofit-style POST call whose URL is supplied per call and whose JSON body is sent
 * as given.
 */
package com.garnomex.commonbiz.bridge.module

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Url
import com.google.gson.JsonElement

interface NetworkBridgeApi {

    @POST
    fun post(@Url relativePath: String, @Body params: JsonElement): Call<String>
}
