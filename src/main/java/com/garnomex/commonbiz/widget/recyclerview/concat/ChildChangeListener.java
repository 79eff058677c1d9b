/*
 * Callbacks through which an AdapterWrapper forwards its child adapter's change events, with
 * positions local to that child, to ConcatAdapter, which shifts them by the wrapper's start
 * position.
 */
package com.garnomex.commonbiz.widget.recyclerview.concat;

interface ChildChangeListener {

    void onChildChanged(ConcatAdapter.AdapterWrapper wrapper);

    void onChildRangeChanged(ConcatAdapter.AdapterWrapper wrapper, int positionStart, int itemCount);

    void onChildRangeChangedPayload(ConcatAdapter.AdapterWrapper wrapper, int positionStart, int itemCount, Object payload);

    void onChildRangeInserted(ConcatAdapter.AdapterWrapper wrapper, int positionStart, int itemCount);

    void onChildRangeRemoved(ConcatAdapter.AdapterWrapper wrapper, int positionStart, int itemCount);

    void onChildMoved(ConcatAdapter.AdapterWrapper wrapper, int fromPosition, int toPosition, int itemCount);
}
