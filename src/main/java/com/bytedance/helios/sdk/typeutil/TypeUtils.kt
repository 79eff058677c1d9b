/*
 * Converts between Java type names, written as source-style strings such as "int",
 * "java.lang.Integer" or "int[]", and runtime values. parseValue reads a string as a value of the
 * named type: primitives and boxed numbers go through Kotlin string parsing, while primitive
 * arrays and any other class go to ObjectParser. emptyValueOf supplies a typed placeholder when a
 * value is null and passes non-null values through unchanged. The constants are the keys that both
 * functions match against; the object holds no mutable state.
 */
package com.bytedance.helios.sdk.typeutil

import android.content.ClipData
import android.location.Location
import android.telephony.CellLocation
import com.bytedance.helios.sdk.utils.ObjectParser
import java.util.Collections

/**
 * Array names use the canonical form ("java.lang.Byte[]"), not the JVM binary form
 * ("[Ljava.lang.Byte;"), so only strings spelled that way match.
 */
object TypeUtils {
    const val BYTE_BOXED_ARRAY = "java.lang.Byte[]"
    const val CHAR_BOXED_ARRAY = "java.lang.Character[]"
    const val SHORT_BOXED_ARRAY = "java.lang.Short[]"
    const val BOOLEAN_BOXED_ARRAY = "java.lang.Boolean[]"
    const val INT_BOXED_ARRAY = "java.lang.Integer[]"
    const val FLOAT_BOXED_ARRAY = "java.lang.Float[]"
    const val LONG_BOXED_ARRAY = "java.lang.Long[]"
    const val DOUBLE_BOXED_ARRAY = "java.lang.Double[]"
    const val STRING = "java.lang.String"
    const val STRING_ARRAY = "java.lang.String[]"
    const val LOCATION = "android.location.Location"
    const val CELL_LOCATION = "android.telephony.CellLocation"
    const val CLIP_DATA = "android.content.ClipData"

    const val LIST = "java.util.List"
    const val SET = "java.util.Set"
    const val MAP = "java.util.Map"

    const val ARRAY_LIST = "java.util.ArrayList"
    const val HASH_SET = "java.util.HashSet"
    const val HASH_MAP = "java.util.HashMap"
    const val LINKED_HASH_MAP = "java.util.LinkedHashMap"
    const val LINKED_HASH_SET = "java.util.LinkedHashSet"

    const val VOID = "void"
    const val NULL = "null"
    const val BYTE = "byte"
    const val CHAR = "char"
    const val SHORT = "short"
    const val BOOLEAN = "boolean"
    const val INT = "int"
    const val FLOAT = "float"
    const val LONG = "long"
    const val DOUBLE = "double"

    const val BOXED_BYTE = "java.lang.Byte"
    const val BOXED_CHARACTER = "java.lang.Character"
    const val BOXED_SHORT = "java.lang.Short"
    const val BOXED_BOOLEAN = "java.lang.Boolean"
    const val BOXED_INT = "java.lang.Integer"
    const val BOXED_FLOAT = "java.lang.Float"
    const val BOXED_LONG = "java.lang.Long"
    const val BOXED_DOUBLE = "java.lang.Double"

    const val BYTE_ARRAY = "byte[]"
    const val CHAR_ARRAY = "char[]"
    const val SHORT_ARRAY = "short[]"
    const val BOOLEAN_ARRAY = "boolean[]"
    const val INT_ARRAY = "int[]"
    const val FLOAT_ARRAY = "float[]"
    const val LONG_ARRAY = "long[]"
    const val DOUBLE_ARRAY = "double[]"

