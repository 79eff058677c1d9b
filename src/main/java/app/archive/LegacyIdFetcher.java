package app.archive;

import android.content.Context;

/**
 * The legacy id fetcher IdProviderSelector picks for one vendor. Its provider names
 * are hidden strings, so nothing is queried: the callback hears that there is no id.
 */
final class LegacyIdFetcher {
    private final Context context;

    LegacyIdFetcher(Context context) {
        this.context = context;
    }

    void fetchId(IdProviderSelector.ResultCallback callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
