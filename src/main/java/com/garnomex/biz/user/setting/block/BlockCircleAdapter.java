/*
 * Shows the user's blocked circles as list rows, each with a cover image, a name and a remove
 * button, over a list that the caller owns and this adapter changes. Tapping the row area opens
 * the circle through ICircleService. Tapping remove sends a quit-block request with the session
 * token, and a successful reply removes that circle from the shared list, refreshes the rows, and
 * calls the DataEmptyListener once nothing is left. A failed reply only shows a toast. Each
 * proxied method first passes its arguments to PatchProxy.proxy and returns the proxied result
 * instead of running its own body when isSupported is true.
 */
package com.garnomex.biz.user.setting.block;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.biz.share.blockcircle.BlockCircleRequests;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.DiscoverData;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.design.button.BcyButtonNew;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class BlockCircleAdapter extends BaseAdapter {
    /**
     * Static target passed to every PatchProxy.proxy call in this class; the numeric argument
     * beside it differs per method.
     */
    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    /**
     * Kept by reference rather than copied, so removals made here also shrink the list the caller
     * passed in.
     */
    private List<DiscoverData> circles;
    /**
     * Told by removeSucceeded when the last circle has been removed.
     */
    private DataEmptyListener listener;

    public BlockCircleAdapter(Context context, List<DiscoverData> datas) {
        this.context = context;
        this.circles = datas;
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16325);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return circles.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 16324);
        if (result.isSupported) {
            return result.result;
        }
        return circles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListener(DataEmptyListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 16328);
        if (result.isSupported) {
            return (View) result.result;
        }
        CircleItemHolder holder;
        // A fresh row is inflated only when there is no view to recycle; the holder is stored as
        // the tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.block_circle_item, null);
            holder = new CircleItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CircleItemHolder) convertView.getTag();
        }
        // Both click listeners are set on every bind, so a recycled row acts on the circle it now
        // shows rather than the one it showed before.
        if (holder != null) {
            DiscoverData circle = circles.get(position);
            XImageLoader.getInstance().displayImage(circle.getCover(), holder.avatarView);
            holder.regionView.setOnClickListener(vv -> enterCircle(circle, vv));
            holder.nameView.setText(circle.getName());
            holder.removeButton.setOnClickListener(v -> removeCircleBlock(circle, position, v));
        }
        return convertView;
    }

    private void enterCircle(DiscoverData circle, View v) {
        if (PatchProxy.proxy(new Object[]{circle, v}, this, patchRedirect, false, 16327).isSupported) {
            return;
        }

        // The circle's type, id and name are all passed, so a DiscoverData missing any of them
        // opens the screen with that value as it is.
        CMC.getService(ICircleService.class).goCircle(context, circle.getType(), circle.getId(), circle.getName());
    }

    private void removeCircleBlock(DiscoverData data, int pos, View v) {
        if (PatchProxy.proxy(new Object[]{data, new Integer(pos), v}, this, patchRedirect, false, 16326).isSupported) {
            return;
        }

        // The token comes from the current user session when the button is pressed, not when the
        // row was bound.
        String token = SessionManager.getInstance().getUserSession().getToken();
        // The list changes only inside this callback, so the row stays on screen until the server
        // replies.
        BlockCircleRequests.quitBlockCircle(token, data.getId(), data.getType(), new BCYDataCallback<String>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(String s) {
                removeSucceeded(s);
            }

            public void removeSucceeded(String result) {
                if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 16323).isSupported) {
                    return;
                }

                // The circle itself is removed, since pos from the row's last bind may be stale.
                // notifyDataSetChanged rebinds the remaining rows, so they capture their new
                // positions. A circle already removed by an earlier reply is left alone.
                if (!circles.remove(data)) {
                    return;
                }
                // Notified before the empty check, so the last row disappears before the listener
                // runs.
                notifyDataSetChanged();
                if (circles.isEmpty()) {
                    listener.onDataEmpty();
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 16322).isSupported) {
                    return;
                }

                // The list and the row are left as they were, so the user can press remove again.
                MyToast.show(context, context.getString(R.string.operation_fail));
            }
        });
    }

    /**
     * Caches the four views of one inflated row; it is created once per inflated view and reused
     * through the view tag.
     */
    private class CircleItemHolder {
        private ImageView avatarView;
        private TextView nameView;
        private BcyButtonNew removeButton;
        private LinearLayout regionView;

        public CircleItemHolder(View view) {
            avatarView = view.findViewById(R.id.civ_touxiang);
            nameView = view.findViewById(R.id.tv_guanzhu_name);
            removeButton = view.findViewById(R.id.btn_remove);
            regionView = view.findViewById(R.id.block_circle_region);
        }
    }

}
