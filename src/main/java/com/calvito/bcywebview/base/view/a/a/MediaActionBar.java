/*
 * Wraps an inflated bar view. It finds the error text, back button and share button by id, and
 * turns clicks on the two buttons into onBack and onShare calls on a single ActionListener. The
 * self flag only picks which share icon is shown. showError fills in the error text and makes the
 * whole bar visible.
 */
package com.calvito.bcywebview.base.view.a.a;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.design.util.WidgetUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class MediaActionBar implements View.OnClickListener {
    public static ChangeQuickRedirect redirector;

    private View rootView;
    private TextView errorText;
    private View backButton;
    private View shareButton;
    private ActionListener actionListener;

    public MediaActionBar(View root, boolean self) {
        this.rootView = root;
        this.errorText = root.findViewById(R.id.media_error);
        this.backButton = root.findViewById(R.id.back);
        this.shareButton = root.findViewById(R.id.share);

        // The icon is swapped only when the share view is an ImageView; any other view type keeps
        // its own look.
        if (shareButton instanceof ImageView) {
            ImageView image = (ImageView) shareButton;
            image.setImageDrawable(WidgetUtil.getDrawable(self ? R.drawable.video_action_more_icon_light_self
                    : R.drawable.video_action_more_icon_light));
        }

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    public View getView() {
        return rootView;
    }

    public void showError(String error) {
        if (PatchProxy.proxy(new Object[]{error}, this, redirector, false, 273).isSupported) {
            return;
        }

        if (rootView != null) {
            errorText.setText(error);
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, redirector, false, 274).isSupported) {
            return;
        }

        // Clicks that arrive before a listener is set are dropped.
        if (actionListener == null) {
            return;
        }

        // Dispatch goes by view id, so a click from any view other than back or share does
        // nothing.
        int id = v.getId();
        if (id == R.id.back) {
            actionListener.onBack();
        } else if (id == R.id.share) {
            actionListener.onShare();
        }
    }

    public interface ActionListener {
        void onBack();

        void onShare();
    }
}
