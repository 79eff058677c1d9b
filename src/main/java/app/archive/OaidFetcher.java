package app.archive;

import android.content.Context;

/**
 * One of the vendor id lookups IdProviderSelector picks by manufacturer. Where it would look is
 * one of StringTable's hidden strings, so nothing is looked up and there is no id.
 */
final class OaidFetcher {
    private final Context context;

    OaidFetcher(Context context) {
        this.context = context;
    }

    String getId() {
        return null;
    }
}
