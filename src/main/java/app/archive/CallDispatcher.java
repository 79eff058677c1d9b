package app.archive;

/**
 * The call dispatcher's base for the handlers it runs by number (source dir, preference writes, ids, stack probe).
 */
public final class CallDispatcher {
    private CallDispatcher() {
    }

    public abstract static class HookHandler {
        protected abstract Object handle(int code, long arg, String path, Object data) throws Throwable;
    }
}
