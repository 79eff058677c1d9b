package com.ss.android.ml;

/**
 * What InferenceManager.init is given and keeps.
 */
public class InferenceConfig {
}
