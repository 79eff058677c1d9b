/* Stand-in for the growth SDK's bus service marker interface (not served by any registry). */
package com.ss.android.ug.bus;

public interface BusService {
}
