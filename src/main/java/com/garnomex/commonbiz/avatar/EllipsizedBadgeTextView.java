/*
 * A TextView that can draw a square badge bitmap after its text, and shortens the text with "..."
 * when text, margin and badge do not fit. showBadge and hideBadge flip badgeVisible and request a
 * new layout. onMeasure then either puts back the untruncated text, or runs measureSize for height
 * and then width; these passes size the badge, place it at badgeX and may call truncateText.
 * Truncated text is written through setTextInternal, so the setText override keeps originalText as
 * the caller's text. onDraw paints the badge from badgeX and badgeWidth, then the text.
 */
package com.garnomex.commonbiz.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garnomex.commbizwidget.R;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 文本后可展示标签图标的TextView。文字过长时末尾会用 ... 截断，为图标留出位置
 */
public class EllipsizedBadgeTextView extends AppCompatTextView {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Decoded once in initBadge and scaled into badgeRect on every draw.
     */
    private Bitmap badgeBitmap;
    /**
     * Side length in pixels of the square badge; only the height pass of measureSize sets it, so
     * it stays 0 until the first measure with the badge visible.
     */
    private int   badgeWidth;
    /**
     * Gap in pixels between the end of the text and the badge, 4dp.
     */
    private int   badgeMargin;
    /**
     * Bounds width of the current text from the last measure; truncateText compares against it to
     * decide whether any shortening is needed.
     */
    private int textWidth;
    private int edgeGap;
    private int gapWidth;
    /**
     * Filled by getFontHeight on each measure and used for the badge size when the height is not
     * EXACTLY.
     */
    private int fontHeight;
    /**
     * Shared scratch rect: measureSize fills it with text bounds, and onDraw overwrites all four
     * sides with the badge's target, so neither relies on the other's values.
     */
    private Rect badgeRect;
    /**
     * Offset in pixels of the badge's left edge from the view's left edge.
     */
    private int badgeX;
    private boolean badgeVisible;
    /**
     * Width cap of 200dp, used when the width spec is not EXACTLY.
     */
    private int maxWidth;

    // 是否需要保存#setText的文本，只保存截取前的文本
    private boolean captureText = true;
    /**
     * Holds the text as last set by a caller, before any truncation. onMeasure puts it back whenever
     * the badge is hidden. Field initializers run only after super(), so a setText made while TextView
     * itself is being built is recorded by the constructor.
     */
    private CharSequence originalText;    // 保存原始数据
    public EllipsizedBadgeTextView(Context context) {
        this(context, null);
    }

    public EllipsizedBadgeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizedBadgeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        originalText = getText();

