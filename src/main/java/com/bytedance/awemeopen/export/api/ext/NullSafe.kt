/*
 * Replaces a null with an empty collection, zero, false or an empty string, and returns a non-null
 * argument unchanged.
 */
package com.bytedance.awemeopen.export.api.ext

/**
 * Each null call builds a new ArrayList, so a caller can add to the result without affecting
 * anyone else.
 */
fun <T> orEmptyArrayList(list: ArrayList<T>?): ArrayList<T> {
    return list ?: arrayListOf()
}

fun <T> orEmptyList(list: List<T>?): List<T> {
    return list ?: emptyList()
}

fun <T> orEmptyMutableList(list: MutableList<T>?): MutableList<T> {
    return list ?: mutableListOf()
}

/**
 * T must be reified because emptyArray needs the element type at runtime to create the array.
 */
inline fun <reified T> orEmptyArray(item: Array<T>?): Array<T> {
    return item ?: emptyArray<T>()
}

fun orFalse(b: Boolean?): Boolean {
    return b ?: false
}

fun orZeroInt(i: Int?): Int {
    return i ?: 0
}

fun orZeroLong(l: Long?): Long {
    return l ?: 0L
}

fun orZeroFloat(f: Float?): Float {
    return f ?: 0f
}

fun orZeroDouble(d: Double?): Double {
    return d ?: 0.0
}

fun <K, V> orEmptyMap(map: Map<K, V>?): Map<K, V> {
    return map ?: emptyMap()
}

fun orEmptyString(s: String?): String {
    return s ?: ""
}

/** The description element's receiver form. */
@JvmName("orEmptyStringOf")
fun String?.orEmptyString(): String = orEmptyString(this)

fun orEmptyLongArray(ls: LongArray?): LongArray {
    return ls ?: longArrayOf()
}
