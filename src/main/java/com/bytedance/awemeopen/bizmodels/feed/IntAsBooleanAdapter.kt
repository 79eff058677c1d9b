/*
 * Gson adapter for a Boolean field whose JSON value may be a boolean or a number. Reading turns
 * numbers into true or false. Writing always emits a real boolean or null, so a number read in
 * comes back out as a boolean.
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 自定义type adapter，类型可能是int 也可能是bool
 */
class IntAsBooleanAdapter : TypeAdapter<Boolean?>() {
    override fun write(out: JsonWriter, value: Boolean?) {
        if (value == null) {
            out.nullValue()
            return
        }
        out.value(value)
    }

    override fun read(reader: JsonReader): Boolean? {
        when (reader.peek()) {
            JsonToken.BOOLEAN -> return reader.nextBoolean()
            // Any nonzero int counts as true, so 2 gives true and 0 gives false; nextInt fails on
            // a fractional number such as 1.5.
            JsonToken.NUMBER -> return reader.nextInt() != 0
            JsonToken.NULL -> {
                reader.nextNull()
                return null
            }
            else -> {
                // A string such as "true" is rejected here, as are objects and arrays.
                throw JsonParseException(
                    "Expected BOOLEAN or NUMBER but was " + reader.peek()
                )
            }
        }
    }
}
