// Stand-in for the vendor device-register SDK (not served by any registry). Registration is a
// server service, so this is a plain stand-in: nothing registers, no id is known and the
// listeners of a_2 are never called.
package com.ss.android.deviceregister;

import android.content.Context;

public class i {

    public interface a_2 {
        void onRemoteConfigUpdate(boolean success, boolean noPreviousDid);

        void onDidLoadLocally(boolean success);

        void onDeviceRegistrationInfoChanged(String did, String iid);
    }

    /**
     * Registration switches; with no registration they change nothing.
     */
    public static void a(boolean first, boolean second) {
    }

    /**
     * Records a consent time for registration; with no registration it is not kept.
     */
    public static void b(Context context, String value) {
    }

    /**
     * Switches registration to the test environment; with no registration it changes nothing.
     */
    public static void x() {
    }

    /**
     * The open device id; unknown without registration.
     */
    public static String j() {
        return "";
    }
}
