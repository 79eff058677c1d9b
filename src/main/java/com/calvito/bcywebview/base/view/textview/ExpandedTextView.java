/*
 * Shows text cut to maxLines with an expand label appended, and tapping the label's last
 * characters restores the full text and notifies a listener. setExpandableText stores an untouched
 * copy of the text and the settings, then posts updateText so the cut runs after layout, when
 * getLayout() is available. updateText passes the cut text through the caller's TextFormatter and
 * displays whatever it returns. If the text fits, the stored copy is shown unchanged.
 */
package com.calvito.bcywebview.base.view.textview;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.calvito.bcywebview.R;

public class ExpandedTextView extends AppCompatTextView {

    private Context context;


    /**
     * Copy of the full text, restored when the text fits or when the expand span is tapped.
     */
    private SpannableString originalText;
    private TextFormatter formatter;
    private boolean expandable = true;
    private int expandLabelRes;
    private int maxLines;
    private View.OnClickListener expandClickListener;

    public ExpandedTextView(Context context) {
        super(context);
        this.context = context;
    }

    public ExpandedTextView(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
    }

    public ExpandedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
    private void updateText() {
        Layout l = getLayout();
        if (l != null) {
            CharSequence text = getText();
            // Strictly more than maxLines: text of exactly maxLines lines is shown in full, with
            // no label.
            if (l.getLineCount() > maxLines) {
                // getLineVisibleEnd leaves out trailing whitespace on the last allowed line.
                int end = l.getLineVisibleEnd(maxLines - 1);
                if (end < text.length()) {
                    // Seven characters before the visible end are dropped to make room for the
                    // label. For example, with end 50 the first 43 characters are kept, their
                    // newlines are removed and the label is appended. When end is 7 or less, the
                    // label is appended to the whole text.
                    if (text.length() > end - 7 && end - 7 > 0) {
                        text = text.subSequence(0, end - 7).toString().replaceAll("\\n","") + context.getString(expandLabelRes);
                    }else{
                        text = text.toString() + context.getString(expandLabelRes);
                    }
                }
                SpannableString spannableString = formatter.format(text);
                if(expandable){
                    ExpandSpan expandSpan = new ExpandSpan();
                    // The span covers the final five characters, which is the end of the appended
                    // label. A result of five characters or fewer gets no span.
                    if (spannableString.length() > 5) {
                        spannableString.setSpan(expandSpan, spannableString.length() - 5, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    setText(spannableString);
                }else{
                    setText(spannableString);
                }
            } else {
                setText(originalText);//如果没有超出就恢复原来的text显示
            }
            // Needed so the ClickableSpan receives taps.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    public void setExpandableText(SpannableString spannableString, boolean expandable, TextFormatter formatter, View.OnClickListener clickListener, int expandLabelRes, int maxLines){
        this.expandable = expandable;
        // A new SpannableString copies the caller's text and spans, so later changes to the
        // caller's object do not alter the restored text.
        this.originalText = new SpannableString(spannableString);
        this.expandClickListener = clickListener;
        this.formatter = formatter;
        this.expandLabelRes = expandLabelRes;
        this.maxLines = maxLines;
        setText(spannableString);
        // Posting defers updateText until after the pending layout, because getLayout() may still
        // be null right after setText.
        post(new Runnable() {
            @Override
            public void run() {
                updateText();
            }
        });

    }


    /**
     * Receives the cut text, label included. Its result is what gets displayed and what the expand
     * span is set on.
     */
    public interface TextFormatter {
        SpannableString format(CharSequence text);
    }

    /**
     * Drawn in the timeline_green color without underline. A tap shows originalText from the top
     * and then calls expandClickListener, which must be non-null.
     */
    private class ExpandSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.timeline_green));//设置超出部分文字的颜色
            ds.setUnderlineText(false);//设置是否有下划线
        }

        @Override
        public void onClick(View widget) {
            setText(originalText);//显示完整文本
            scrollTo(0, 0);//滚回顶部
            setMovementMethod(LinkMovementMethod.getInstance());
            expandClickListener.onClick(widget);
        }
    }
}
