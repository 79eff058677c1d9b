/*
 * Names the two request backends, each carrying a lowercase string value.
 */
package com.bytedance.awemeopen.infra.base.net

enum class AoRequestType(val value: String) {
  OK("okhttp"),
  HOST("host");


  companion object{

    @JvmStatic
    fun parseType(requestType: String): AoRequestType {
      return when {
        requestType.equals("ttnet", ignoreCase = true) -> HOST
        requestType.equals("host", ignoreCase = true) -> HOST
        else -> AoRequestType.OK
      }
    }

    @JvmStatic
    fun from(type:String):AoRequestType{
      return parseType(type)
    }

  }

}