    /**
     * Converts the given string into a value of the named type. Unknown types are
     * resolved by class name; a blank value or missing type yields null.
     */
    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun parseValue(defaultValue: String, typeName: String?): Any? {
        // Matching is exact string equality, so "Int" or " int" falls through to the else branch.
        return when (typeName) {
            // Numeric parsing throws NumberFormatException on malformed, blank or out-of-range
            // text; for example "200" fails for a byte.
            BOXED_BYTE -> defaultValue.toByte()
            // single() needs exactly one character, so both "" and "ab" throw.
            BOXED_CHARACTER -> defaultValue.single()
            BOXED_SHORT -> defaultValue.toShort()
            // toBoolean never throws: only "true", in any letter case, gives true, and "yes" gives
            // false.
            BOXED_BOOLEAN -> defaultValue.toBoolean()
            BOXED_INT -> defaultValue.toInt()
            BOXED_FLOAT -> defaultValue.toFloat()
            BOXED_LONG -> defaultValue.toLong()
            BOXED_DOUBLE -> defaultValue.toDouble()
            BYTE -> defaultValue.toByte()
            CHAR -> defaultValue.single()
            SHORT -> defaultValue.toShort()
            BOOLEAN -> defaultValue.toBoolean()
            INT -> defaultValue.toInt()
            FLOAT -> defaultValue.toFloat()
            LONG -> defaultValue.toLong()
            DOUBLE -> defaultValue.toDouble()
            STRING -> defaultValue
            // A null result from the parser is replaced with an empty array, so primitive array
            // types never yield null.
            BYTE_ARRAY -> ObjectParser.parse(defaultValue, ByteArray::class.java)
                ?: ByteArray(0)
            CHAR_ARRAY -> ObjectParser.parse(defaultValue, CharArray::class.java)
                ?: CharArray(0)
            SHORT_ARRAY -> ObjectParser.parse(defaultValue, ShortArray::class.java)
                ?: ShortArray(0)
            BOOLEAN_ARRAY -> ObjectParser.parse(defaultValue, BooleanArray::class.java)
                ?: BooleanArray(0)
            INT_ARRAY -> ObjectParser.parse(defaultValue, IntArray::class.java)
                ?: IntArray(0)
            FLOAT_ARRAY -> ObjectParser.parse(defaultValue, FloatArray::class.java)
                ?: FloatArray(0)
            LONG_ARRAY -> ObjectParser.parse(defaultValue, LongArray::class.java)
                ?: LongArray(0)
            DOUBLE_ARRAY -> ObjectParser.parse(defaultValue, DoubleArray::class.java)
                ?: DoubleArray(0)
            // A null type name returns null before the value is looked at.
            null -> null
            else -> if (defaultValue.isBlank() || typeName == null) {
                null
            } else {
                // Class.forName throws the declared ClassNotFoundException for a name it cannot
                // load; a loaded class such as java.util.List is handed to ObjectParser.
                val clazz = Class.forName(typeName)
                ObjectParser.parse(defaultValue, clazz)
            }
        }
    }

    /**
     * Returns the value itself when present, otherwise a placeholder of the named type
     * (-1 for numbers, empty arrays and collections), or null for unknown types.
     */
    @JvmStatic
    fun emptyValueOf(value: Any?, typeName: String?): Any? {
        // Only null triggers a placeholder; a non-null value is returned as-is, even an empty one.
        if (value == null) {
            when (typeName) {
                // 0xFF.toByte() wraps to -1, which matches the -1 used for the other numeric
                // types.
                BOXED_BYTE -> return 0xFF.toByte()
                // The character placeholder is a space, not a numeric code.
                BOXED_CHARACTER -> return ' '
                BOXED_SHORT -> return (-1).toShort()
                BOXED_BOOLEAN -> return false
                BOXED_INT -> return -1
                BOXED_FLOAT -> return -1f
                BOXED_LONG -> return -1L
                BOXED_DOUBLE -> return -1.0

                BYTE -> return 0xFF.toByte()
                CHAR -> return ' '
                SHORT -> return (-1).toShort()
                BOOLEAN -> return false
                INT -> return -1
                FLOAT -> return -1f
                LONG -> return -1L
                DOUBLE -> return -1.0

                STRING -> return ""
                // Platform types get empty instances: the empty CellLocation, a Location with an
                // empty provider, and plain-text ClipData with an empty label and text.
                CELL_LOCATION -> return CellLocation.getEmpty()
                LOCATION -> return Location("")
                CLIP_DATA -> return ClipData.newPlainText("", "")
                // Each call creates a new mutable collection, so callers may add to it.
                ARRAY_LIST -> return ArrayList<Any>(0)
                HASH_SET -> return HashSet<Any>(0)
                HASH_MAP -> return HashMap<Any, Any>(0)
                LINKED_HASH_MAP -> return LinkedHashMap<Any, Any>(0)
                LINKED_HASH_SET -> return LinkedHashSet<Any>(0)

                // These are boxed arrays (Array<Short>, i.e. Short[]), distinct from the primitive
                // ShortArray placeholders below.
                SHORT_BOXED_ARRAY -> return arrayOf<Short>()
                BYTE_BOXED_ARRAY -> return arrayOf<Byte>()
                CHAR_BOXED_ARRAY -> return arrayOf<Char>()
                BOOLEAN_BOXED_ARRAY -> return arrayOf<Boolean>()
                INT_BOXED_ARRAY -> return arrayOf<Int>()
                FLOAT_BOXED_ARRAY -> return arrayOf<Float>()
                LONG_BOXED_ARRAY -> return arrayOf<Long>()
                DOUBLE_BOXED_ARRAY -> return arrayOf<Double>()
                STRING_ARRAY -> return arrayOf<String>()

                SHORT_ARRAY -> return ShortArray(0)
                BYTE_ARRAY -> return ByteArray(0)
                CHAR_ARRAY -> return CharArray(0)
                BOOLEAN_ARRAY -> return BooleanArray(0)
                INT_ARRAY -> return IntArray(0)
                FLOAT_ARRAY -> return FloatArray(0)
                LONG_ARRAY -> return LongArray(0)
                DOUBLE_ARRAY -> return DoubleArray(0)

                // Interface types get the shared immutable Collections empties; adding to them
                // throws UnsupportedOperationException.
                SET -> return Collections.EMPTY_SET
                MAP -> return Collections.EMPTY_MAP
                LIST -> return Collections.EMPTY_LIST
            }
        }
        // Also reached when the value is null and the type matched no branch, in which case null
        // is returned.
        return value
    }
}
