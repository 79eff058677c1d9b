package app.archive;

/**
 * Where the build kept a constant out of the source. It decodes nothing: it hands back the text it is given.
 */
public final class ConstantResolver {
    private ConstantResolver() {
    }

    public static Object decode(int id, int index, long key, String text, byte[] payload) {
        return text;
    }

    public static Object resolve(int id, int index, long key, String text, byte[] payload) {
        return text;
    }
}
