/*
 * Leveled logging contract taking a tag and a nullable message for five levels.
 */
package com.bytedance.upc.common.log

interface Logger2 {
    fun verbose(tag: String, msg: String?)
    fun debug(tag: String, msg: String?)
    fun info(tag: String, msg: String?)
    fun error(tag: String, msg: String?)
    fun warn(tag: String, msg: String?)
}
