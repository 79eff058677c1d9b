/*
 * Builds the legacy share panel from a Builder's flags, and build() is the only way in because the
 * constructor is private. The constructor inflates the layout, shows or hides each row and wires
 * its tap. Every tap goes through bind, which closes the panel and then runs the row's action, so
 * the screen's ShareHelper gets each choice after the panel is gone.
 */
package com.calvito.bcywebview.biz.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.share.helper.ShareHelper;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;

/**
 * The older screens' share panel: the share platforms and the rows the screen turns on (ask, private message,
 * report, block or unblock), each handed to the screen's ShareHelper; the panel closes on any tap.
 */
public class ShareDialog extends Dialog {

    private ShareDialog(Activity activity, final ShareHelper helper, Builder builder) {
        super(activity, R.style.Dialog);
        setContentView(R.layout.dialog_share_legacy);
        // The platform group is hidden unless showShare(true) was called; its five rows are bound
        // as shown, so they follow the group's visibility.
        findViewById(R.id.share_platforms).setVisibility(builder.share ? View.VISIBLE : View.GONE);
        bind(R.id.share_wechat, true, () -> helper.share(activity, SharePlatforms.WECHAT));
        bind(R.id.share_moment, true, () -> helper.share(activity, SharePlatforms.MOMENT));
        bind(R.id.share_qq, true, () -> helper.share(activity, SharePlatforms.QQ));
        bind(R.id.share_qzone, true, () -> helper.share(activity, SharePlatforms.QZONE));
        bind(R.id.share_weibo, true, () -> helper.share(activity, SharePlatforms.WEIBO));
        bind(R.id.share_ask, builder.ask, helper::onAsk);
        bind(R.id.share_private_message, builder.privateMessage, helper::onPrivateMessage);
        bind(R.id.share_report, builder.report, helper::onReport);
        bind(R.id.share_block, builder.block, helper::onBlock);
        bind(R.id.share_unblock, builder.unblock, helper::onUnblock);
        bind(R.id.share_edit, builder.edit, helper::onEdit);
        bind(R.id.share_delete, builder.delete, helper::onDelete);
        // Cancel has an empty action, so a tap on it only closes the panel.
        bind(R.id.share_cancel, true, () -> { });
        // Fires however the panel closes, whether by a row tap, cancel or any other dismiss, so
        // the helper hears every close.
        setOnDismissListener(dialog -> helper.onDismiss());
    }

    private void bind(int id, boolean shown, Runnable action) {
        View row = findViewById(id);
        row.setVisibility(shown ? View.VISIBLE : View.GONE);
        row.setOnClickListener(v -> {
            dismiss();
            action.run();
        });
    }

    public static class Builder {
        private final Activity activity;
        private final ShareHelper helper;
        /**
         * Every flag starts false, so any row the caller does not turn on stays hidden, the
         * platform group included.
         */
        private boolean share;
        private boolean ask;
        private boolean privateMessage;
        private boolean report;
        private boolean block;
        private boolean unblock;
        private boolean edit;
        private boolean delete;

        public Builder(Activity activity, ShareHelper helper) {
            this.activity = activity;
            this.helper = helper;
        }

        public Builder showShare(boolean show) {
            share = show;
            return this;
        }

        public Builder showAsk(boolean show) {
            ask = show;
            return this;
        }

        public Builder showPrivateMessage(boolean show) {
            privateMessage = show;
            return this;
        }

        public Builder showReport(boolean show) {
            report = show;
            return this;
        }

        public Builder showBlock(boolean show) {
            block = show;
            return this;
        }

        public Builder showUnblock(boolean show) {
            unblock = show;
            return this;
        }

        public Builder showEdit(boolean show) {
            edit = show;
            return this;
        }

        public Builder showDelete(boolean show) {
            delete = show;
            return this;
        }

        /**
         * Each call makes a new panel from the flags as they are now; later setter calls do not
         * change a panel already built.
         */
        public ShareDialog build() {
            return new ShareDialog(activity, helper, this);
        }
    }
}
