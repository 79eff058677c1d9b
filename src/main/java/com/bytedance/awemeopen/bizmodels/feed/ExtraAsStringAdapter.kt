/*
 * Gson adapter that stores an AoGroupSource as a JSON string holding a small object, not as a
 * nested object. On write, a groupSource of 3 becomes the string "{\"ao_group_source\":3}". On
 * read, that string is parsed back into an object. Read never throws: bad input yields a plain
 * AoGroupSource().
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class ExtraAsStringAdapter : TypeAdapter<AoGroupSource>() {
    val key = "ao_group_source"

    override fun write(writer: JsonWriter?, value: AoGroupSource?) {
        writeGroupSource(writer, value)
    }

    override fun read(reader: JsonReader?): AoGroupSource {
        return readGroupSource(reader)
    }

    private fun writeGroupSource(writer: JsonWriter?, value: AoGroupSource?) {

        // A null writer or null value writes nothing at all.
        writer ?: return
        value ?: return

        val groupSource = value.groupSource

        // A null groupSource is written as an empty string, which read then falls back on.
        val serializedValue = if (groupSource != null) {
            JsonObject().also { jsonObject ->
                jsonObject.addProperty(key, groupSource)
            }.toString()
        } else {
            ""
        }

        writer.value(serializedValue)
    }


    /**
     * Expects a string token whose content is JSON text; the int under ao_group_source becomes
     * groupSource.
     */
    private fun readGroupSource(reader: JsonReader?): AoGroupSource {
        try {
            val jsonElement =
                JsonParser().parse(reader?.nextString())
            val jsonObject = jsonElement.asJsonObject
            val groupSource = jsonObject.get(key).asInt
            return AoGroupSource().also { aoGroupSource ->
                aoGroupSource.groupSource = groupSource
            }
        } catch (e: Throwable) {
            // Covers every failure, including a non-string token, unparsable text, a missing key
            // or a non-int value.
            return AoGroupSource()
        }

    }
}
