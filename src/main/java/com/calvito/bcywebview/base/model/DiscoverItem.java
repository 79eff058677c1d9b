package com.calvito.bcywebview.base.model;

/**
 * A page of an older discover channel screen (best, newest, top creators); the screen keeps its pages as these
 * and shows each as the fragment it is.
 */
public interface DiscoverItem {
}
