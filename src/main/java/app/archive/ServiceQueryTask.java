/*
 * Ignores all hook arguments and returns the recent samples held by the battery monitor for the
 * application context.
 */
package app.archive;

final class ServiceQueryTask extends Dispatcher.HookHandler {
    ServiceQueryTask() {
    }

    @Override // Dispatcher.HookHandler
    public Object run(int methodId, long sourceId, String source, Object params) throws Throwable {
        return BatteryMonitor.getInstance(AppContextProvider.getInstance().getContext()).getRecentSamples();
    }
}
