/*
 * Holds one row's text and its click listener for BottomListDialog.
 */
package com.garnomex.commonbiz.dialog.bottom

import android.view.View

class BottomListItem(val text: CharSequence, val clickListener: View.OnClickListener)
