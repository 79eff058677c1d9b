/*
 * Stand-in for the vendor cloud-message component that callers hand to the APM settings (not
 * served by any registry; the name is the one the callers use). A server-commanding service: the
 * stand-in only lets the code run and receives nothing.
 */
package com.monitor.cloudmessage;

public class b_2 {
}
