/*
 * Flattens text to a single line by trimming it and turning quotes, carriage returns and newlines
 * into spaces.
 */
package app.archive;

public class TextSanitizer {
    static {
        String decoded = (String) StringTable.decode(16777217, 0, 0L, "", new byte[]{});
    }

    public static String sanitize(String input) {
        // Null and empty input both give an empty string.
        if (input == null || input.length() <= 0) {
            return "";
        }
        // Trimming comes first, so replaced characters at the edges stay as spaces: " a\nb "
        // becomes "a b", and "'x'" becomes " x ".
        return input.trim().replace('\'', ' ').replace('\"', ' ').replace('\r', ' ').replace('\n', ' ');
    }
}
