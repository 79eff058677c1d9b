package app.archive;

import android.net.wifi.ScanResult;

import java.util.Comparator;

/**
 * Orders Wi-Fi scan results strongest signal first.
 */
final class ScanResultComparator implements Comparator<ScanResult> {
    @Override
    public int compare(ScanResult first, ScanResult second) {
        return Integer.compare(second.level, first.level);
    }
}
