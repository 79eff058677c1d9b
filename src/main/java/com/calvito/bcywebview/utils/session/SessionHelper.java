package com.calvito.bcywebview.utils.session;

/** The older note editor creates one per screen and calls nothing on it. */
public class SessionHelper {
}
