/*
 * Callback the footer adapter fires when a bound row nears the list's end.
 */
package com.garnomex.commonbiz.widget.recyclerview.loadmore;

interface BottomListener {
    void onBottom();
}
