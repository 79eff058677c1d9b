package com.bytedance.express.command

/**
 * The type of a value in an instruction; code takes four bits of the instruction word.
 */
enum class Primitive(val code: Int) {
    NULL(0),
    BOOL(1),
    INT(2),
    LONG(3),
    FLOAT(4),
    DOUBLE(5),
    STRING(6);
}

fun getPrimitive(code: Int): Primitive {
    return Primitive.values().firstOrNull { it.code == code } ?: Primitive.NULL
}
