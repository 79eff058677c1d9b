/*
 * Orders seek-bar drawers by descending order, with identity hash codes breaking ties.
 */
package com.bytedance.awemeopen.apps.framework.base.view.seekbar

object DrawOrderComparator : Comparator<SeekBarDrawer> {
    override fun compare(o1: SeekBarDrawer, o2: SeekBarDrawer): Int {
        // Subtracting o1 from o2 puts higher order first; order 10 sorts before order 3.
        val diff = o2.order - o1.order
        // A TreeSet drops an element that compares as 0, so equal orders fall back to identity
        // hashes and two drawers can share an order.
        return if (diff != 0) diff else System.identityHashCode(o1).compareTo(System.identityHashCode(o2))
    }
}
