/*
 * Walks a JSON tree depth-first and gives each object that has a string "cel" field and no "il"
 * field an "il" array of instructions parsed from that expression by Ruler. traverseObject and
 * traverseArray recurse into each other, locking each container while visiting it.
 */
@file:JvmName("JsonInstructionCompiler")

package com.bytedance.timon.ruler.adapter

import com.bytedance.ruler.Ruler
import com.bytedance.ruler.strategy.utils.ValueConverter
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

// Adds a compiled "il" instruction list to every object holding a string "cel" expression.
fun addInstructions(obj: JsonObject) {
    traverseObject(obj) {
        // A failure while parsing or converting is caught here, so that object gets no "il" and
        // the traversal goes on.
        runCatching {
            val expression = it["cel"].asString
            if (it["il"] == null) {
                val instructionList = JsonArray()
                // If parseCommands returns null, an empty "il" array is still added.
                Ruler.getExprHolder().parseCommands(expression)?.forEach { command ->
                        instructionList.add(ValueConverter.toJson(command.toInstruction()) as JsonElement)
                    }
                it.add("il", instructionList)
            }
        }
    }
}


private fun traverseObject(obj: JsonObject, function: (JsonObject) -> Unit) = synchronized(obj) {
    var isSuitable = false
    obj.entrySet().forEach {
        if (it.key == "cel" && it.value.isJsonPrimitive && it.value.asJsonPrimitive.isString) {
            isSuitable = true
        } else if (it.value.isJsonObject) {
            traverseObject(it.value.asJsonObject, function)
        } else if (it.value.isJsonArray) {
            traverseArray(it.value.asJsonArray, function)
        }
    }

    // Running the callback only after the entry loop means its "il" insertion never happens while
    // entrySet is being iterated, and children are handled before their parent.
    if (isSuitable) {
        function(obj)
    }
}

private fun traverseArray(array: JsonArray, function: (JsonObject) -> Unit) = synchronized(array) {
    array.forEach {
        if (it.isJsonObject) {
            traverseObject(it.asJsonObject, function)
        } else if (it.isJsonArray) {
            traverseArray(it.asJsonArray, function)
        }
    }
}
