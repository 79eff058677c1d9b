/*
 * Keeps one process-wide identifier. The first getInstance call builds the instance, which starts
 * an IdProviderSelector whose callback stores the id it reports. The selector may report later
 * from a background thread, so getIdentifier can return null until that callback runs, and it
 * stays null if no callback comes.
 */
package app.archive;

import android.content.Context;

public class DeviceIdentifierCache {
    private static volatile DeviceIdentifierCache instance;

    private IdProviderSelector provider = null;
    private String identifier = null;

    private DeviceIdentifierCache(Context context) {
        try {
            provider = new IdProviderSelector(new IdProviderSelector.ResultCallback() {
                @Override
                public void onResult(String id) {
                    DeviceIdentifierCache.this.identifier = id;
                }
            });
            provider.selectAndFetch(context);
        } catch (Throwable e) {
            String decoded = (String) StringTable.decode(16777217, 0, 0L, "", new byte[]{});
        }
    }

    /**
     * Double-checked locking on the volatile field. Only the context from the first call is used;
     * contexts from later calls are ignored.
     */
    public static DeviceIdentifierCache getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIdentifierCache.class) {
                if (instance == null) {
                    instance = new DeviceIdentifierCache(context);
                }
            }
        }
        return instance;
    }

    public String getIdentifier() {
        return identifier;
    }
}
