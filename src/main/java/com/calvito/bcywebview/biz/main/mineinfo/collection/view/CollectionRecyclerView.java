/*
 * RecyclerView that ignores the parent's height limit and measures against a cap of
 * CollectionSelectDialog.maxHeight less 100dp, keeping the constructor's context only for that
 * conversion.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.base.view.dialog.CollectionSelectDialog;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CollectionRecyclerView extends RecyclerView {
    public static ChangeQuickRedirect patchRedirect;
    private Context context;

    public CollectionRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public CollectionRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
    }

    public CollectionRecyclerView(Context context) {
        super(context);
        this.context = context;
    }

    // Caps the height at the dialog's maximum height minus 100dp.
    @Override // android.view.View
    public void onMeasure(int widthSpec, int heightSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthSpec), new Integer(heightSpec)}, this, patchRedirect, false, 1448).isSupported) {
            return;
        }
        // maxHeight is read on every measure, so a change to it takes effect on the next layout
        // pass. For example, with maxHeight 1200 and the 100dp offset converting to 300, the list
        // may grow up to 900.
        int dip2px = UIUtils.dip2px(100, this.context);
        // AT_MOST, so the list may be shorter than the cap but not
        // taller. The incoming height spec is ignored.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(CollectionSelectDialog.maxHeight - dip2px, View.MeasureSpec.AT_MOST));
    }
}
