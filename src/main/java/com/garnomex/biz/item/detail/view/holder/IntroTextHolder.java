/*
 * Shows an item's intro text in a list row and decides whether users may copy it. bindIntro stores
 * the context and renders the text with @-user highlights, span styling and URL spans. It then
 * chooses what a long press does: either a toast that blocks copying, or a context menu that
 * copies the whole text to the clipboard. onCreateContextMenu later uses the context that
 * bindIntro stored, so binding must happen first.
 */
package com.garnomex.biz.item.detail.view.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.text.UrlSpanReplacer;
import com.garnomex.commonbiz.text.span.SpanApplier;
import com.garnomex.commonbiz.text.span.TextSpanConfig;
import com.garnomex.commonbiz.widget.recyclerview.track.LegacyTrackViewHolder;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.helios.statichook.hook.HookBuilder;
import com.bytedance.helios.statichook.hook.HookExtraInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class IntroTextHolder extends LegacyTrackViewHolder implements View.OnCreateContextMenuListener {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Set on each bind and read by onCreateContextMenu for the menu title string and the clipboard
     * service.
     */
    private Context context;

    public IntroTextHolder(View itemView, ITrackHandler trackHandler) {
        super(itemView, trackHandler);
        introView = itemView.findViewById(R.id.detail_intro_tv);
    }

    public void bindIntro(Complex c, Context context) {
        if (PatchProxy.proxy(new Object[]{c, context}, this, quickRedirect, false, 8000).isSupported)
            return;
        this.context = context;
        renderIntro(c, context);
        // Copying counts as forbidden when the item has no properties at all, not only when the
        // forbid flag is true.
        boolean isForbiddenCopy = c.getProperties() == null || c.getProperties().isForbidden_right_click();
        if (isForbiddenCopy) {
            // The handler returns true, which consumes the long press. No context menu opens, even
            // if an earlier bind of this recycled view set the menu listener.
            introView.setOnLongClickListener(view -> {
                return onIntroLongClick(context, view);
            });
        } else {
            // Clearing the listener stops a toast handler left from an earlier forbidden bind from
            // consuming the long press that should open the menu.
            introView.setOnLongClickListener(null);
            introView.setOnCreateContextMenuListener(this);
        }
    }

    private static boolean onIntroLongClick(Context context, View v) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, v}, null, quickRedirect, true, 8002);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        MyToast.show(context, context.getString(R.string.cant_save));
        return true;
    }

    /**
     * Adds nothing to tracking events that pass through this row.
     */
    @Override
    public void handleTrackEvent(Event event) {

    }

    private void renderIntro(Complex complex, Context context) {
        if (PatchProxy.proxy(new Object[]{complex, context}, this, IntroTextHolder.quickRedirect, false, 8001).isSupported) {
            return;
        }
        // Null or empty plain text hides the view. Otherwise the view is shown again, because a
        // recycled row may have been hidden before.
        if (TextUtils.isEmpty(complex.getPlain())) {
            introView.setVisibility(View.GONE);
        } else {
            introView.setVisibility(View.VISIBLE);
            String introContent = TextUtils2.stripHtml(complex.getPlain());
            // Without this movement method, the clickable spans added below would not react to
            // taps.
            introView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spannableString = TextUtils2.highlightAtUsers(introContent, complex.getAt_users(), context, null);
            // The @-user highlights are built first on the stripped text. Style config 1 and then
            // URL span replacement are applied to that same spannable before it is set.
            SpanApplier.apply(spannableString, TextSpanConfig.CONFIGS.get(1));
            UrlSpanReplacer.replaceUrlSpans(context, spannableString);
            introView.setText(spannableString);
        }
    }

    private TextView introView;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (PatchProxy.proxy(new Object[]{menu, v, menuInfo}, this, IntroTextHolder.quickRedirect, false, 7999).isSupported)
            return;

        try {
            // The copy happens while the menu is being built, so the full text is already on the
            // clipboard when the menu appears, whichever item is then chosen.
            menu.add(0, v.getId(), 0, context.getString(R.string.copy_paste));
            TextView textView = (TextView) v;
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData cdata = ClipData.newPlainText("shareText", textView.getText().toString());
            copyToClipboard(cmb, cdata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TextView getIntroView() {
        return introView;
    }

    private static void copyToClipboard(android.content.ClipboardManager manager, android.content.ClipData clip) {
        // setPrimaryClip first goes through the HookBuilder pre-invoke check. When that check
        // reports the call as intercepted, the clip is not written.
        if (new HookBuilder().preInvoke(101807, "android/content/ClipboardManager", "setPrimaryClip", manager, new Object[]{clip}, "void", new HookExtraInfo(false, "(Landroid/content/ClipData;)V")).isIntercepted()) {
            return;
        }
        manager.setPrimaryClip(clip);
    }
}
