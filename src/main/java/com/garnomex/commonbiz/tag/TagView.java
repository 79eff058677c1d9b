/*
 * Flows a list of tags left to right as rounded chips, wrapping onto new lines up to a line limit,
 * and reports taps on individual chips. setTlist or setTagList fills the tag list and requests
 * layout. onMeasure walks that list to find the line count and content width, and may rewrite tag
 * names to shortened or "..." forms. onDraw repeats the same flow to place each chip, stores its
 * rect on the tag, and records it as shown; touch handling then hit-tests against those stored
 * rects. Colors and icons come per position from a StyleAdapter, and icon bitmaps are cached by
 * resource id.
 */
package com.garnomex.commonbiz.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义标签 View
 */
public class TagView extends View {

    /**
     * Value in dp. onMeasure adds it once to the measured height, and onDraw shifts chips down and
     * right by half of it, so it is split evenly around the content.
     */
    private static final int ORIGIN_PADDING = 2;

    /**
     * A TagStyle whose borderColor equals this value gets only the stroked outline, with no filled
     * background.
     */
    private static final int DEFAULT_BORDER_COLOR = 0;

    /**
     * Usable row width, set in onMeasure and read by onDraw and minusWord. With infinity on it is
     * Integer.MAX_VALUE, so nothing wraps or truncates.
     */
    private int totalWidth;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int textPaddingLeft;
    private int textPaddingRight;
    private int borderHeight;
    private int borderRadius;
    /**
     * Defaults to Integer.MAX_VALUE. The value 1 selects a separate single-line measuring path
     * that can replace the last fitting tag with "...".
     */
    private int maxLinesCount;
    private int iconPaddingLeft;
    private int iconPaddingRight;
    private int iconWidth;
    private int textSize;
    private boolean isShowIcon;
    private boolean keepHeight;
    private boolean ellipsize;
    /**
     * When true, onMeasure ignores the incoming width and reports the exact width of one unbounded
     * row.
     */
    private boolean infinity;

    private Paint paint;
    private Paint back;
    private Paint imagePaint;
    private Paint rightImagePaint;
    private Paint textPaint;
    /**
     * These rects are reused for every chip on each draw pass instead of being allocated per tag.
     */
    private RectF rectTag = new RectF();
    private RectF rectImage = new RectF();
    private RectF rectIconRight = new RectF();

    /**
     * Rewritten by onMeasure: show_name may be shortened, and in single-line ellipsize mode a
     * whole entry becomes "...".
     */
    private List<TagDetail> tlist = new ArrayList<>();
    /**
     * Tags actually placed by onDraw, in draw order, and used as the impression list.
     */
    private List<TagDetail> showedTagList = new ArrayList<>();

    /**
     * Shared by left and right icons and keyed only by resource id, so the first size rendered for
     * an id is the one reused later.
     */
    private SparseArray<Bitmap> iconCache = new SparseArray<>();

    /**
     * Per-chip appearance: lineColor strokes the outline and borderColor fills the background.
     * Fields set to -1 fall back to the view's attribute dimensions.
     */
    public static class TagStyle {
        public int textColor;
        public int lineColor = DEFAULT_BORDER_COLOR;
        public int iconResId = 0;
        public Bitmap iconBitmap = null;
        /**
         * A value of 0 or more overrides iconPaddingLeft; -1 keeps the view default. The fields
         * below follow the same rule, except rightIconWidth, where any negative value counts as 0.
         */
        public int leftIconPadding = -1;
        public int rightIconPadding = -1;
        public int iconSize = -1;
        public int rightIconWidth = -1;
        public int rightIconResId = 0;
        public int borderColor;

        public TagStyle() {
        }

        public TagStyle(int textColor, int borderColor) {
            this.textColor = textColor;
            this.borderColor = borderColor;
        }

        public TagStyle(int textColor, int borderColor, int lineColor) {
            this.textColor = textColor;
            this.borderColor = borderColor;
            this.lineColor = lineColor;
        }

        public TagStyle(int textColor, int borderColor, int lineColor, int iconResId) {
            this.textColor = textColor;
            this.borderColor = borderColor;
            this.lineColor = lineColor;
            this.iconResId = iconResId;
        }
    }

    private static final String TAG_TYPE_HOT_CHANNEL = "hot_channel";

