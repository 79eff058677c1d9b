/* Stand-in for the growth SDK's service-bus marker interface (not served by any registry): the services that
   com.ss.android.ug.bus.b hands out implement it. */
package com.ss.android.ug.bus;

public interface UgBusService {
}
