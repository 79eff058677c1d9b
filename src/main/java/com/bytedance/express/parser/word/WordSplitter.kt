/*
 * Turns expression text into tokens in two passes. tokenize splits the raw string into Word pieces
 * at whitespace, quoted literals and delimiters. buildTokens then classifies each piece as a
 * number, string, boolean, null, operator, bracket, comma or identifier. buildTokens expects
 * tokenize's output: it relies on string literals still wrapped in their quotes and on numbers
 * like "12.5" kept whole. Operator and function lookups go to the managers passed in, and
 * malformed input raises ExprException with code 103, 106 or 107.
 */
package com.bytedance.express.parser.word

import com.bytedance.express.function.FunctionManager
import com.bytedance.express.operator.OperatorManager
import com.bytedance.express.command.Primitive
import com.bytedance.express.parser.identifier.IdentifierChecker
import com.bytedance.express.parser.token.CloseToken
import com.bytedance.express.parser.token.CommaToken
import com.bytedance.express.parser.token.FunctionToken
import com.bytedance.express.parser.token.IdentifierToken
import com.bytedance.express.parser.token.OperatorToken
import com.bytedance.express.parser.token.ParenToken
import com.bytedance.express.parser.token.Token
import com.bytedance.express.parser.token.ValueToken
import com.bytedance.ruler.base.models.ExprException

import java.util.Arrays

class WordSplitter {
    /**
     * The list is sorted longest first so a longer delimiter beats its prefix. For example, "a<=b"
     * splits into "a", "<=", "b" instead of "a", "<", "=", "b". Any replacement array needs the
     * same ordering.
     */
    var delimiters = sortLongestFirst(arrayOf( "^", "~", "&", "|", "<<", ">>", "+", "-", "*", "/", "%", "++", "--",
        ".", ",", ":", ";", "(", ")", "{", "}", "[", "]", "?", "!", "<", ">", "<=", ">=",
        "==", "!=", "&&", "||", "=", "/**", "**/", "->"))


    /**
     * lastWordPos marks where the pending word starts. The pending word is flushed when
     * whitespace, a delimiter or a quote ends it, and once more after the loop. Whitespace is
     * dropped, while each delimiter becomes a word of its own.
     */
    fun tokenize(str: String) : Array<Word> {
        var words = mutableListOf<Word>()
        var index = 0
        var lastWordPos = 0
        while (index < str.length) {
            // A dot right after a pending word that starts with a digit is not treated as a
            // delimiter. It falls through to index += 1, so "12.5+x" yields "12.5", "+", "x".
            val char = str[index]
            // A literal runs to the next matching quote that has no backslash before it, so in
            // 'it\'s' the inner quote is skipped.
            if (char == '"' || char == '\'') {//string begin
                var pos = str.indexOf(char, index + 1)
                while (pos > 0 && str[pos-1] == '\\') {
                    pos = str.indexOf(char, pos + 1)
                }
                if (pos < 0) {
                    throw ExprException(107, "string is not close")
                }
                // pos now points past the closing quote, so the word keeps both of its quotes;
                // buildTokens uses them to recognise a string.
                pos += 1
                var word = str.substring(index, pos)
                var content = ""
                // Each backslash is removed and the character after it is kept as is. A backslash
                // left as the last character raises 107.
                var tmpIndex = word.indexOf("\\")
                while (tmpIndex >= 0) {
                    val beforeStr = word.substring(0, tmpIndex)
                    content += beforeStr
                    if (tmpIndex == word.length - 1) {
                        throw ExprException(107, "in the string\\error:" + word)
                    }
                    content += word.substring(tmpIndex + 1, tmpIndex + 2)
                    word = word.substring(tmpIndex + 2)
                    tmpIndex = word.indexOf("\\")
                }

                content = content + word

                words.add(Word(content))

                if (lastWordPos < index) {
                    words.add(Word(str.substring(lastWordPos, index)))
                }
                lastWordPos = pos
                index = pos
                continue
            } else if (char == '.' && lastWordPos < index && startsWithDigit(str.substring(lastWordPos, index))) {
                //"12."  "12.2.3"  "..."
                //so，if "12." show combine

            } else if (' ' == char || '\r' == char || '\n' == char || '\t' == char || '\u000c' == char || '\u00a0' == char) {
                if (lastWordPos < index) {
                    words.add(Word(str.substring(lastWordPos, index)))
                }
                lastWordPos = index + 1
                index = lastWordPos
                continue
            } else {
                var isSplit = false
                for(del in this.delimiters) {
                    //substr is operator
                    val len = del.length
                    // The length check keeps substring inside the input, so a trailing "<" can
                    // still try "<<" before it matches "<".
                    if (index + len <= str.length && str.substring(index, index + len) == del) {
                        if (lastWordPos < index) {
                            words.add(Word(str.substring(lastWordPos, index)))
                        }
                        words.add(Word(str.substring(index, index + len)))
                        lastWordPos = index + len
                        index = lastWordPos;
                        isSplit = true;
                        break;
                    }
                }
                if (isSplit) {
                    continue
                }
            }

            //now, substr is not operator
            index += 1
        }

        //compute final word;
        if (lastWordPos < index) {
            words.add(Word(str.substring(lastWordPos, index)))
        }
        return words.toTypedArray()
    }

