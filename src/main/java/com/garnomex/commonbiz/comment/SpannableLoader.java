/*
 * Builds styled text for a DetailComment on an AsyncTask worker thread and hands the result to a
 * listener on the main thread. Styling runs only when mentions are enabled and the context is
 * still live: the text then gets @user highlights, a span config and URL span replacement. Every
 * other case, and any exception, yields the plain text. The context and listener are held only
 * through weak references, so either one may be gone before it is used.
 */
package com.garnomex.commonbiz.comment;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;

import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.text.UrlSpanReplacer;
import com.garnomex.commonbiz.text.span.SpanApplier;
import com.garnomex.commonbiz.text.span.TextSpanConfig;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.ref.WeakReference;

public class SpannableLoader extends AsyncTask<String, Integer, Spannable> {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * These references are weak, so the running task keeps neither the caller's context nor its
     * listener reachable. A collected context means the loader returns plain text.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<OnCompleteListener> listenerRef;
    private DetailComment comment;
    private boolean parseMentions;

    public interface OnCompleteListener {
        void onComplate(Spannable spannable);
    }

    public SpannableLoader(Context context, OnCompleteListener listener, DetailComment comment, boolean mentions) {
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);
        parseMentions = mentions;
        this.comment = comment;
    }

    @Override
    public Spannable doInBackground(String... params) {
        return buildSpannable(params);
    }

    @Override
    public void onPostExecute(Spannable s) {
        deliverResult(s);
    }

    public Spannable buildSpannable(String... content) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{content}, this, patchRedirect, false, 17525);
        if (proxy.isSupported) {
            return (Spannable) proxy.result;
        }

        // Only content[0] is read, so execute must be given at least one string.
        Context context = contextRef.get();
        Spannable spannable;
        if (context == null) {
            spannable = new SpannableString(content[0]);
        } else if (!this.parseMentions) {
            spannable = new SpannableString(content[0]);
        } else {
            // The steps run in this order: mentions are highlighted from the comment's at-users,
            // span config entry 1 is applied to that string in place, and then URL spans are
            // replaced. A null comment, or any other Exception, falls back to plain text.
            try {
                SpannableString string = TextUtils2.highlightAtUsers(content[0], this.comment.getAt_users(), context, "detail_comment");
                SpanApplier.apply(string, TextSpanConfig.CONFIGS.get(1));
                spannable = UrlSpanReplacer.replaceUrlSpans(context, string);
            } catch (Exception e) {
                spannable = new SpannableString(content[0]);
            }
        }

        return spannable;
    }

    public void deliverResult(Spannable spannable) {
        if (PatchProxy.proxy(new Object[]{spannable}, this, patchRedirect, false, 17526).isSupported) {
            return;
        }

        // If the listener has been collected, the result is dropped with no notice.
        OnCompleteListener listener = listenerRef.get();
        if (listener != null) {
            listener.onComplate(spannable);
        }
    }
}
