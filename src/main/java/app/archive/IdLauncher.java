/*
 * Declares empty listener and marker interfaces and two static helpers. launch builds an
 * IdCollector from a device source and a settings source, then starts collection with the given
 * JSON config and null for the last two arguments. isEmpty treats null the same as an empty
 * sequence.
 */
package app.archive;

import android.content.Context;

public class IdLauncher {

    public interface Listener {
    }

    public interface MarkerInterface {
    }

    public interface ResultListener {
        void onError(Throwable th);
        void onSuccess();
    }

    public static void launch(Context context, String oaidConfigJson) {
        IdCollector idCollector = new IdCollector(new DeviceIdSource(), new SettingsIdSource());
        idCollector.collect(context, oaidConfigJson, null, null);
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
