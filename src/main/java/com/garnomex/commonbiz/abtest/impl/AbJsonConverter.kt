/*
 * Implements q by delegating both a() overloads to the Gson instance from BCYGson.get(). One
 * parses json into the given Type, and the other serializes obj to a string.
 */
package com.garnomex.commonbiz.abtest.impl

import com.garnomex.lib.base.utils.BCYGson
import com.bytedance.dataplatform.q
import java.lang.reflect.Type

class AbJsonConverter : q {
    override fun <T : Any?> a(json: String?, cls: Type?): T {
        return BCYGson.get().fromJson(json, cls)
    }

    override fun a(obj: Any?): String {
        return BCYGson.get().toJson(obj)
    }
}
