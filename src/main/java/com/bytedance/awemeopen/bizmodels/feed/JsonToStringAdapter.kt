/*
 * Gson adapter that keeps any JSON value as its compact text in a String field. For example,
 * {"a":1} is read into the string {"a":1}, and writing parses that string back so it is emitted as
 * a real object, not a quoted string.
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.internal.Streams
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class JsonToStringAdapter : TypeAdapter<String?>() {
    override fun write(out: JsonWriter, value: String?) {
        val json = JsonParser().parse(value)
        TypeAdapters.JSON_ELEMENT.write(out, json)
    }

    override fun read(reader: JsonReader): String? {
        val jsonElement = Streams.parse(reader)
        return jsonElement?.toString()
    }
}
