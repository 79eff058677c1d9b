package com.garnomex.commonbiz.model;

import java.io.Serializable;

/**
 * An empty Serializable class with no fields or methods.
 */
public class HotDiscover implements Serializable {

}
