package com.bytedance.awemeopen.apps.framework.utils.reflect

import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Finds a declared member on a class or its superclasses and makes it accessible; null when none
 * is found or access is refused.
 */
object ReflectUtils {

    @JvmStatic
    fun findMethod(clazz: Class<*>, name: String, vararg parameterTypes: Class<*>): Method? {
        var current: Class<*>? = clazz
        while (current != null) {
            try {
                return current.getDeclaredMethod(name, *parameterTypes).apply { isAccessible = true }
            } catch (e: NoSuchMethodException) {
                current = current.superclass
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }

    @JvmStatic
    fun findField(clazz: Class<*>, name: String): Field? {
        var current: Class<*>? = clazz
        while (current != null) {
            try {
                return current.getDeclaredField(name).apply { isAccessible = true }
            } catch (e: NoSuchFieldException) {
                current = current.superclass
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }
}
