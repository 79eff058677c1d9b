package com.bytedance.ruler.base.models

/**
 * An expression failed to parse or run; code tells which step failed.
 */
class ExprException(val code: Int, message: String) : RuntimeException(message)
