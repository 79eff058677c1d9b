/*
 * Turns a list of album models into list item views, reusing a recycled AlbumView when one is
 * passed in and binding the model at the given position to it.
 */
package com.calvito.bcywebview.biz.photo.photoselecotor.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garnomex.commonbiz.model.publish.AlbumModel;
import com.garnomex.commonbiz.photo.AlbumView;
import com.garnomex.commonbiz.photo.BaseModelAdapter;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;

public class AlbumAdapter extends BaseModelAdapter<AlbumModel>{
	public AlbumAdapter(Context context, ArrayList<AlbumModel> models) {
		super(context, models);
	}

	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // hotfix hook: a patch may replace this method's result
	    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 1817);
	    // When a patch handles the call, its view is returned and the normal inflate-and-bind path
	    // is skipped.
	    if (proxy.isSupported) {
	        return (View) proxy.result;
	    }
	    AlbumView url;

	    if (convertView == null) {
	        url = new AlbumView(context);
	        convertView = url;
	    } else {
	        // The cast requires every recycled view handed back to be an AlbumView.
	        url = (AlbumView) convertView;
	    }
	    // Position must lie within the model list.
	    url.bindAlbum(models.get(position));
	    return convertView;
	}

}
