/*
 * Callbacks by which a wrapper reports its child adapter's changes to the merging parent, passing
 * itself first and positions relative to that child, which the parent shifts by the child's start.
 */
package com.garnomex.comic.adapter;

interface ChildAdapterListener {
    void onChildChanged(MergeAdapter.AdapterWrapper childIndex);

    void onChildItemRangeChanged(MergeAdapter.AdapterWrapper childIndex,
                                 int positionStart, int itemCount);

    void onChildItemRangeChangedWithPayload(MergeAdapter.AdapterWrapper childIndex,
                                            int positionStart,
                                            int itemCount,
                                            Object payload);

    void onChildItemRangeInserted(MergeAdapter.AdapterWrapper childIndex,
                                  int positionStart,
                                  int itemCount);

    void onChildItemRangeRemoved(MergeAdapter.AdapterWrapper childIndex,
                                 int positionStart,
                                 int itemCount);

    /**
     * AdapterWrapper forwards item moves through this four-argument form, with the from and to
     * positions in the second and third arguments.
     */
    void onChildItemRangeChanged(MergeAdapter.AdapterWrapper childIndex,
                                 int fromPosition, int itemCount, int updatedIndex);
}
