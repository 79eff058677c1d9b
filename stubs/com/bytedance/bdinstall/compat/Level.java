// Stand-in for the vendor device-register SDK (not served by any registry): how many device
// identifiers the common parameters may carry. L0 carries them all, L1 none.
package com.bytedance.bdinstall.compat;

public enum Level {
    L0,
    L1
}
