/*
 * Shorthand for inflating, adding, removing, finding and walking a ViewGroup's children.
 */
package com.bytedance.awemeopen.export.api.ext

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Passing this as the root attaches the inflated layout to the group. The returned View is the
 * group itself, not the inflated layout's root.
 */
fun ViewGroup.inflateView(layoutId: Int): View =
    LayoutInflater.from(context).inflate(layoutId, this)

/**
 * getChildAt gives null for an index outside the child range, and the same holds for firstChild on
 * an empty group.
 */
fun ViewGroup.getChildAtIndex(index: Int): View? = getChildAt(index)

fun ViewGroup.removeChild(child: View) = removeView(child)

fun ViewGroup.addChild(child: View) = addView(child)

fun ViewGroup.containsChild(child: View) = indexOfChild(child) != -1

/**
 * The index range is fixed when the loop starts, so action must not add or remove children.
 */
fun ViewGroup.forEachChild(action: (View) -> Unit) {
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        action(child)
    }
}

inline fun ViewGroup.forEachChildIndexed(action: (index: Int, View) -> Unit) {
    for (index in 0 until childCount) {
        action(index, getChildAt(index))
    }
}

/**
 * hasNext reads childCount on every call, so the iterator sees children added or removed while it
 * runs.
 */
fun ViewGroup.children(): Iterable<View> = object : Iterable<View> {
    override fun iterator(): Iterator<View> = object : Iterator<View> {
        var index = 0

        override fun next() = getChildAt(index++)

        override fun hasNext(): Boolean = index < childCount
    }
}

fun ViewGroup.firstChild(): View? = getChildAt(0)
