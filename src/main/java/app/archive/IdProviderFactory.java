package app.archive;

import android.content.Context;

/**
 * The id provider the dispatcher's id handlers ask. Nothing in the tree says which ids these are,
 * and no device id is read here: both answer none.
 */
final class IdProviderFactory {
    private static volatile IdProviderFactory instance;

    private IdProviderFactory() {
    }

    static IdProviderFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (IdProviderFactory.class) {
                if (instance == null) {
                    instance = new IdProviderFactory();
                }
            }
        }
        return instance;
    }

    String getPrimaryId() {
        return null;
    }

    String getSecondaryId() {
        return null;
    }
}
