/*
 * Gson adapter for String fields that turns Windows line endings into \n on read. Writing passes
 * the value through unchanged. Null is allowed both ways. A token that is not a string, such as a
 * number, is rejected.
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class ReplaceLineEndAdapter : TypeAdapter<String?>() {
    override fun write(out: JsonWriter, value: String?) {
        writeLineEndsNormalized(out, value);
    }

    override fun read(reader: JsonReader): String? {
        return readLineEndsNormalized(reader)
    }

    /**
     * No conversion on output; the value written is the value held.
     */
    private fun writeLineEndsNormalized(out: JsonWriter, value: String?) {
        out.value(value)
    }

    private fun readLineEndsNormalized(reader: JsonReader): String? {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            JsonToken.STRING -> {
                var value = reader.nextString()
                // Only \r\n pairs change, so "a\r\nb" gives "a\nb" and a lone \r stays.
                if (value.contains("\r\n")) {
                    value = value.replace(Regex("\r\n"), "\n")
                }
                value
            }
            else -> {
                // The message names the token found and its JSON path.
                throw JsonSyntaxException("expect STRING, but got " + reader.peek().name
                        + " at " + reader.path)
            }
        }
    }
}
