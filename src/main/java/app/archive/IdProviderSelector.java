/*
 * Picks a way to get an identifier by comparing the upper-cased Build.MANUFACTURER with decoded
 * strings, and in some cases with system property values read by reflection. Some branches call a
 * fetcher's getId on the caller's thread and report the result at the end of selectAndFetch.
 * LegacyIdFetcher is given the listener directly. The other branches start a worker thread that
 * picks a service client by the same kind of comparison and lets that client call the listener.
 * The listener passed to the constructor is the only output, and it may be called on the caller's
 * thread or on the worker thread.
 */
package app.archive;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

public class IdProviderSelector {
    private final ResultCallback listener;

    public interface ResultCallback {
        void onResult(String str);
    }

    /**
     * The argument is only null-checked. The result depends on Build.MANUFACTURER alone,
     * upper-cased in the default locale.
     */
    static String getManufacturerUpper(IdProviderSelector idProviderSelector) {
        Objects.requireNonNull(idProviderSelector);
        return Build.MANUFACTURER.toUpperCase();
    }

    public IdProviderSelector(ResultCallback callback) {
        this.listener = callback;
    }

    public void selectAndFetch(Context context) {
        String publicId = null;
        // Branches are tested top to bottom and the first match wins. Branches that return leave
        // reporting to another component; branches that set publicId fall through to the callback
        // at the end.
        if (((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase().toUpperCase()) || ((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase().toUpperCase()) || ((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase().toUpperCase()) || ((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
            startFetchThread(context);
            return;
        } else if (((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
            // LegacyIdFetcher runs on the caller's thread and calls the listener itself.
            new LegacyIdFetcher(context).fetchId(this.listener);
            return;
        } else if (((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
            // getId runs synchronously on the caller's thread, and its result, null included, is
            // reported at the end of the method.
            publicId = new OaidFetcher(context).getId();
        } else if (((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase().toUpperCase()) || ((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
            startFetchThread(context);
            return;
        } else if (((String) StringTable.decode(
                16777217, 0, 0L,
                "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
            publicId = new DeviceIdFetcher(context).getId();
        } else if (((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
            publicId = new FallbackIdFetcher(context).getId();
        } else if (((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase().toUpperCase())) {
            publicId = new FallbackIdFetcher(context).getId();
        } else if (((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase().toUpperCase()) || ((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase().toUpperCase()) || ((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase().toUpperCase()) || hasMatchingSystemProperty() || ((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase().toUpperCase()) || hasOtherSystemProperty()) {
            startFetchThread(context);
            return;
        }
        // The fetch thread and the legacy fetcher report to the listener themselves.
        ResultCallback callback = this.listener;
        // When no branch matched, publicId is still null, so the listener receives null rather
        // than nothing.
        if (callback != null) {
            callback.onResult(publicId);
        }
    }

    // Routes the reflective call through the Helios hook, which may intercept it and supply the result.
    private static Object invokeReflective(Method target, Object instance, Object[] args) throws IllegalAccessException, InvocationTargetException {
        com.bytedance.helios.statichook.a.d result = new com.bytedance.helios.statichook.a.c()
                .a(110000, "", "", target, new Object[]{instance, args}, "", new com.bytedance.helios.statichook.a.b(true, ""));
        // args is passed straight through as Method.invoke's varargs array, so its elements become
        // the call's arguments.
        return result.a() ? result.b() : target.invoke(instance, args);
    }

    /**
     * Returns null for a null key and for any failure in the reflective lookup or call. The invoke
     * target is the Class object, which only works when the method found is static.
     */
    private String getSystemProperty(String key) {
        if (key == null) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{}));
            // The lookup asks for a method that takes two String parameters; it is called with the
            // key and a second decoded string.
            Method method = clazz.getMethod((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{}), String.class, String.class);
            return (String) invokeReflective(method, clazz, new Object[]{key, (String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})});
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The blocking binds and three-second waits in the service clients run on a new thread, so the
     * caller's thread is not held up. Any Throwable inside is swallowed, so a failure means the
     * listener is never called.
     */
    private void startFetchThread(Context context) {
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    RemoteIdServiceClient oaidProvider;

                    // Each comparison reads Build.MANUFACTURER again; the first match chooses the
                    // client.
                    if (((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(IdProviderSelector.getManufacturerUpper(IdProviderSelector.this).toUpperCase())) {
                        AppIdServiceClient appIdServiceClient = new AppIdServiceClient(context);
                        appIdServiceClient.fetchId(IdProviderSelector.this.listener);
                        return;
                    } else if (((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(IdProviderSelector.getManufacturerUpper(IdProviderSelector.this).toUpperCase())) {
                        PackageServiceClient packageServiceClient = new PackageServiceClient(context);
                        packageServiceClient.fetchId(IdProviderSelector.this.listener);
                        return;

                    } else if (((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(IdProviderSelector.getManufacturerUpper(IdProviderSelector.this).toUpperCase())) {
                        Context context2 = context;
                        // This branch only creates the client; its fetch runs after the if chain,
                        // at the end of the try block.
                        oaidProvider = new RemoteIdServiceClient(context2);

                    } else if (!((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(IdProviderSelector.getManufacturerUpper(IdProviderSelector.this).toUpperCase())) {
                        // These manufacturers and property matches send selectAndFetch down the
                        // thread path but get no client here, so the thread ends without calling
                        // the listener.
                        if (((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(IdProviderSelector.getManufacturerUpper(IdProviderSelector.this).toUpperCase()) || ((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(IdProviderSelector.getManufacturerUpper(IdProviderSelector.this).toUpperCase()) || IdProviderSelector.this.hasMatchingSystemProperty() || ((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(IdProviderSelector.getManufacturerUpper(IdProviderSelector.this).toUpperCase()) || IdProviderSelector.this.hasOtherSystemProperty()) {

                            return;
                        }
                        if (((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(IdProviderSelector.getManufacturerUpper(IdProviderSelector.this).toUpperCase())) {
                            return;
                        }
                        VendorServiceClient vendorServiceClient;
                        // Either of two manufacturer strings leads to a VendorServiceClient; any
                        // other manufacturer returns without a result.
                        if (((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(IdProviderSelector.getManufacturerUpper(IdProviderSelector.this).toUpperCase())) {
                            vendorServiceClient = new VendorServiceClient(context);
                        } else {
                            if (!((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})).equals(IdProviderSelector.getManufacturerUpper(IdProviderSelector.this).toUpperCase())) {
                                return;
                            }
                            vendorServiceClient = new VendorServiceClient(context);
                        }
                        vendorServiceClient.fetchId(IdProviderSelector.this.listener);
                        return;

                    } else {

                        RemoteIdServiceClient oaidProvider2 = new RemoteIdServiceClient(context);
                        oaidProvider2.fetchId(IdProviderSelector.this.listener);
                        return;
                    }
                    // Only the branch that assigned oaidProvider reaches this line; every other
                    // branch returns first, which is why the variable is definitely assigned here.
                    oaidProvider.fetchId(IdProviderSelector.this.listener);
                } catch (Throwable th) {

                }
            }
        }).start();
    }

    /**
     * True only when the property is present, non-empty and equal to the decoded string, ignoring
     * case. A missing property or a failed lookup gives null, and so false.
     */
    public boolean hasMatchingSystemProperty() {
        String propertyValue = getSystemProperty((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{}));
        return !TextUtils.isEmpty(propertyValue) && propertyValue.equalsIgnoreCase((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{}));
    }

    /**
     * The opposite test: true for any non-empty value other than the decoded string. An empty or
     * missing value makes both checks false.
     */
    public boolean hasOtherSystemProperty() {
        String systemProperty = getSystemProperty((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{}));
        return !TextUtils.isEmpty(systemProperty) && !systemProperty.equalsIgnoreCase((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{}));
    }
}