        initBadge(context, attrs, defStyle);
    }

    private void initBadge(Context context, AttributeSet attrs, int defStyle) {
        // Each method here (not the constructors) opens with this PatchProxy check and returns at
        // once, skipping its body, when the result reports isSupported.
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyle)}, this, changeQuickRedirect, false, 17476).isSupported) return;
        badgeRect = new Rect();
        // 最大宽度为 200
        maxWidth = UIUtils.dip2px(200, context);
        badgeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.byx_second_level);
        badgeMargin = UIUtils.dip2px(4, context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 17477).isSupported) return;
        // When hidden, the full text is set back before measuring, undoing any earlier truncation;
        // captureText is true here, so originalText is just stored again.
        if (!badgeVisible) {
            setText(originalText);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int widthValue = MeasureSpec.getSize(widthMeasureSpec);
        int heightValue = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 先测量高度，得到图标大小后再计算宽度
        int height = heightValue;
        // Height goes first because the height pass sets badgeWidth, which the width pass needs to
        // decide whether the badge fits.
        height = measureSize(height, heightMode, 1);

        int width = widthValue;
        width = measureSize(width, mode, 0);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 17481).isSupported) return;
        // The rect is rebuilt on each draw because measureSize reuses badgeRect for text bounds.
        // The bitmap is scaled into a badgeWidth square at the top of the view, badgeX pixels from
        // the left, and is painted before super.onDraw, so the text lands over it where they
        // overlap.
        if (badgeVisible) {
            // 绘制切片，此时又需要知道图片的位置/坐标
            badgeRect.left = badgeX;
            badgeRect.right = badgeX + badgeWidth;
            badgeRect.top = 0;
            badgeRect.bottom = badgeWidth;
            canvas.drawBitmap(badgeBitmap, null, badgeRect, getPaint());
        }

        // 绘制文本
        super.onDraw(canvas);
    }

    /**
     * type 0 is the width pass and type 1 the height pass; measureSpec here already holds the
     * spec's size, not a packed spec. Both passes first record the current text width and the font
     * height.
     */
    private int measureSize(int measureSpec, int mode, int type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{measureSpec, mode, new Integer(type)}, this, changeQuickRedirect, false, 17472);
        if (proxyResult.isSupported) return (int) proxyResult.result;
        int size = 0;
        int text_width = 0;
        // This is getText(), which after a truncation is the shortened text, not originalText.
        String tip = getText().toString();
        // 得到字符的像素宽
        getPaint().getTextBounds(tip, 0, tip.length(), badgeRect);
        // Width of text to be drawn according the number of pixels in its caption.
        text_width = badgeRect.width();
        textWidth = text_width;
        fontHeight = getFontHeight();
        if (mode == MeasureSpec.EXACTLY) {
            if (type == 0) {
                // E.g. size 300, text 250, badgeMargin 12, badgeWidth 50: 312 > 300, so with a 2dp
                // inset of 6 px badgeX = 300 - 50 - 6 = 244 and the text is cut to 232 px; with
                // text 200, 262 fits and badgeX = 212.
                if (text_width + badgeMargin + badgeWidth <= measureSpec) {       // 独一的 icon 足够
                    badgeX = text_width + badgeMargin;                            // 这时 icon 在空列之后，不需要计算
                    return measureSpec;
                } else {
                    // 要截断，重新计算 icon - padding - margin
                    badgeX = measureSpec - badgeWidth - UIUtils.dip2px(2, getContext());        // icon 在上限中的位置
                    int maxTextW = badgeX - badgeMargin;                                        // 最大的文本宽
                    truncateText(maxTextW);
                    return measureSpec;
                }
            } else if (type == 1) {
                // 这里其实是 exactly 时，heightMode
                badgeWidth = measureSpec;
                size = measureSpec;
                return size;
            }
        }
        if (type == 0) {
            // Without an exact width the view takes the whole 200dp cap, or the spec size if
            // smaller, even when text plus badge are narrower.
            size = mode == MeasureSpec.UNSPECIFIED ? maxWidth : Math.min(measureSpec, maxWidth);
            if (text_width + badgeMargin + badgeWidth <= size) {       // 独一的 icon 足够
                badgeX = text_width + badgeMargin;                          // 这时 icon 在空列之后，不需要计算
            } else {
                // 要截断，重新计算 icon - padding - margin
                badgeX = size - badgeWidth - UIUtils.dip2px(2, getContext());        // icon 在上限中的位置
                int maxTextW = badgeX - badgeMargin;                                        // 最大的文本宽
                truncateText(maxTextW);
            }

        } else if (type == 1) {
            // icon 是一个正方形，边长为字体高度加 1dp
            size = UIUtils.dip2px(1, getContext()) + fontHeight;
            badgeWidth = size;
        }

        return size;
    }

    /**
     * Keeps the longest prefix whose summed char widths fit in maxTextWidth minus the width of
     * "...", then appends "...". E.g. maxTextWidth 232, "..." 22 wide, chars 30 px each: 7 chars
     * sum to 210, which is not above 210, and the 8th gives 240, so lastIndex is 6 and 7 chars
     * plus "..." remain.
     */
    private void truncateText(int maxTextWidth) {
        if (PatchProxy.proxy(new Object[]{new Integer(maxTextWidth)}, this, changeQuickRedirect, false, 17479).isSupported) return;
        // Nothing happens when the measured text already fits.
        if (maxTextWidth < textWidth) {
            Rect terminalRect = new Rect();
            getPaint().getTextBounds("...", 0, 3, terminalRect);
            // 终端符号 '...' 的宽度
            int maxTextC = maxTextWidth - terminalRect.width();
            int len = getText().length();
            float[] widths = new float[len];
            // 得到字符的像素宽
            getPaint().getTextWidths(getText().toString(), widths);
            float textL = 0;
            // 最后一个能放下的字符下标
            int lastIndex = -1;

            for (int i = 0; i < len; i++) {
                textL += widths[i];

                if (textL > maxTextC) {
                    break;
                }
                lastIndex++;
            }
            // If not even the first character fits, lastIndex stays -1 and the text is left as it
            // is.
            if (lastIndex >= 0) {
                StringBuffer newText = new StringBuffer();
                String temp = getText().toString();
                for (int j = 0; j <= lastIndex; j++) {
                    newText.append(temp.charAt(j));
                }
                // setTextInternal leaves originalText untouched, so hiding the badge can restore
                // the full text; setMaxLines(1) keeps the result to one line.
                setTextInternal(newText.append("...").toString(), true);
                setMaxLines(1);
            }
        }
    }

    /**
     * 展示标签
     */
    public void showBadge() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17474).isSupported) return;
        // requestLayout makes onMeasure redo badge placement and truncation; invalidate redraws
        // with the badge.
        badgeVisible = true;
        invalidate();
        requestLayout();
    }

    /**
     * 隐藏标签
     */
    public void hideBadge() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17480).isSupported) return;
        // The next onMeasure sees badgeVisible false and restores originalText.
        badgeVisible = false;
        invalidate();
        requestLayout();
    }

    /**
     * Clears captureText just before one setText call; the override sets it back to true
     * afterwards, so only this write bypasses originalText.
     */
    private void setTextInternal(CharSequence charSequence, boolean b) {
        if (PatchProxy.proxy(new Object[]{charSequence, new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17478).isSupported) return;
        captureText = false;
        setText(charSequence, BufferType.NORMAL);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (PatchProxy.proxy(new Object[]{text, type}, this, changeQuickRedirect, false, 17475).isSupported) return;
        super.setText(text, type);

        // Every setText from outside is captured. Truncation through setTextInternal leaves
        // originalText as it was.
        if (captureText) {
            originalText = text;
        }
        // Reset after every call, so the skip from setTextInternal never carries over to a later
        // caller's setText.
        captureText = true;
    }

    /**
     * Font height from top to descent, rounded up, plus 2 px: top -30.4 and descent 8.1 give
     * ceil(38.5) + 2 = 41.
     */
    private int getFontHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17473);
        if (proxyResult.isSupported) return (int) proxyResult.result;
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }


}
