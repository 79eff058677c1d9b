/*
 * Hook handler that ignores its arguments and returns the primary id from the IdProviderFactory
 * singleton for the context held by AppContextProvider.
 */
package app.archive;

import android.content.Context;

final class PrimaryIdTask extends CallDispatcher.HookHandler {
    @Override
    public Object handle(int code, long arg, String path, Object data) throws Throwable {
        Context context = AppContextProvider.getInstance().getContext();
        return IdProviderFactory.getInstance(context).getPrimaryId();
    }
}
