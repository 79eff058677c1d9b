/*
 * Holds one shared string constant, the key "hide_bar".
 */
package com.calvito.bcywebview.base.web;

public class WebBarConfig {
    public static final String HIDE_BAR = "hide_bar";
}
