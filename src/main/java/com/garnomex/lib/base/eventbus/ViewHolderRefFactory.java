/*
 * Returns a ViewHolderRef for RecyclerView.ViewHolder instances and null for any other object,
 * including null input.
 */
package com.garnomex.lib.base.eventbus;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.c.e;
import org.greenrobot.eventbus.c.f;

public class ViewHolderRefFactory implements f {
    @Override
    public e a(Object object) {
        if (!(object instanceof RecyclerView.ViewHolder)) {
            return null;
        }
        return new ViewHolderRef((RecyclerView.ViewHolder) object);
    }
}
