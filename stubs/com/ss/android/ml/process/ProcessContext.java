/*
 * Stand-in for the on-device inference library's processing context (not served by any registry):
 * what the feature steps of one computation share.
 */
package com.ss.android.ml.process;

public class ProcessContext {
}
