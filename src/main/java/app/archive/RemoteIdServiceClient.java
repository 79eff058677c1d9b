package app.archive;

import android.content.Context;

/**
 * The remote id service client of the vendors IdProviderSelector picks it for. Its service names
 * are hidden strings, so no service is bound: the callback hears that there is no id.
 */
final class RemoteIdServiceClient {
    private final Context context;

    RemoteIdServiceClient(Context context) {
        this.context = context;
    }

    void fetchId(IdProviderSelector.ResultCallback callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
