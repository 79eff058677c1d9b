/*
 * Ignores all hook arguments, asks the battery monitor for the application context to record a
 * sample, and returns null.
 */
package app.archive;

final class ServiceStopTask extends Dispatcher.HookHandler {
    ServiceStopTask() {
    }

    @Override // Dispatcher.HookHandler
    public Object run(int methodId, long sourceId, String source, Object params) throws Throwable {
        BatteryMonitor.getInstance(AppContextProvider.getInstance().getContext()).recordSample();
        return null;
    }
}
