/*
 * Hook handler that returns the stack trace held by ExceptionHolder as Arrays.toString text, or an
 * empty string when no throwable is held.
 */
package app.archive;

import java.util.Arrays;

final class StackTraceProbe extends CallDispatcher.HookHandler {
    @Override
    protected Object handle(int api, long param, String methodName, Object argList) throws Throwable{
        ExceptionHolder holder = ExceptionHolder.getInstance();
        Throwable throwable = holder.getThrowable();
        if (throwable != null) {
            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            return Arrays.toString(stackTraceElements);
        }
        return "";
    }
}
