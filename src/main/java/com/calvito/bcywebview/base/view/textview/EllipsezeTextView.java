/*
 * Cuts the text to getMaxLines() lines with a trailing "..." and can turn a leading prefix of the
 * result into a colored link span. setEllipsizeText stores the link settings, sets the text and
 * cuts it at once. onLayout cuts it again after every layout pass, because the cut needs a Layout
 * built for the current width. Until a Layout exists, nothing is changed.
 */
package com.calvito.bcywebview.base.view.textview;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import com.calvito.bcywebview.utils.string.ColorLinkSpan;

public class EllipsezeTextView extends AppCompatTextView {

     /**
      * Consumed only in ellipsizeText, and only while linkEnabled is true.
      */
     private String linkUrl;
     private String linkText;

    public EllipsezeTextView(Context context) {
        super(context);
        this.context = context;
    }

    public EllipsezeTextView(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
    }

    public EllipsezeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Called from layout when this view should assign a size and position to each of its children.
     * 超出最大行数时截断文本并加上省略号
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        ellipsizeText();
    }

    /**
     * Stays false until setEllipsizeText enables it, so by default the text is shown without a
     * link.
     */
    private boolean linkEnabled = false;

    private void ellipsizeText() {
        Layout l = getLayout();
        if (l != null) {
            CharSequence text = getText();
            // The cut only applies once the laid-out text reaches the line limit and still runs
            // past the end of the last allowed line.
            if (l.getLineCount() >= getMaxLines()) {
                // Offset just past the last allowed line. For example, with maxLines 2, a second
                // line ending at 40 and text of length 60, the first 38 characters are kept and
                // "..." is added, giving 41 characters.
                int end = l.getLineEnd(getMaxLines() - 1);
                if (end < text.length()) {
                    // The concatenation yields a plain String, so any spans on the original text
                    // are not carried into the cut text.
                    text = text.subSequence(0, end - 2) +  "...";
                }
            }

            if (linkEnabled) {
                SpannableString spannableString = new SpannableString(text);
                ColorLinkSpan colorLinkSpan = new ColorLinkSpan(linkUrl, context, com.calvito.bcywebview.R.color.blue);
                // The link is applied only when linkText is non-empty and shorter than the shown
                // text. Otherwise the cut text is shown without a link.
                if (!TextUtils.isEmpty(linkText) && linkText.length() < spannableString.length()) {
                    // The span covers characters 0 to linkText.length(), so the shown text is
                    // expected to begin with linkText.
                    spannableString.setSpan(colorLinkSpan, 0, linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(spannableString);
                    // LinkMovementMethod is what delivers taps on the span to its click handling.
                    setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    setText(text);
                }

            } else {
                setText(text);//按照TextView正常样式显示
            }
        }
    }

    /**
     * Set by every constructor and passed to ColorLinkSpan when the link is built.
     */
    private Context context;


    /**
     * The order matters: the fields must be set before setText and ellipsizeText, because the cut
     * reads linkText, linkUrl and linkEnabled.
     */
    public void setEllipsizeText(CharSequence text, String linkText, String linkUrl, boolean linkEnabled){
        this.linkText = linkText;
        this.linkUrl = linkUrl;
        this.linkEnabled = linkEnabled;
        setText(text);
        ellipsizeText();
    }


}
