/*
 * Declares an empty public class with no members of its own.
 */
package com.garnomex.biz.circle.review.placeholder;

public class Placeholder {
}
