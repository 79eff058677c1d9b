/*
 * Declares an empty class with no fields, methods or state.
 */
package com.ss.android.videoweb.sdk.marker;

public class Marker {
}
