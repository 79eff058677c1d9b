/*
 * Two top-level helpers forward service lookups to ServiceManager2: one takes a Java Class and
 * returns a nullable result, the other extends KClass and returns a non-null type.
 */
package com.bytedance.news.common.service.manager.locator

import com.bytedance.news.common.service.manager.IService
import com.bytedance.news.common.service.manager.ServiceManager2
import kotlin.reflect.KClass

/**
 *@descrption 获取Service服务
 */
fun <T : IService> getService(clazz: Class<T>): T? {
   return ServiceManager2.getService(clazz)
}

/**
 *@descrption 获取Service服务
 */

fun <T : IService> KClass<T>.getService(): T {
   return ServiceManager2.getService(java)
}
