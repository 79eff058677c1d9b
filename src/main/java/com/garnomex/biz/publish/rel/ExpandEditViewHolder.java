/*
 * RecyclerView holder carrying two expandable containers, each paired with an edit field; the
 * constructor leaves all four fields null, so whoever creates it must assign them.
 */
package com.garnomex.biz.publish.rel;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.commonbiz.edit.ExpandFrameLayout;

public class ExpandEditViewHolder extends RecyclerView.ViewHolder {
    public ExpandFrameLayout firstExpand;
    public EditText firstEdit;
    public ExpandFrameLayout secondExpand;
    public EditText secondEdit;


    public ExpandEditViewHolder(View itemView) {
        super(itemView);
    }
}
