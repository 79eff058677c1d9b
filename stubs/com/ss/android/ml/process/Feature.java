/*
 * Stand-in for the on-device inference library's feature (not served by any registry): one input
 * feature of a model.
 */
package com.ss.android.ml.process;

public class Feature {
}
