/*
 * Declares an empty type with no fields or methods.
 */
package com.garnomex.commonbiz.auth.model;

public class AuthMarker {

}