    /**
     * Sorts the array in place and returns the same array. Arrays.sort on objects is stable, so
     * delimiters of equal length keep their listed order.
     */
    fun sortLongestFirst(splitWord: Array<String>): Array<String> {
        Arrays.sort(splitWord, LongestFirstComparator)

        return splitWord
    }

    object LongestFirstComparator : Comparator<String> {
        override fun compare(o1: String?, o2: String?): Int {
            return (o2?.length ?: 0) - (o1?.length ?: 0)
        }
    }

    private fun startsWithDigit(s: String): Boolean {
        return s.isNotEmpty() && s[0] in '0'..'9'
    }

    /**
     * Walks the words once, appending tokens. It may rewrite tokens already emitted: a minus can
     * merge into the next number, and an identifier becomes a FunctionToken when "(" follows. Each
     * token's origin is the trimmed word and its index is the Word's position.
     */
    fun buildTokens(wordObjects : Array<Word>, operatorManager : OperatorManager, functionManager : FunctionManager) : List<Token> {
        var tokens = mutableListOf<Token>()
        for (index in 0 until wordObjects.size) {
            var word = wordObjects.get(index).word
            var origin = word.trim()
            val first = word[0]
            // The final character is lowercased, so the suffixes D, F and L are handled the same
            // as d, f and l.
            val lastWordLowerCase = word.substring(word.length - 1).lowercase()//最有一个数，大写则转为小写
            val last = lastWordLowerCase[0]
            if (first in '0' .. '9') {
                // A "-" merges into the number only when it cannot be a binary minus: when it is
                // the first token, or when it follows an operator, a comma or a paren token.
                // "2*-3" and "f(a,-3)" give the value -3, but in "a-3" the minus stays an
                // operator.
                if (tokens.size > 0) {
                    var token = tokens.get(tokens.size - 1)
                    if (token is OperatorToken && "-" == token.origin) {
                        if (tokens.size == 1) {
                            tokens.removeAt(tokens.size - 1)
                            word = "-" + word
                        } else {
                            var prevToken = tokens.get(tokens.size - 2)
                            if (prevToken is OperatorToken) {
                                tokens.removeAt(tokens.size - 1)
                                word = "-" + word;
                            } else if (prevToken is CommaToken) {
                                tokens.removeAt(tokens.size - 1)
                                word = "-" + word;
                            } else if (prevToken is ParenToken) {
                                tokens.removeAt(tokens.size - 1)
                                word = "-" + word;
                            }
                        }
                    }
                }


                val number : Number
                val primitive : Primitive
                // The suffix checks run before the dot check, so "1.5f" is FLOAT and "2d" is
                // DOUBLE. A dot without a suffix gives DOUBLE, and "7L" gives LONG.
                if (last == 'd') {
                    number = word.substring(0, word.length - 1).toDouble() + 0.0;
                    primitive = Primitive.DOUBLE
                } else if (last == 'f') {
                    number = word.substring(0, word.length - 1).toFloat() + 0.0;
                    primitive = Primitive.FLOAT
                } else if (word.indexOf(".") >= 0) {
                    number = word.toDouble() + 0.0;
                    primitive = Primitive.DOUBLE
                } else if (last == 'l') {
                    number = word.substring(0, word.length - 1).toLong();
                    primitive = Primitive.LONG
                } else {
                    // An integer with no suffix is parsed as a Long and then narrowed. "12"
                    // becomes INT, while "3000000000" exceeds Int.MAX_VALUE and stays LONG. Text
                    // that is not a valid number throws NumberFormatException.
                    val temp = word.toLong();
                    if (temp > Int.MAX_VALUE || temp < Int.MIN_VALUE) {
                        number = temp;
                        primitive = Primitive.LONG
                    } else {
                        number = temp.toInt();
                        primitive = Primitive.INT
                    }
                }

                tokens.add(ValueToken(number, origin, wordObjects.get(index).position, primitive))
            } else if ('"' == first) {//string
                // The surrounding quotes are stripped here; tokenize has already removed the
                // escapes. A lone quote, or a word that does not end in its opening quote, raises
                // 107.
                if (last == '"' && word.length >= 2) {
                    val value = word.substring(1, word.length - 1)
                    tokens.add(ValueToken(value, origin, wordObjects.get(index).position, Primitive.STRING))
                } else {
                    throw ExprException(107, "not close string：" + word);
                }
            } else if ('\'' == first) {//string
                if (last == '\'' && word.length >= 2) {
                    val value = word.substring(1, word.length - 1)
                    tokens.add(ValueToken(value, origin, wordObjects.get(index).position, Primitive.STRING))
                } else {
                    throw ExprException(107, "not close string：" + word);
                }
            } else if ("true" == word || "false" == word) {
                val value = word.toBoolean()
                tokens.add(ValueToken(value, origin, wordObjects.get(index).position, Primitive.BOOL))
            } else if ("null" == word) {
                tokens.add(ValueToken(null, origin, wordObjects.get(index).position, Primitive.NULL))
            } else {
                // The operator lookup runs before the bracket and comma checks, so any word the
                // OperatorManager recognises becomes an OperatorToken.
                val operator = operatorManager.findOperator(word)
                if (operator != null) {
                    tokens.add(OperatorToken(operator, origin, wordObjects.get(index).position))
                } else if ("(" == word) {
                    val paren = ParenToken(origin, wordObjects.get(index).position)
                    // An identifier directly before "(" is replaced by a FunctionToken that keeps
                    // its origin and index, and the paren is flagged as a call. The paren is
                    // flagged even if findFunction returns null.
                    if (tokens.size > 0 && tokens.get(tokens.size - 1) is IdentifierToken) {
                        val token = tokens.removeAt(tokens.size - 1) as IdentifierToken
                        val funcStr = token.identifier
                        val function = functionManager.findFunction(funcStr)

                        tokens.add(FunctionToken(function, token.origin, token.index))
                        paren.functionCall = true
                    }
                    tokens.add(paren)
                } else if ("[" == word) {//call ref function
                    // "[" becomes a call to the function registered as "array", emitted as a
                    // FunctionToken plus a flagged paren, and "]" later closes it like ")". If no
                    // "array" function exists, it raises 103.
                    val function = functionManager.findFunction("array") ?: throw ExprException(103, "array not support now");
                    tokens.add(FunctionToken(function, origin, wordObjects.get(index).position))
                    val paren = ParenToken(origin, wordObjects.get(index).position)
                    paren.functionCall = true
                    tokens.add(paren)
                } else if (")" == word || "]" == word) {
                    tokens.add(CloseToken(origin, wordObjects.get(index).position))
                } else if ("," == word) {
                    tokens.add(CommaToken(origin, wordObjects.get(index).position))
                } else if (!IdentifierChecker.isIdentifier(word)) {
                    throw ExprException(106, "invalid identifier"+ word);
                } else { //identifier : a
                    tokens.add(IdentifierToken(word, origin, wordObjects.get(index).position))
                }
            }
        }

        return tokens
    }
}
