package com.bytedance.express.command

/**
 * The kind of a command; code takes four bits of the instruction word.
 */
enum class CommandType(val code: Int) {
    ValueCommand(1),
    IdentifierCommand(2),
    FunctionCommand(3),
    OperateCommand(4);
}
