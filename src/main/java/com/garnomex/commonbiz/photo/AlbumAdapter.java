/*
 * Binds AlbumModel entries from the list held by BaseModelAdapter to AlbumView rows. It reuses the
 * recycled view when one is passed in, and creates a new AlbumView otherwise. The data, count and
 * item lookup all come from the base adapter, so calling update there refreshes what this adapter
 * shows.
 */
package com.garnomex.commonbiz.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garnomex.commonbiz.model.publish.AlbumModel;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;

public class AlbumAdapter extends BaseModelAdapter<AlbumModel> {

    public static ChangeQuickRedirect changeQuickRedirect;

    public AlbumAdapter(Context context, ArrayList<AlbumModel> models) {
        super(context, models);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 20103);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        AlbumView albumView;
        // A new AlbumView is built only when no view is recycled; later calls reuse it, so
        // bindAlbum must fully overwrite any earlier album's state.
        if (convertView == null) {
            albumView = new AlbumView(context);
            convertView = albumView;
        } else {
            // The cast assumes every recycled view came from this adapter. Passing any other view
            // type throws ClassCastException.
            albumView = (AlbumView) convertView;
        }
        // position must be within models, or ArrayList.get throws IndexOutOfBoundsException.
        albumView.bindAlbum(models.get(position));
        return convertView;
    }
}
