/*
 * Shows text in which bracketed keys that EmojiManager knows, such as [smile], are drawn as emoji
 * image spans, and collapses long text to maxLines with a tappable expand label. setText parses
 * the text into fullText, shows it and posts refreshTask. Once layout exists, refreshTask calls
 * ellipsize, and if the text overflows, buildCollapsedText cuts the last visible line and appends
 * expandText carrying expandSpan. Tapping the label either expands to fullText and notifies the
 * ExpandListener, or, when not collapsible, performs a normal click. Collapsing only happens after
 * configureExpand has supplied an expandText.
 */
package com.garnomex.commonbiz.emoji.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import com.garnomex.commonbiz.emoji.EmojiManager;
import com.garnomex.commonbiz.emoji.R;
import com.garnomex.commonbiz.emoji.api.Emoji;
import com.garnomex.commonbiz.emoji.widget.EmojiBaseTextView;
import com.garnomex.commonbiz.emoji.widget.EmojiSpans;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BcyEmojiTextView extends EmojiBaseTextView {
    /**
     * Extra characters removed, beyond the length of expandText, when the label does not fit on
     * the last visible line.
     */
    private static final int MAX_ROLL_BACK_LEN = 4;
    public static ChangeQuickRedirect patchRedirect;
    private static Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    /**
     * The reluctant quantifier stops at the first closing bracket, so "[a][b]" yields the keys
     * "[a]" and "[b]" rather than one key spanning both.
     */
    private static Pattern emojiPattern = Pattern.compile("\\[.+?]");
    /**
     * Posted rather than run in place so that ellipsize reads a layout that reflects the new text
     * or line limit.
     */
    private Runnable refreshTask = new WeakViewRunnable<BcyEmojiTextView>(this) {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public void onViewReady(BcyEmojiTextView view) {
            if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 18669).isSupported) {
                return;
            }
            view.ellipsize();
        }
    };
    /**
     * Stays 0 until setMaxLines receives a positive value. Both 0 and Integer.MAX_VALUE turn
     * collapsing off in ellipsize.
     */
    private int maxLines;
    private boolean expanded = false;
    private Spannable fullText;
    /**
     * Null means the collapsed form has not been built since the last setText, or that the text
     * fit and none was needed.
     */
    private Spannable collapsedText;
    private String expandText;
    private int textColor;
    private boolean collapsible = true;
    /**
     * Emoji height equals the line height times this ratio; for example, a 40 px line gives 80 px
     * emoji. The ratio is read only while parsing in setText, so a change affects later texts.
     */
    private float emojiLineHeightRatio = 2;
    private int emojiMarginTop = 0;
    private ClickableSpan expandSpan = new ClickableSpan() {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public void onClick(View widget) {
            if (PatchProxy.proxy(new Object[]{widget}, this, quickRedirect, false, 18670).isSupported) {
                return;
            }
            // When not collapsible, the tap is passed on as an ordinary click on the whole view.
            if (collapsible) {
                expandContent();
                if (BcyEmojiTextView.this.expandListener != null) {
                    BcyEmojiTextView.this.expandListener.onExpand();
                }
            } else {
                performClick();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (PatchProxy.proxy(new Object[]{ds}, this, quickRedirect, false, 18671).isSupported) {
                return;
            }
            super.updateDrawState(ds);
            // The label is drawn without an underline, in the colour given to configureExpand.
            ds.setUnderlineText(false);
            ds.setColor(textColor);
        }
    };
    private StyleSpan ellipsisStyle;
    private ExpandListener expandListener;

    public BcyEmojiTextView(Context context) {
        super(context);
        init();
    }

    public BcyEmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BcyEmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18674).isSupported) {
            return;
        }
        setOnTouchListener(ClickableSpanTouchHelper::handleTouch);
    }

    /**
     * Only stores the values. A collapsed text that has already been built keeps its old label
     * until the next setText clears it.
     */
    public void configureExpand(String expandText, int textColor, boolean collapsible) {
        this.expandText = expandText;
        this.textColor = textColor;
        this.collapsible = collapsible;
    }

    /**
     * style is a Typeface style constant for StyleSpan. It is applied to the expand label the next
     * time the collapsed text is built.
     */
    public void setEllipsisTextStyle(int style) {
        if (PatchProxy.proxy(new Object[]{new Integer(style)}, this, patchRedirect, false, 18678).isSupported) {
            return;
        }
        this.ellipsisStyle = new StyleSpan(style);
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public float getEmojiLineHeightRatio() {
        return emojiLineHeightRatio;
    }

    public void setEmojiLineHeightRatio(float emojiLineHeightRatio) {
        this.emojiLineHeightRatio = emojiLineHeightRatio;
    }

    public int getEmojiMarginTop() {
        return emojiMarginTop;
    }

    public void setEmojiMarginTop(int emojiMarginTop) {
        this.emojiMarginTop = emojiMarginTop;
    }

    /**
     * A null text becomes empty. Parsing uses the current line height, and collapsedText is
     * cleared so ellipsize builds it again for the new content.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (PatchProxy.proxy(new Object[]{text, type}, this, patchRedirect, false, 18672).isSupported) {
            return;
        }
        if (text == null) {
            text = "";
        }
        fullText = parseEmojis(text, getLineHeight());
        collapsedText = null;
        super.setText(fullText, BufferType.SPANNABLE);
        // If the previous text had been expanded, this restores the line limit. Because
        // collapsedText is null here, the full text stays shown until ellipsize runs.
        collapseContent();
        // Removing any pending task first keeps a single ellipsize run queued.
        removeCallbacks(refreshTask);
        post((refreshTask));
    }

    /**
     * Values of 0 or less, and a repeat of the current value, are ignored. ellipsize is
     * rescheduled only if some text has already been set.
     */
    @Override
    public void setMaxLines(int maxlines) {
        if (PatchProxy.proxy(new Object[]{new Integer(maxlines)}, this, patchRedirect, false, 18675).isSupported) {
            return;
        }
        if (maxlines > 0 && maxlines != this.maxLines) {
            this.maxLines = maxlines;
            super.setMaxLines(maxlines);
            if (fullText != null) {
                removeCallbacks(refreshTask);
                post(refreshTask);
            }
        }
    }

    private void expandContent() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18681).isSupported) {
            return;
        }
        if (!expanded) {
            expanded = true;
            // Calls super so that this.maxLines keeps the collapsed limit, which collapseContent
            // needs in order to restore it.
            super.setMaxLines(Integer.MAX_VALUE);
            super.setText(fullText, BufferType.SPANNABLE);
        }
    }

    private void collapseContent() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18679).isSupported) {
            return;
        }
        if (expanded) {
            expanded = false;
            super.setMaxLines(maxLines);
            if (collapsedText != null) {
                super.setText(collapsedText, BufferType.SPANNABLE);
            }
        }
    }

    /**
     * Builds and shows the collapsed text at most once per setText. It returns early when there is
     * no label, no line limit, no layout yet, or the text fits within maxLines.
     */
    private void ellipsize() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18673).isSupported) {
            return;
        }
        if (fullText != null && expandText != null) {
            if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
                return;
            }
            if (getLayout() == null || getLayout().getLineCount() <= maxLines) {
                return;
            }
            if (collapsedText == null) {
                buildCollapsedText();
                if (collapsedText != null) {
                    super.setText(collapsedText, BufferType.SPANNABLE);
                }
            }
        }
    }

    /**
     * Scans the text for bracketed keys and puts an emoji span over each key that EmojiManager
     * resolves; unknown keys stay as plain text. For example, a height of 40 with a ratio of 2
     * gives 80, and a 64x32 emoji then gets a width of 64*80/32 = 160.
     */
    public Spannable parseEmojis(CharSequence sequence, int height) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{sequence, new Integer(height)}, this, patchRedirect, false, 18682);
        if (patchResult.isSupported) {
            return (Spannable) patchResult.result;
        }
        EmojiManager.getInstance().parseEmojis();
        Spannable result = spannableFactory.newSpannable(sequence);
        Matcher matcher = emojiPattern.matcher(sequence);
        while (matcher.find()) {
            // The lookup key includes the brackets.
            String emojiKey = result.subSequence(matcher.start(), matcher.end()).toString();
            Emoji emoji = EmojiManager.getInstance().getEmojiItem(emojiKey);
            if (emoji != null) {
                int emojiHeight = (int) (height * emojiLineHeightRatio);
                // Keep the emoji's aspect ratio at the scaled height
                int width = emoji.getWidth() * emojiHeight / emoji.getHeight();
                EmojiSpans.EmojiSpanBuilder builder = new EmojiSpans.EmojiSpanBuilder(emoji.getSource())
                        .setSize(width, emojiHeight)
                        .setMargin(0, emojiMarginTop, 0)
                        .setCentered(true);
                Drawable placeholder = EmojiManager.getAppContext()
                        .getResources()
                        .getDrawable(R.drawable.emoji_image_placeholder);
                builder.setPlaceholder(placeholder);
                // Exclusive flags keep text that is later inserted at either edge from joining the
                // emoji span.
                result.setSpan(builder.build(), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    /**
     * Requires a non-null layout, which ellipsize checks first. If the last visible line has room
     * for the label, that whole line is kept; otherwise the text is cut back so the label fits.
     * The result, or null when the text fits, goes into collapsedText.
     */
    private void buildCollapsedText() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18684).isSupported) {
            return;
        }
        Spannable ellipsizeText = null;
        Layout layout = getLayout();
        int lineCount = layout.getLineCount();
        if (lineCount > maxLines) {
            int lastLineIndex = maxLines - 1;
            int lastLineStart = layout.getLineStart(lastLineIndex);
            int lastLineEnd = layout.getLineVisibleEnd(lastLineIndex);
            // One pixel is added to cover the rounding lost when the float width is truncated.
            int expandWidth = (int) (getPaint().measureText(expandText)) + 1;
            Spannable text = fullText;
            if (layout.getLineWidth(lastLineIndex) + expandWidth < layout.getWidth()) {
                ellipsizeText = SpannableStringBuilder.valueOf(text.subSequence(0, lastLineEnd)).append(expandText);
            } else {
                // Cut back to make room for the expand text, without splitting a span on the last line
                int rollbackIndex = lastLineEnd - (expandText.length() + MAX_ROLL_BACK_LEN);
                // Any span overlapping the cut region that starts after the beginning of the last
                // line moves the cut to that span's start, so an emoji is never split; the last
                // such span in array order decides. For example, lastLineEnd 120 with a
                // 6-character label starts the cut at 110.
                Object[] spans = text.getSpans(rollbackIndex, lastLineEnd, Object.class);
                if (spans != null) {
                    for (Object span : spans) {
                        int spanStart = text.getSpanStart(span);
                        if (spanStart > lastLineStart) {
                            rollbackIndex = spanStart;
                        }
                    }
                }
                // Clamped at 0 for short texts where the subtraction goes negative.
                rollbackIndex = Math.max(rollbackIndex, 0);
                ellipsizeText = SpannableStringBuilder.valueOf(text.subSequence(0, rollbackIndex)).append(expandText);
            }
            // The clickable range covers only the appended label. For a label beginning with the
            // ellipsis character, that character is left out; for example, in a 105-character
            // result with a 5-character label, the range starts at 101 instead of 100.
            int expandTextStart = ellipsizeText.length() - expandText.length();
            if (expandText.startsWith("…")) {
                expandTextStart++;
            }
            ellipsizeText.setSpan(expandSpan, expandTextStart, ellipsizeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (ellipsisStyle != null) {
                ellipsizeText.setSpan(ellipsisStyle, expandTextStart, ellipsizeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        collapsedText = ellipsizeText;
    }

    /**
     * Called after the text expands on a tap, and only when the view is collapsible.
     */
    public interface ExpandListener {
        void onExpand();
    }
}
