/*
 * Declares no fields, constructors or methods, so it carries no data.
 */
package de.greenrobot.daoexample.model;

public class TagItem {
}
