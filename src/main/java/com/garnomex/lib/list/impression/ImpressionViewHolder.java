/*
 * RecyclerView holder that registers its row for impression tracking. bindImpression passes the
 * holder's impression item, its item view and a listener to the given ImpressionManager. This
 * happens only when the item view implements ImpressionView. The one-argument constructor supplies
 * a SimpleImpressionItem built with 0 and 500.
 */
package com.garnomex.lib.list.impression;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.lib.base.App;
import com.bytedance.article.common.impression.ImpressionItem;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.article.common.impression.SimpleImpressionItem;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ImpressionViewHolder extends RecyclerView.ViewHolder {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * The same item instance is reused for every bind of this holder.
     */
    private ImpressionItem impressionItem;

    public ImpressionViewHolder(View itemView) {
        this(itemView, new SimpleImpressionItem(0, 500));
    }

    public ImpressionViewHolder(View itemView, ImpressionItem impressionItem) {
        super(itemView);
        this.impressionItem = impressionItem;
    }

    public void bindImpression(ImpressionManager manager, OnVisibilityChangedListener listener) {
        if (PatchProxy.proxy(new Object[]{manager, listener}, this, quickRedirect, false, 23921).isSupported) {
            return;
        }
        if (itemView instanceof ImpressionView) {
            manager.bindEventImpression(impressionItem, (ImpressionView) itemView, listener);
        } else {
            // A non-ImpressionView item view throws only on the local test channel; elsewhere the
            // binding is skipped without any signal.
            if (App.isLocalTestChannel()) {
                throw new IllegalStateException("the item view must be ImpressionView!");
            }
        }
    }
}
