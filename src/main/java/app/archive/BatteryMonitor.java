/*
 * Keeps a bounded, process-wide history of battery percentages. recordSample reads the sticky
 * battery broadcast and appends a timestamped entry, dropping the oldest beyond ten.
 * getRecentSamples joins the history under the same lock.
 */
package app.archive;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.ArrayDeque;

/**
 * Records the battery level (percent) from the sticky battery broadcast; keeps the newest samples.
 */
public final class BatteryMonitor {
    private static final int MAX_SAMPLES = 10;
    private static volatile BatteryMonitor instance;

    private final Context context;
    private final ArrayDeque<String> samples = new ArrayDeque<>();

    private BatteryMonitor(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation: the context from the first call is kept, and later arguments
     * are ignored.
     */
    public static BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryMonitor.class) {
                if (instance == null) {
                    instance = new BatteryMonitor(context);
                }
            }
        }
        return instance;
    }

    public void recordSample() {
        // Registering a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent
        // without subscribing, or null if there is none.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras come back as -1; a zero scale is also skipped, so the division below
        // cannot fail.
        if (level < 0 || scale <= 0) {
            return;
        }
        synchronized (samples) {
            // The percentage rounds down, e.g. level 37 of scale 50 gives 74, stored as
            // "millis:74".
            samples.addLast(System.currentTimeMillis() + ":" + (level * 100 / scale));
            while (samples.size() > MAX_SAMPLES) {
                samples.removeFirst();
            }
        }
    }

    /** The samples, oldest first, as "time:percent" joined by commas. */
    public String getRecentSamples() {
        synchronized (samples) {
            return String.join(",", samples);
        }
    }
}
