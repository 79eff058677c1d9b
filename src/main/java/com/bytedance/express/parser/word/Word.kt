/*
 * Holds one piece of split expression text and its mutable offset.
 */
package com.bytedance.express.parser.word

class Word(var word :  String) {
    var position : Int = 0 //在整个计算表达式中的offset

    override fun toString(): String {
        return word;
    }
}
