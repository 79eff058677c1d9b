package app.archive;

/**
 * Keeps the last throwable handed to it, for the stack probe.
 */
public final class ExceptionHolder {
    private static final ExceptionHolder INSTANCE = new ExceptionHolder();

    private volatile Throwable throwable;

    private ExceptionHolder() {
    }

    public static ExceptionHolder getInstance() {
        return INSTANCE;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
