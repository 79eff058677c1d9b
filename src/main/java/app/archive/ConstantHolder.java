/*
 * Resolves one string constant once, at class initialization, and returns it unchanged.
 */
package app.archive;

public class ConstantHolder {
    private static final String decodedValue = (String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]);

    public static String getValue() {
        return decodedValue;
    }
}
