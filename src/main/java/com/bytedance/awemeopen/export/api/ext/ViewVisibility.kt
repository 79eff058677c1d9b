/*
 * Sets and tests a View's own visibility flag. The null-taking forms do nothing when the view is
 * null.
 */
package com.bytedance.awemeopen.export.api.ext

import android.view.View

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}

/**
 * Checks only this view's flag, so a view inside a hidden parent still counts as visible.
 */
fun View.isVisible() = visibility == View.VISIBLE

fun View.isInvisible() = visibility == View.INVISIBLE

fun View.isGone() = visibility == View.GONE

// The presenters' form: the view as the argument, null-safe.
fun makeVisible(view: View?) = view?.makeVisible()

fun makeGone(view: View?) = view?.makeGone()
