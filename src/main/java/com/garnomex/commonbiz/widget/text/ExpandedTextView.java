/*
 * Shows text cut to a line limit, with a clickable expand label on a new line, and restores the
 * full text when the label is tapped. The four-argument setText stores a copy of the text, the
 * listener, the label resource and the limit, shows the text, then posts resetText. resetText
 * clips the text at the last allowed line and attaches an ExpandSpan to the label.
 * ExpandSpan.onClick puts the stored text back and calls the listener.
 */
package com.garnomex.commonbiz.widget.text;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.garnomex.commbizwidget.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ExpandedTextView extends AppCompatTextView {


    public static ChangeQuickRedirect changeQuickRedirect;

    private Context mContext;
    //存放原本的SpannableString
    private SpannableString charSequence;
    //点击span后的监听器
    private View.OnClickListener onClickListener;
    /**
     * Read only by later calls to the four-argument setText, when it decides whether to strip
     * newlines.
     */
    public void setKeepN(boolean kepN) {
        this.keepN = kepN;
    }
    private boolean keepN = false ;
    private int lines, res_id;//原本的行数和新增片段的資源id
    public ExpandedTextView(Context context) {
        super(context);
        mContext=context;
    }

    public ExpandedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public ExpandedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    private void resetText() {
        if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,22543).isSupported){
            return;
        }
        // Before the first layout pass getLayout() returns null; the method then does nothing and
        // the text stays uncut.
        Layout layout = getLayout();
        if(layout==null) //将setText方法放到view后,有可能会getLayout为null
            return;
        CharSequence text = getText();
        String expanding = mContext.getString(res_id);
        //截断text，换行后追加expanding
        if (layout.getLineCount() > lines) {
            CharSequence clip = text;
            // Example: lines=2 on a five-line layout keeps the text up to the visible end of the
            // second line, then appends a newline and the res_id label.
            int end = layout.getLineVisibleEnd(lines - 1);
            if (end < text.length()) {
                clip = text.subSequence(0, end);
            }
            String textView = clip + "\n" + expanding;
            SpannableString spannableString = new SpannableString(textView);
            if (spannableString.length() > expanding.length()) {
                spannableString.setSpan(new ExpandSpan(),
                        spannableString.length() - expanding.length(),
                        spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(spannableString);
        } else {
            // Text that already fits is replaced by the stored copy, which keeps its newlines even
            // when keepN is false.
            setText(charSequence);
        }
        // LinkMovementMethod routes taps to ClickableSpan.onClick; without it the label would not
        // react.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setText(SpannableString spanned, View.OnClickListener onClickListener, int res_id, int lines) {
        if(PatchProxy.proxy(new Object[]{spanned,onClickListener,res_id,lines},this,changeQuickRedirect,false,22542).isSupported){
            return;
        }
        if(spanned==null){
            spanned = new SpannableString("");
        }
        charSequence = new SpannableString(spanned);
        this.onClickListener = onClickListener;
        this.res_id = res_id;
        this.lines = lines;
        if (!keepN) {
            // This is the single-argument TextView overload, so neither this call nor resetText
            // re-enters this method.
            setText(new SpannableString(spanned.toString().replaceAll("\\n", "")));
        } else {
            setText(spanned);
        }
        // Posting defers resetText to the view's message queue, so it runs after the current call
        // returns, when a layout usually exists.
        post(() -> resetText());
    }


    private class ExpandSpan extends ClickableSpan {


        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void updateDrawState(TextPaint ds) {
            if(PatchProxy.proxy(new Object[]{ds},this,changeQuickRedirect,false,22541).isSupported){
                return;
            }
            ds.setColor(mContext.getResources().getColor(R.color.D_B60));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if(PatchProxy.proxy(new Object[]{widget},this,changeQuickRedirect,false,22540).isSupported){
                return;
            }
            setText(charSequence);
            scrollTo(0, 0);

            setMovementMethod(LinkMovementMethod.getInstance());
            // onClickListener must be non-null here; it receives the tapped widget after the full
            // text is back.
            onClickListener.onClick(widget);
        }
    }
}
