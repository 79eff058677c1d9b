/*
 * Reindents a compact JSON string in one pass, character by character. It keeps a nesting level
 * that opening braces and brackets raise and closing ones lower, and after each break it writes
 * that many tabs through indent. Braces, commas and colons are handled the same way inside quoted
 * strings, and existing whitespace is copied unchanged.
 */
package com.garnomex.lib.base.utils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class JsonFormatter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public JsonFormatter() {
    }

    /**
     * Trace for {"a":[1,2]}: the output is "{", then "\t\"a\": [", then "\t\t1,", then "\t\t2",
     * then "\t]", then "}", each on its own line. A null argument throws at the first length call.
     */
    public static String formatJson(String jsonStr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jsonStr}, (Object)null, changeQuickRedirect, true, 23486);
        if(proxy.isSupported) {
            return (String)proxy.result;
        } else {
            int level = 0;
            StringBuilder jsonForMatStr = new StringBuilder();
            char lastCharacter = '\0';

            for(int i = 0; i < jsonStr.length(); ++i) {
                char c = jsonStr.charAt(i);
                // 123, 125, 44, 58, 91 and 93 are the character codes of '{', '}', ',', ':', '['
                // and ']'.
                if(c == 123) {
                    ++level;
                    jsonForMatStr.append(c + "\n");
                    jsonForMatStr.append(indent(level));
                } else if(c == 125) {
                    --level;
                    jsonForMatStr.append("\n");
                    jsonForMatStr.append(indent(level));
                    jsonForMatStr.append(c);
                } else if(c == 44) {
                    jsonForMatStr.append(c + "\n");
                    jsonForMatStr.append(indent(level));
                } else if(c == 58) {
                    jsonForMatStr.append(c + " ");
                } else if(c == 91) {
                    ++level;
                    // The level is raised even for an empty array, so the matching ']' lowers it
                    // again and the two stay balanced.
                    char nextChar = i + 1 < jsonStr.length() ? jsonStr.charAt(i + 1) : '\0';
                    // An empty array stays on one line
                    if(nextChar == 93) {
                        jsonForMatStr.append(c);
                    } else {
                        jsonForMatStr.append(c + "\n");
                        jsonForMatStr.append(indent(level));
                    }
                } else if(c == 93) {
                    --level;
                    // Paired with the lookahead above, this keeps "[]" as two adjacent characters.
                    // An empty object still becomes "{", a tab-indented blank line, then "}".
                    if(lastCharacter == '[') {
                        jsonForMatStr.append(c);
                    } else {
                        jsonForMatStr.append("\n" + indent(level) + c);
                    }
                } else {
                    jsonForMatStr.append(c);
                }

                lastCharacter = c;
            }

            return jsonForMatStr.toString();
        }
    }

    /**
     * Zero or a negative level, as after an unmatched closing brace, gives an empty string.
     */
    private static String indent(int number) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(number)}, (Object)null, changeQuickRedirect, true, 23485);
        if(proxy.isSupported) {
            return (String)proxy.result;
        } else {
            StringBuilder result = new StringBuilder();

            for(int i = 0; i < number; ++i) {
                result.append('\t');
            }

            return result.toString();
        }
    }
}
