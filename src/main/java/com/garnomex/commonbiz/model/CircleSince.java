/*
 * Four public string fields, type, name, id and since, with no logic.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

public class CircleSince implements Serializable{
    public String type;
    public String name;
    public String id;
    public String since;
}
