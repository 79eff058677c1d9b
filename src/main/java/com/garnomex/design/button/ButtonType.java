/*
 * Declares an empty annotation type with no elements, retention or target settings.
 */
package com.garnomex.design.button;

public @interface ButtonType {
}
