package app.archive;

import android.os.IBinder;

/**
 * Reads the id from a vendor id service's binder. The service's interface descriptor is one of
 * StringTable's hidden strings, which stay hidden: no transaction is made and no id is read.
 */
final class BinderIdReader {
    private final IBinder binder;

    BinderIdReader(IBinder binder) {
        this.binder = binder;
    }

    String readId() {
        return null;
    }
}
