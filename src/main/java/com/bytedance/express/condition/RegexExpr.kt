/*
 * Gives true when the identifier's env value is a String that fully matches at least one of the
 * regexes; a null or non-string value gives false.
 */
package com.bytedance.express.condition

import com.bytedance.express.ExecutionEnv

class RegexExpr(private val identifier: String, private val regexes: Collection<Regex>) : Expression {

    override fun evaluate(env: ExecutionEnv): Any? {
        val value = env.getValue(identifier)
        var match = false
        if (value != null && value is String) {
            regexes.forEach {
                // a failing regex is skipped
                runCatching {
                    // matches needs the whole string to fit, so pattern "a" against "ab" is false;
                    // the first hit returns from evaluate at once.
                    if (it.matches(value)) {
                        return true
                    }
                }
            }
        }
        return match
    }

}