    /**
     * Returns the same TagStyle object for every position, so all chips share its colors, and any
     * change to that object affects every chip.
     */
    public static class DefaultStyleAdapter implements StyleAdapter {
        private TagStyle style;

        public DefaultStyleAdapter(int textColor, int backColor) {
            this.style = new TagStyle(textColor, backColor);
        }

        public DefaultStyleAdapter(int textColor, int backColor, int lineColor) {
            this.style = new TagStyle(textColor, backColor, lineColor);
        }

        public DefaultStyleAdapter(TagStyle style) {
            this.style = style;
        }

        public DefaultStyleAdapter() {
            this(ContextCompat.getColor(App.context(), R.color.label_text_blue),
                    ContextCompat.getColor(App.context(), R.color.label_blue));
        }

        @Override
        public TagStyle getStyle(int position, String text) {
            return this.style;
        }
    }

    /**
     * Field initializers run before the constructor body, so getAttr always finds this default
     * adapter and writes the XML colors into its style.
     */
    private StyleAdapter styleAdapter = new DefaultStyleAdapter();

    public interface StyleAdapter {
        TagStyle getStyle(int position, String text);
    }

    /**
     * A null or empty list is ignored, leaving the previous tags in place. The tags are cloned and
     * given fresh rects, and show_name is reset to tag_name, so a truncation from an earlier
     * layout is not carried into the new list.
     */
    public void setTlist(List<TagDetail> tags) {
        if (CollectionUtils.nullOrEmpty(tags)) {
            return;
        }
        this.tlist = deepCopy(tags);
        showedTagList = new ArrayList<>();
        for (TagDetail tagDetail : tlist) {
            tagDetail.setShow_name(tagDetail.getTag_name());
        }
        requestLayout();
    }

    /**
     * Builds fresh TagDetail entries from plain strings, with tag_name and show_name set to the
     * same text. A null or empty list leaves the current tags untouched.
     */
    public void setTagList(List<String> tags) {
        if (CollectionUtils.nullOrEmpty(tags)) {
            return;
        }
        if (this.tlist == null) {
            this.tlist = new ArrayList<>();
        }
        this.tlist.clear();
        showedTagList = new ArrayList<>();
        for (String s : tags) {
            TagDetail tagDetail = new TagDetail();
            tagDetail.setTag_name(s);
            tagDetail.setShow_name(s);
            this.tlist.add(tagDetail);
        }
        requestLayout();
    }

    public void setStyleAdapter(StyleAdapter adapter) {
        this.styleAdapter = adapter;
    }

    /**
     * The listener receives the live showedTagList field, not a snapshot, so later draws can still
     * add to it.
     */
    public void setImpressionLogListener(OnImpressionLogListener listener) {
        // onDraw 完成后 showedTagList 中才有元素
        post(() -> listener.onSendImpressionLog(showedTagList));
    }

    public interface OnImpressionLogListener {
        void onSendImpressionLog(List<TagDetail> tagDetails);
    }

    /**
     * Logs one impression event per tag currently in showedTagList, so tags that were never drawn
     * are not reported.
     */
    public void sendImpressionLog(ITrackHandler trackHandler) {
        for (TagDetail tagDetail : showedTagList) {
            EventLogger.log(trackHandler, Event.create("hashtag_impression")
                    .addParams("hashtag_name", tagDetail.getTag_name())
                    .addParams("hashtag_id", tagDetail.getTag_id())
                    .addParams("hashtag_type", tagDetail.getType()));
        }
    }

    /**
     * Each clone gets a new inner Rect, so the copies start with their own hit area rather than
     * sharing the source's.
     */
    private List<TagDetail> deepCopy(List<TagDetail> src) {
        List<TagDetail> dest = new ArrayList<>();
        for (TagDetail tagDetail : src) {
            TagDetail copy = (TagDetail) tagDetail.clone();
            copy.setRect(copy.new Rect());
            dest.add(copy);
        }
        return dest;
    }

