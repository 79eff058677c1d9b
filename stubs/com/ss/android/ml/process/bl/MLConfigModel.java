/*
 * Stand-in for the on-device inference library's model description (not served by any registry):
 * what an engine is told about the model it loads and runs.
 */
package com.ss.android.ml.process.bl;

public class MLConfigModel {
}
