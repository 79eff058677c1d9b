package app.archive;

/**
 * The service dispatcher's base for the handlers it runs by number (battery samples).
 */
public final class Dispatcher {
    private Dispatcher() {
    }

    public abstract static class HookHandler {
        public abstract Object run(int methodId, long sourceId, String source, Object params) throws Throwable;
    }
}