    /**
     * No invalidate is issued, so the new radius only appears on the next draw.
     */
    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }

    /**
     * Every constructor runs getAttr before setPaint, because setPaint reads textSize, which
     * getAttr fills in.
     */
    public TagView(Context context) {
        super(context);
        getAttr(context, null);
        setPaint();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttr(context, attrs);
        setPaint();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttr(context, attrs);
        setPaint();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getAttr(context, attrs);
        setPaint();
    }

    /**
     * Runs the same chip-width flow as onDraw but only counts lines and width. Height is lineCount
     * * borderHeight, plus (lineCount - 1) * verticalSpacing, vertical padding and ORIGIN_PADDING.
     * For example, 2 lines with 48px chips and 12px spacing at 2x density give 96 + 12 + 0 + 4 =
     * 112.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Right padding is taken off the limit here, while left padding is the starting x, so
            // a chip fits when its right edge stays inside the padding.
            totalWidth = infinity ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
            int measureWidth = getPaddingLeft();
            int maxLineWidth = 0;
            int lineCount = 1;
            // With no usable width, the loops are skipped and the view reports a single line if
            // there are any tags.
            if (totalWidth > 0) {
                if (maxLinesCount == 1) {
                    for (int position = 0; position < tlist.size(); position++) {
                        final TagDetail t = tlist.get(position);
                        TagStyle tagStyle = styleAdapter.getStyle(position, t.getShow_name());

                        int wordWidth;
                        if (isEventShowIcon(t) || t.showGameIcon) {
                            wordWidth = getIconWidth(t.getTag_name(), textPaint, tagStyle);
                        } else {
                            wordWidth = getTextWidth(t.getTag_name(), textPaint);
                        }
                        // A chip wider than the whole row is shortened with a trailing "..." until
                        // it fits from the left padding.
                        if (wordWidth > totalWidth) {
                            wordWidth = minusWord(t, textPaint, getPaddingLeft());
                        }
                        // A tag marked on an earlier pass ends the row here and counts as a "..."
                        // chip.
                        if (t.isEllipsize()) {
                            measureWidth = measureWidth + getTextWidth("...", textPaint) + horizontalSpacing;
                            break;
                        }

                        // On the first tag that does not fit, the previous tag is turned into a
                        // "..." chip that onDraw stops after. When the overflowing tag is the
                        // first or second one, no tag is marked and the row simply ends.
                        if (wordWidth + measureWidth > totalWidth) {
                            if (ellipsize) {
                                int lastPosition = position - 1;
                                if (lastPosition <= 0) {
                                    break;
                                }
                                TagDetail lastT = tlist.get(lastPosition);
                                lastT.setShow_name("...");
                                lastT.setTag_name("...");
                                lastT.setEllipsize(true);
                                measureWidth = measureWidth + getTextWidth("...", textPaint) + horizontalSpacing;
                                break;
                            } else {
                                break;
                            }
                        }
                        measureWidth = measureWidth + wordWidth + horizontalSpacing;
                    }
                } else {
                    for (int position = 0; position < tlist.size(); position++) {
                        final TagDetail t = tlist.get(position);
                        TagStyle tagStyle = styleAdapter.getStyle(position, t.getShow_name());

                        int wordWidth;
                        if (isEventShowIcon(t) || t.showGameIcon) {
                            wordWidth = getIconWidth(t.getTag_name(), textPaint, tagStyle);
                        } else {
                            wordWidth = getTextWidth(t.getTag_name(), textPaint);
                        }
                        if (wordWidth > totalWidth) {
                            wordWidth = minusWord(t, textPaint, getPaddingLeft());
                        }

                        if (wordWidth + measureWidth > totalWidth) {
                            if (lineCount >= maxLinesCount) {
                                break;
                            }
                            maxLineWidth = Math.max(maxLineWidth, measureWidth);
                            measureWidth = getPaddingLeft();
                            lineCount++;
                        }
                        measureWidth = measureWidth + wordWidth + horizontalSpacing;
                    }
                }
            }
            // measureWidth includes the spacing after the last chip, and maxLineWidth keeps the
            // widest finished line.
            measureWidth = Math.max(measureWidth, maxLineWidth);
            // Only infinity or an AT_MOST parent spec are replaced by the exact content width.
            // EXACTLY and UNSPECIFIED specs pass through unchanged.
            if (infinity) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(measureWidth + getPaddingRight(), MeasureSpec.EXACTLY);
            } else if (MeasureSpec.AT_MOST == MeasureSpec.getMode(widthMeasureSpec)) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(measureWidth + getPaddingRight(), MeasureSpec.EXACTLY);
            }
            // keepHeight reserves one chip line even when there are no tags.
            if (tlist.size() > 0 || keepHeight) {
                setMeasuredDimension(widthMeasureSpec,
                        lineCount * borderHeight +
                                (lineCount - 1) * verticalSpacing +
                                getPaddingTop() +
                                getPaddingBottom() +
                                UIUtils.dip2px(ORIGIN_PADDING, getContext())
                );
            } else {
                setMeasuredDimension(widthMeasureSpec, getPaddingTop() + getPaddingBottom());
            }
        } catch (Exception e) {
            e.printStackTrace();
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * paint strokes the outline 2px wide, back fills the background, and the two image paints draw
     * the left and right icons.
     */
    private void setPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2f);
        paint.setStyle(Paint.Style.STROKE);

        back = new Paint(Paint.ANTI_ALIAS_FLAG);
        back.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);

        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Each dimension falls back to a dp or sp default converted for the current display, and the
     * TypedArray is recycled once every value is read.
     */
    private void getAttr(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagView);
        maxLinesCount = typedArray.getInteger(R.styleable.TagView_t_maxline, Integer.MAX_VALUE);
        horizontalSpacing = (int) typedArray.getDimension(R.styleable.TagView_t_horizontal_spacing, UIUtils.dip2px(6, getContext()));
        verticalSpacing = (int) typedArray.getDimension(R.styleable.TagView_t_vertical_spacing, UIUtils.dip2px(6, getContext()));
        textPaddingLeft = (int) typedArray.getDimension(R.styleable.TagView_t_text_padding_left, UIUtils.dip2px(8, getContext()));
        textPaddingRight = (int) typedArray.getDimension(R.styleable.TagView_t_text_padding_right, UIUtils.dip2px(8, getContext()));
        borderHeight = (int) typedArray.getDimension(R.styleable.TagView_t_border_height, UIUtils.dip2px(24, getContext()));
        borderRadius = (int) typedArray.getDimension(R.styleable.TagView_t_border_radius, UIUtils.dip2px(ORIGIN_PADDING, getContext()));
        iconPaddingLeft = (int) typedArray.getDimension(R.styleable.TagView_t_icon_padding_left, UIUtils.dip2px(6, getContext()));
        iconPaddingRight = (int) typedArray.getDimension(R.styleable.TagView_t_icon_padding_right, UIUtils.dip2px(2, getContext()));
        iconWidth = (int) typedArray.getDimension(R.styleable.TagView_t_icon_width, UIUtils.dip2px(16, getContext()));
        textSize = (int) typedArray.getDimension(R.styleable.TagView_t_text_size, UIUtils.sp2px(12f, getContext()));
        // XML colors are written into the default adapter's shared style; a later setStyleAdapter
        // call replaces them.
        if (styleAdapter instanceof DefaultStyleAdapter) {
            TagStyle tagStyle = ((DefaultStyleAdapter)styleAdapter).style;
            tagStyle.borderColor = typedArray.getColor(R.styleable.TagView_t_border_background, getResources().getColor(R.color.label_blue));
            tagStyle.textColor = typedArray.getColor(R.styleable.TagView_t_text_color, getResources().getColor(R.color.label_text_blue));
            tagStyle.lineColor = typedArray.getColor(R.styleable.TagView_t_line_color, getResources().getColor(R.color.label_blue));
        }
        isShowIcon = typedArray.getBoolean(R.styleable.TagView_t_show_icon, true);
        keepHeight = typedArray.getBoolean(R.styleable.TagView_t_keep_height, false);
        ellipsize = typedArray.getBoolean(R.styleable.TagView_t_ellipsize, false);
        infinity = typedArray.getBoolean(R.styleable.TagView_t_infinity, false);
        typedArray.recycle();
    }

    /**
     * Finds the tag's position by identity to look up its style. It then drops trailing characters
     * one at a time and appends "...", stopping at the first label whose width plus measureWidth
     * is below totalWidth. Only show_name changes.
     */
    private int minusWord(final TagDetail t, Paint paint, int measureWidth) throws Exception {
        int width = 0;
        int position = 0;
        while (position < tlist.size() && tlist.get(position) != t) {
            position++;
        }
        for (int retainLength = 0; retainLength < t.getTag_name().length(); retainLength++) {
            String word = t.getTag_name().substring(0, t.getTag_name().length() - retainLength) + "...";
            // Icon width is used here for "work" tags or tags with any event id, which is a
            // different test from isEventShowIcon.
            if ("work".equals(t.getType()) || !TextUtils.isEmpty(t.getEvent_id())) {
                TagStyle tagStyle = styleAdapter.getStyle(position, t.getShow_name());
                width = getIconWidth(word, paint, tagStyle);
            } else {
                width = getTextWidth(word, paint);
            }
            // When no shortened label fits, show_name is left as it was and the width of the last
            // try, one character plus "...", is returned. An empty name returns 0.
            if (width + measureWidth < totalWidth) {
                t.setShow_name(word);
                break;
            }
        }
        return width;
    }

    /**
     * For example, text measuring 40px with 8dp padding on each side at 2x density gives 16 + 16 +
     * 40 = 72.
     */
    private int getTextWidth(String text, Paint paint) throws Exception {
        float rect = paint.measureText(text);
        return (int) (textPaddingLeft + textPaddingRight + rect);
    }

    /**
     * The chip is laid out as left padding, icon, gap, text and right text padding, plus any right
     * icon width. With the defaults at 2x density and 40px of text: 12 + 4 + 32 + 0 + 40 + 16 =
     * 104.
     */
    private int getIconWidth(String text, Paint paint, TagStyle tagStyle) throws Exception {
        float rect = paint.measureText(text);
        int leftPadding = tagStyle.leftIconPadding >= 0 ? tagStyle.leftIconPadding : iconPaddingLeft;
        int rightPadding = tagStyle.rightIconPadding >= 0 ? tagStyle.rightIconPadding : iconPaddingRight;
        int iconWidth = tagStyle.iconSize >= 0 ? tagStyle.iconSize : this.iconWidth;
        int rightWordWidth = Math.max(tagStyle.rightIconWidth, 0);
        return (int) (leftPadding + rightPadding + iconWidth + rightWordWidth + rect + textPaddingRight);
    }

    /**
     * Repeats the measuring flow to place chips, drawing the fill, outline, left icon and text,
     * and the right icon. It stops early at the line limit or after a "..." chip, so later tags
     * are neither drawn nor added to showedTagList.
     */
    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (tlist.size() > 0) {
                Bitmap iconBitmap = null;
                int loopLimit = 1;
                int top = getPaddingTop() + UIUtils.dip2px(ORIGIN_PADDING, getContext()) / 2;
                int start = getPaddingLeft() + UIUtils.dip2px(ORIGIN_PADDING, getContext()) / 2;
                int left = start;

                for (int position = 0; position < tlist.size(); position++) {
                    TagDetail t = tlist.get(position);
                    TagStyle tagStyle = styleAdapter.getStyle(position, t.getShow_name());
                    boolean isEventShowIcon = isEventShowIcon(t);
                    int rectWidth;
                    if (isEventShowIcon || t.showGameIcon) {
                        iconBitmap = getDrawableLeft(tagStyle, t);
                        rectWidth = getIconWidth(t.getTag_name(), textPaint, tagStyle);
                    } else {
                        rectWidth = getTextWidth(t.getTag_name(), textPaint);
                    }
                    paint.setColor(tagStyle.lineColor);
                    textPaint.setColor(tagStyle.textColor);
                    // The first check shortens any chip wider than the row. The second one
                    // shortens the first chip if it overflows from its starting x.
                    if (rectWidth > totalWidth && totalWidth > 0) {
                        rectWidth = minusWord(t, textPaint, start);
                    }
                    if (position == 0 && (left + rectWidth) > totalWidth && totalWidth > 0) {
                        rectWidth = minusWord(t, textPaint, start);
                    }
                    // On wrapping, top moves down one line. If the line limit is already reached,
                    // drawing ends here.
                    if ((left + rectWidth) > totalWidth && totalWidth > 0) {
                        top = top + borderHeight + verticalSpacing;
                        if (loopLimit == maxLinesCount) {
                            return;
                        } else {
                            loopLimit += 1;
                        }
                        left = start;
                    }
                    rectTag.set(left, top, left + rectWidth, top + borderHeight);

                    // Baseline that centers the text vertically. For a rect from 0 to 48 with font
                    // top -28 and bottom 7, y = (48 - 7 + 28) / 2 = 34.5.
                    float y = (rectTag.bottom + rectTag.top - textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top) / 2;

                    if (tagStyle.borderColor != DEFAULT_BORDER_COLOR) {
                        back.setColor(tagStyle.borderColor);
                        canvas.drawRoundRect(rectTag, borderRadius, borderRadius, back);
                    }

                    canvas.drawRoundRect(rectTag, borderRadius, borderRadius, paint);

                    if (isEventShowIcon || t.showGameIcon) {
                        int leftPadding = tagStyle.leftIconPadding >= 0 ? tagStyle.leftIconPadding : iconPaddingLeft;
                        int rightPadding = tagStyle.rightIconPadding >= 0 ? tagStyle.rightIconPadding : iconPaddingRight;
                        int iconWidth = tagStyle.iconSize >= 0 ? tagStyle.iconSize : this.iconWidth;
                        int rightWordWidth = Math.max(tagStyle.rightIconWidth, 0);
                        // Centers the icon in the chip: with borderHeight 48, icon 32 and top 0,
                        // the icon spans 8 to 40.
                        int targetTop = Math.round((float) borderHeight / 2) + top - Math.round((float) iconWidth / 2);
                        rectImage.set(left + leftPadding, targetTop, left + leftPadding + iconWidth, targetTop + iconWidth);
                        if (iconBitmap != null) {
                            canvas.drawBitmap(iconBitmap, null, rectImage, imagePaint);
                        }
                        // Text starts after the left padding, the icon and the gap, which matches
                        // the order summed in getIconWidth.
                        canvas.drawText(t.getShow_name(), left + leftPadding + rightPadding + iconWidth, y, textPaint);
                    } else {
                        canvas.drawText(t.getShow_name(), left + textPaddingLeft, y, textPaint);
                    }

                    // The right icon is drawn inside the chip, rightIconWidth square and 6dp in
                    // from the chip's right edge.
                    if (tagStyle.rightIconResId > 0) {
                        Bitmap rightIconBitmap = getDrawableRight(tagStyle);
                        if (rightIconBitmap != null) {
                            int rightIconLeft = (int) rectTag.right - tagStyle.rightIconWidth - UIUtils.dip2px(6, App.context());
                            int targetTop = Math.round((float) borderHeight / 2) + top - Math.round((float) tagStyle.rightIconWidth / 2);
                            rectIconRight.set(rightIconLeft,
                                    targetTop,
                                    rightIconLeft + tagStyle.rightIconWidth,
                                    targetTop + tagStyle.rightIconWidth);
                            canvas.drawBitmap(rightIconBitmap, null, rectIconRight, rightImagePaint);
                        }
                    }
                    // The list is appended to across draws until a new tag list is set. reset()
                    // does not empty it.
                    if (!showedTagList.contains(t)) {
                        showedTagList.add(t);
                    }
                    // The next chip starts after this chip plus horizontalSpacing, mirroring how
                    // onMeasure advances measureWidth.
                    left = left + rectWidth + horizontalSpacing;
                    t.setRect(rectTag);
                    // Only tags marked in onMeasure's single-line branch carry this flag, so
                    // drawing ends right after the "..." chip.
                    if (ellipsize && t.isEllipsize()) {
                        return;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Operator precedence makes the isShowIcon attribute gate only the "work" and event-id cases.
     * Meta tags and tags flagged to show an icon get one even when the attribute is off, and an
     * event id of "0" counts as none.
     */
    private boolean isEventShowIcon(TagDetail t) {
        return isShowIcon && ("work".equals(t.getType()) ||
                !TextUtils.isEmpty(t.getEvent_id()) && !"0".equals(t.getEvent_id()))
                || t.isMetaTag() || t.isShowIcon();
    }

    private OnTagClickListener tagClickListener;

    /**
     * With no click listener, every event returns false and the touch passes to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (tagClickListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    setClick(x, y);
                    break;
                // Returning true only when the press lands inside a stored tag rect is what lets
                // this view receive the matching ACTION_UP. A press elsewhere returns false and
                // the rest of the gesture goes elsewhere.
                case MotionEvent.ACTION_DOWN:
                    for (TagDetail tagDetail : tlist) {
                        if (x >= tagDetail.getRect().left && x <= tagDetail.getRect().right &&
                                y >= tagDetail.getRect().top && y <= tagDetail.getRect().bottom) {
                            return true;
                        }
                    }
                    return false;
                default:
                    break;
            }
        }
        return false;
    }

    public interface OnTagClickListener {
        void onClick(TagDetail tagDetail);
    }

    public void setTagViewClick(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    /**
     * Only the first non-meta tag whose rect contains the point is reported. Meta tags are
     * skipped, so tapping one fires nothing for it.
     */
    private void setClick(float x, float y) {
        for (TagDetail tagDetail : tlist) {
            if (x < tagDetail.getRect().left || x > tagDetail.getRect().right || y < tagDetail.getRect().top || y > tagDetail.getRect().bottom)
                continue;
            if (tagDetail.isMetaTag()) {
                continue;
            }
            tagClickListener.onClick(tagDetail);
            break;
        }
    }

    /**
     * 左侧 Drawable
     *
     * @param detail 标签内容
     */
    private Bitmap getDrawableLeft(TagStyle tagStyle, TagDetail detail) {
        // Order of choice: the style's bitmap is used as is, then the style's resource id, then a
        // default picked from the tag type. The "hot_channel" type gets no icon.
        Drawable drawable;
        Bitmap bitmap = null;
        int resId = 0;
        boolean isGame = false;

        if (tagStyle.iconBitmap == null && tagStyle.iconResId == 0) {
            String type = detail.getType();
            isGame = "game".equals(type);
            if (TAG_TYPE_HOT_CHANNEL.equals(type)) {
                return null;
            } else if ("work".equals(type)){
                resId = R.drawable.d_ic_sys_origin;
            } else if (isGame) {
                resId = R.drawable.d_ic_sys_game;
            } else {
                resId = R.drawable.d_ic_sys_activity;
            }
        } else if (tagStyle.iconBitmap != null) {
            return tagStyle.iconBitmap;
        } else {
            resId = tagStyle.iconResId;
        }
        bitmap = iconCache.get(resId);
        if (bitmap != null) {
            return bitmap;
        }
        // Only the type-based defaults are tinted with label_text_blue; an explicit iconResId
        // passes Integer.MIN_VALUE instead.
        drawable = WidgetUtil.getDrawable(resId,
                tagStyle.iconResId == 0
                        ? R.color.label_text_blue
                        : Integer.MIN_VALUE);
        if (null != drawable) {
            // Game icons are rendered at 13dp. Other icons use the style's iconSize when it is
            // positive, otherwise 16dp. When no drawable is returned, the resource is decoded
            // directly at its own size.
            int size = isGame ? UIUtils.dip2px(13, App.context()) :
                    tagStyle.iconSize > 0 ? tagStyle.iconSize : UIUtils.dip2px(16, App.context());
            bitmap = WidgetUtil.drawableToBitmap(drawable, size, size);
        } else {
            bitmap = BitmapFactory.decodeResource(App.context().getResources(), resId);
        }
        iconCache.put(resId, bitmap);
        return bitmap;
    }

    /**
     * 右侧 Drawable
     *
     * @param tagStyle 标签样式
     */
    private Bitmap getDrawableRight(TagStyle tagStyle) {
        // Shares iconCache with the left icons, so a right icon whose id matches a left icon
        // reuses that bitmap.
        int resId = tagStyle.rightIconResId;
        Bitmap bitmap = iconCache.get(resId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = WidgetUtil.getDrawable(resId, R.color.D_P50);
        if (null != drawable) {
            // Sized from the style's iconSize, not rightIconWidth; rightIconWidth only sets the
            // drawing rect.
            int size = tagStyle.iconSize;
            bitmap = WidgetUtil.drawableToBitmap(drawable, size, size);
        } else {
            bitmap = BitmapFactory.decodeResource(App.context().getResources(), resId);
        }
        iconCache.put(resId, bitmap);
        return bitmap;
    }

    /**
     * 外部更新指定位置标签的左侧图标
     */
    public void updateLeftIconByIndex(int index, Bitmap icon) {
        // Sets the bitmap on the style object the adapter returns for this index, looked up with a
        // null text. With DefaultStyleAdapter that object is shared, so every chip's left icon
        // changes. Only a redraw is requested, with no new measure.
        TagStyle tagStyle = styleAdapter.getStyle(index, null);
        tagStyle.iconBitmap = icon;
        invalidate();
    }

    /**
     * Clears the tags and requests layout; with an empty list and keepHeight off, the view then
     * measures to its vertical padding only.
     */
    public void reset() {
        tlist.clear();
        requestLayout();
    }

}
