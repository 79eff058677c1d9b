/*
 * Builds a two-item list dialog that sends a tap on the first item to the article listener and a
 * tap on the second to the series listener.
 */
package com.calvito.bcywebview.biz.post.write;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calvito.bcywebview.R;

/**
 * The choice before writing: a single article or a chapter of a series, each to its own listener.
 */
public class ArticleChoiceDialog {

    public static class Builder {
        private final Context context;
        private DialogInterface.OnClickListener articleListener;
        private DialogInterface.OnClickListener seriesListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnArticleListener(DialogInterface.OnClickListener listener) {
            articleListener = listener;
            return this;
        }

        public Builder setOnSeriesListener(DialogInterface.OnClickListener listener) {
            seriesListener = listener;
            return this;
        }

        /**
         * The string order fixes the mapping: item 0 is the single article and item 1 is the
         * series.
         */
        public Dialog create() {
            String[] choices = {context.getString(R.string.article_choice_article),
                    context.getString(R.string.article_choice_series)};
            return new AlertDialog.Builder(context).setItems(choices, (dialog, which) -> {
                // Any index other than 0 goes to the series listener. When the chosen listener was
                // never set, the tap only closes the dialog, as AlertDialog item lists do.
                DialogInterface.OnClickListener listener = which == 0 ? articleListener : seriesListener;
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }).create();
        }
    }
}
