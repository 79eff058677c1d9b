package app.archive;

import java.io.Closeable;

/**
 * The base of the request clients: a read (GET), a write (POST of a payload) and a download to a file; each answers
 * {status code, body}.
 */
public abstract class AbstractDispatchHandler {
    public abstract Object[] buildReadArgs(String url, String uuid, String requestId);

    public abstract Object[] buildWriteArgs(String url, byte[] payload, String uuid, String requestId);

    public abstract Object[] buildDeleteArgs(String url, String filePath, String requestId);

    protected static void closeQuietly(Closeable closeable) {
        MiscUtils.closeQuietly(closeable);
    }
}
