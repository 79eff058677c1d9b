/* Stand-in for the growth SDK's bus listener type StateListener (not served by any registry): a marker the registries take. */
package com.ss.android.ug.bus.api.listener;

public interface StateListener {
}
