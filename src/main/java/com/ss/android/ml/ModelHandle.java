package com.ss.android.ml;

/**
 * A loaded model that a ModelProcessor is bound to.
 */
public interface ModelHandle {
}
