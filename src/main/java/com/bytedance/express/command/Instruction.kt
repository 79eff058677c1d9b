package com.bytedance.express.command

/**
 * A command in stored form: i packs the command type, the value type and the operand count; v is the value,
 * identifier, function name or operator symbol.
 */
class Instruction(val i: Int, val v: Any) {
    override fun toString(): String {
        return "Instruction(i=$i, v=$v)"
    }
}
