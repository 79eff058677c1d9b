/*
 * Matches whole strings that start with a letter or underscore, followed by letters, digits or
 * underscores.
 */
package com.bytedance.express.parser.identifier

object IdentifierChecker {
    private val identifierPattern = "([A-Za-z_]+[A-Za-z_0-9]*)"

    fun isIdentifier(identifier: String) : Boolean {
        return Regex(identifierPattern).matches(identifier)
    }
}
