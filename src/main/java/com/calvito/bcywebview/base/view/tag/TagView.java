/*
 * Draws a list of TagDetail items as rounded, outlined labels that flow into rows, and reports
 * taps on them. setTlist stores clones of the tags, and onMeasure sums label widths to find the
 * view width and the number of rows. onDraw repeats the same width rules to paint each label and
 * passes its bounds to the tag through setRect; onTouchEvent hit-tests them through getRect. While
 * showIcons is set, tags with a work value or an event id other than "0" get an icon before the
 * text. In single-line mode, overflow ends the row and may turn the previous label into "...".
 */
package com.calvito.bcywebview.base.view.tag;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calvito.bcywebview.R;
import com.garnomex.lib.base.utils.UIUtils;
import com.calvito.bcywebview.utils.string.StringUtils;

import de.greenrobot.daoexample.model.TagDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagView extends View {


    private RectF tagRect = new RectF();
    private RectF iconRect = new RectF();
    private TagClickListener tagClickListener;
    private static final int MODE_NONE = 0;
    /**
     * Only a maxLinesMode of 1 changes behavior, giving a single row; any other value lets labels
     * wrap. maxWidth is the right edge of the content in view coordinates, or Integer.MAX_VALUE
     * when unlimitedWidth is set; onMeasure sets it, and onDraw and ellipsizeTag read it.
     */
    private int maxLinesMode, tagSpacing, lineSpacing, maxWidth;
    /**
     * Recomputed on each onMeasure and used only for the measured height.
     */
    private int rowCount = 1;
    private int textPaddingStart, textPaddingEnd, tagHeight, cornerRadius;
    private int backgroundColor, iconStart, iconTextGap, iconSize, textSize;
    private int strokeColor, textColor, workStrokeColor, eventStrokeColor, workTextColor, eventTextColor;
    private int workIconRes, eventIconRes;
    private boolean showIcons, showWhenEmpty, ellipsizeEnabled, unlimitedWidth;
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint textPaint;
    private Paint iconPaint;

    /**
     * Decoded once in the constructors from the resource ids that readAttributes stored.
     */
    private Bitmap workBitmap;
    private Bitmap eventBitmap;

    private List<TagDetail> tags = new ArrayList<>();

    /**
     * Stroke width in pixels for strokePaint; the measure and draw code also converts it with
     * dip2px for offsets and extra height.
     */
    private static final int STROKE_WIDTH = 2;

    public TagView(Context context) {
        super(context);
        // With null attrs every attribute takes its default. readAttributes must run first,
        // because initPaints and loadBitmaps read textSize, backgroundColor and the icon ids.
        readAttributes(context, null);
        initPaints();
        loadBitmaps();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
        loadBitmaps();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
        loadBitmaps();
    }

    @TargetApi(21)
    public TagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initPaints();
        loadBitmaps();
    }

    public void setTlist(List<TagDetail> list) {
        // Show names are reset to the full tag names, so an ellipsis from an earlier list does not
        // carry over.
        tags = copyTags(list);
        for (TagDetail tagDetail : tags) {
            tagDetail.setShow_name(tagDetail.getTag_name());
        }
        requestLayout();
    }

    private List<TagDetail> copyTags(List<TagDetail> list) {
        List<TagDetail> revTags = new ArrayList<>();
        for (TagDetail tagDetail : list) {
            TagDetail temp = (TagDetail) tagDetail.clone();
            temp.setRect(temp.new Rect());
            revTags.add(temp);
        }
        return revTags;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (tags.size() > 0) {
                // Labels start half a stroke width inside the padding, so the outline drawn on the
                // rect edge is not clipped at the top and left.
                int yOffset = getPaddingTop() + UIUtils.dip2px(STROKE_WIDTH, getContext()) / 2;
                int xOffset = getPaddingLeft() + UIUtils.dip2px(STROKE_WIDTH, getContext()) / 2;
                int currentXOffset = xOffset;
                Bitmap icon = null;
                for (TagDetail tagDetail : tags) {
                    int tagWidth;

                    // A work value takes priority over an event id. Event labels keep the plain
                    // stroke and text colors and only swap in the event icon.
                    if (showIcons && (!TextUtils.isEmpty(tagDetail.getWork())
                            || (!TextUtils.isEmpty(tagDetail.getEvent_id()) && !StringUtils.isEqual(tagDetail.getEvent_id(), "0")))) {
                        if (!TextUtils.isEmpty(tagDetail.getWork())) {
                            strokePaint.setColor(workStrokeColor);
                            textPaint.setColor(workTextColor);
                            icon = workBitmap;
                        } else {
                            strokePaint.setColor(strokeColor);
                            textPaint.setColor(textColor);
                            icon = eventBitmap;
                        }
                        tagWidth = measureWorkTagWidth(tagDetail.getTag_name(), textPaint);

                    } else {
                        tagWidth = measureTextWidth(tagDetail.getTag_name(), textPaint);

                        strokePaint.setColor(strokeColor);
                        textPaint.setColor(textColor);
                    }

                    // Shortens the text until it fits a row starting at the left edge, since a
                    // label wider than maxWidth fits on no row.
                    if (tagWidth > maxWidth && maxWidth > 0) {
                        tagWidth = ellipsizeTag(tagDetail, textPaint, xOffset);
                    }

                    // maxWidth comes from the last onMeasure, so correct wrapping depends on a
                    // measure pass having run first.
                    if ((tagWidth + currentXOffset > maxWidth) && (maxWidth > 0)) {
                        currentXOffset = xOffset;
                        yOffset += tagHeight + lineSpacing;
                        // Single-line mode stops at the first wrap
                        if (maxLinesMode == 1) {
                            break;
                        }
                    }

                    tagRect.set(currentXOffset, yOffset, tagWidth + currentXOffset, tagHeight + yOffset);
                    // Centers the text vertically: a rect from 0 to 40 with a font top of -20 and
                    // bottom of 5 gives (40 - 5 + 20) / 2 = 27.5 as the baseline.
                    float textBaseLine = (tagRect.bottom + tagRect.top - textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top) / 2;
                    // A fully transparent background color skips the fill.
                    if (backgroundColor != 0x00000000) {
                        canvas.drawRoundRect(tagRect, cornerRadius, cornerRadius, fillPaint);
                    }
                    canvas.drawRoundRect(tagRect, cornerRadius, cornerRadius, strokePaint);

                    if (showIcons && (!TextUtils.isEmpty(tagDetail.getWork()) || (!TextUtils.isEmpty(tagDetail.getEvent_id()) && !StringUtils.isEqual(tagDetail.getEvent_id(), "0")))) { //Event or work icon
                        // Integer division happens before rounding; tagHeight 72 and iconSize 30
                        // put the icon 36 - 15 = 21 px below the label top, centering it.
                        int rectTop = yOffset + Math.round(tagHeight / 2) - Math.round(iconSize / 2);
                        iconRect.set(currentXOffset + iconStart, rectTop, currentXOffset + iconStart + iconSize, rectTop + iconSize);
                        if (icon != null) {
                            canvas.drawBitmap(icon, null, iconRect, iconPaint);
                        }
                        canvas.drawText(tagDetail.getShow_name(), currentXOffset + iconStart + iconSize + iconTextGap, textBaseLine, textPaint);
                    } else {  //Tag
                        // Plain labels start the text after textPaddingStart, matching
                        // measureTextWidth.
                        canvas.drawText(tagDetail.getShow_name(), currentXOffset + textPaddingStart, textBaseLine, textPaint);

                    }
                    currentXOffset += tagWidth + tagSpacing;
                    // Gives the tag the label bounds that onTouchEvent later reads through
                    // getRect.
                    tagDetail.setRect(tagRect);
                    // When ellipsizing is on, a tag flagged as the ellipsis is the last one drawn.
                    if (ellipsizeEnabled && tagDetail.isEllipsize()) {
                        break;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            rowCount = 1;
            // Only the right padding is subtracted because xOffset starts at the left padding; a
            // 310 px spec with 10 px padding on each side gives maxWidth 300, so rows run from x
            // 10 to 300.
            maxWidth = (unlimitedWidth) ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
            int xOffset = getPaddingLeft();
            int maxRowWidth = 0;
            // A maxWidth of 0 or less skips row building, leaving one row and xOffset at the left
            // padding.
            if (maxWidth > 0) {

                if (maxLinesMode == 1) {
                    rowCount = 1;
                    for (int i = 0; i < tags.size(); i++) {
                        TagDetail tagDetail = tags.get(i);
                        int tagWidth;

                        if (showIcons && (!TextUtils.isEmpty(tagDetail.getWork()) || (!TextUtils.isEmpty(tagDetail.getEvent_id()) && !StringUtils.isEqual(tagDetail.getEvent_id(), "0")))) {
                            tagWidth = measureWorkTagWidth(tagDetail.getTag_name(), textPaint);
                        } else {
                            tagWidth = measureTextWidth(tagDetail.getTag_name(), textPaint);
                        }
                        if (tagWidth > maxWidth) {
                            tagWidth = ellipsizeTag(tagDetail, textPaint, getPaddingLeft());
                        }

                        // A tag flagged as the ellipsis on an earlier pass ends the row, reserving
                        // room for the "..." label.
                        if (tagDetail.isEllipsize()) {
                            xOffset += tagSpacing + measureTextWidth("...", textPaint);
                            break;
                        }
                        if (tagWidth + xOffset > maxWidth) {
                            // The test i - 1 > 0 requires the overflowing tag to be at index 2 or
                            // later, so the first tag is never turned into "...". The change is
                            // made to the tag in tags itself, so later passes see it.
                            if (ellipsizeEnabled && i - 1 > 0) {
                                TagDetail rTag = tags.get(i - 1);
                                rTag.setShow_name("...");
                                rTag.setTag_name("...");
                                rTag.setEllipsize(true);
                                xOffset += tagSpacing + measureTextWidth("...", textPaint);
                            }
                            break;
                        }
                        xOffset += tagWidth + tagSpacing;
                    }
                } else {
                    for (TagDetail tagDetail : tags) {
                        int tagWidth;

                        if (showIcons && (!TextUtils.isEmpty(tagDetail.getWork()) || (!TextUtils.isEmpty(tagDetail.getEvent_id()) && !StringUtils.isEqual(tagDetail.getEvent_id(), "0")))) {
                            tagWidth = measureWorkTagWidth(tagDetail.getTag_name(), textPaint);
                        } else {
                            tagWidth = measureTextWidth(tagDetail.getTag_name(), textPaint);
                        }

                        if (tagWidth > maxWidth) {
                            tagWidth = ellipsizeTag(tagDetail, textPaint, getPaddingLeft());
                        }

                        // Example with maxWidth 300, left padding 10, tagSpacing 12 and widths
                        // 120, 130 and 100: x goes 10, 142, 284. Since 100 + 284 exceeds 300, the
                        // row ends at 284, x restarts at 10, and it reaches 122 on row 2.
                        if (tagWidth + xOffset > maxWidth) {
                            maxRowWidth = Math.max(maxRowWidth, xOffset);
                            xOffset = getPaddingLeft();
                            rowCount++;
                        }
                        xOffset += tagWidth + tagSpacing;
                    }
                }
            }
            // The widest row end wins, 284 in that example including the trailing tagSpacing. An
            // AT_MOST or unlimited width then becomes exactly 284 plus right padding, 294.
            xOffset = Math.max(xOffset, maxRowWidth);
            if (unlimitedWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(xOffset + getPaddingRight(), MeasureSpec.EXACTLY);
            } else if (MeasureSpec.AT_MOST == MeasureSpec.getMode(widthMeasureSpec)) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(xOffset + getPaddingRight(), MeasureSpec.EXACTLY);
            }
            // With no tags and showWhenEmpty off, the height is just the padding.
            if (tags.size() <= 0 && !showWhenEmpty) {
                setMeasuredDimension(widthMeasureSpec, getPaddingTop() + getPaddingBottom());
            } else {
                // Example: tagHeight 72, lineSpacing 18, two rows, no padding and a 6 px stroke
                // allowance give 144 + 18 + 6 = 168.
                setMeasuredDimension(widthMeasureSpec, (tagHeight * rowCount) + (lineSpacing * (rowCount - 1)) + getPaddingTop() + getPaddingBottom() + UIUtils.dip2px(STROKE_WIDTH, getContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }

    }

    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(STROKE_WIDTH);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(backgroundColor);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void loadBitmaps() {
        workBitmap = BitmapFactory.decodeResource(getResources(), workIconRes);
        eventBitmap = BitmapFactory.decodeResource(getResources(), eventIconRes);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagView);
        // Indices are positions in the TagView styleable, and dip2px defaults scale with screen
        // density. maxLinesMode defaults to Integer.MAX_VALUE, which means multiple rows.
        maxLinesMode = ta.getInteger(0, Integer.MAX_VALUE);
        tagSpacing = (int) ta.getDimension(1, UIUtils.dip2px(6, getContext()));
        lineSpacing = (int) ta.getDimension(2, UIUtils.dip2px(6, getContext()));
        textPaddingStart = (int) ta.getDimension(4, UIUtils.dip2px(10, getContext()));
        textPaddingEnd = (int) ta.getDimension(5, UIUtils.dip2px(10, getContext()));
        tagHeight = (int) ta.getDimension(3, UIUtils.dip2px(24, getContext()));
        cornerRadius = (int) ta.getDimension(6, UIUtils.dip2px(2, getContext()));
        iconStart = (int) ta.getDimension(8, UIUtils.dip2px(8, getContext()));
        iconTextGap = (int) ta.getDimension(9, UIUtils.dip2px(4, getContext()));
        backgroundColor = ta.getColor(7, getResources().getColor(R.color.label_blue));
        iconSize = (int) ta.getDimension(10, UIUtils.dip2px(10, getContext()));
        textSize = (int) ta.getDimension(11, UIUtils.dip2px(12.0F, getContext()));
        strokeColor = ta.getColor(12, getResources().getColor(R.color.label_blue));
        textColor = ta.getColor(13, getResources().getColor(R.color.label_text_blue));
        // The work and event stroke colors read index 12, the same as strokeColor, so all three
        // hold the same value.
        workStrokeColor = ta.getColor(12, getResources().getColor(R.color.label_blue));
        eventStrokeColor = ta.getColor(12, getResources().getColor(R.color.label_blue));
        workTextColor = ta.getColor(16, getResources().getColor(R.color.label_text_blue));
        eventTextColor = ta.getColor(17, getResources().getColor(R.color.label_text_blue));
        workIconRes = ta.getResourceId(18, R.drawable.origin_work);
        eventIconRes = ta.getResourceId(19, R.drawable.event_blue);
        showIcons = ta.getBoolean(20, true);
        showWhenEmpty = ta.getBoolean(21, false);
        ellipsizeEnabled = ta.getBoolean(22, false);
        unlimitedWidth = ta.getBoolean(23, false);
        ta.recycle();
    }

    /**
     * Tries the name with 0, 1, 2 and more trailing characters removed plus "...", for example
     * "abcd...", "abc...", "ab..." and "a...". The first try whose width plus xOffset is under
     * maxWidth becomes the show name; if none fits, the show name stays unchanged and the width of
     * the last try is returned. The icon formula is chosen whenever work or event id is non-empty,
     * without checking showIcons or an event id of "0".
     */
    private int ellipsizeTag(TagDetail tagDetail, Paint textPaint, int xOffset) throws Exception {
        int tagWidth = 0;
        for (int i = 0; i < tagDetail.getTag_name().length(); i++) {
            String ellipTag = tagDetail.getTag_name().substring(0, tagDetail.getTag_name().length() - i) + "...";

            if (TextUtils.isEmpty(tagDetail.getWork()) &&
                    TextUtils.isEmpty(tagDetail.getEvent_id())) {
                tagWidth = measureTextWidth(ellipTag, textPaint);
            } else {
                tagWidth = measureWorkTagWidth(ellipTag, textPaint);
            }

            if (tagWidth + xOffset < this.maxWidth) {
                tagDetail.setShow_name(ellipTag);
                break;
            }

        }
        return tagWidth;
    }

    private int measureTextWidth(String tag, Paint textPaint) throws Exception {
        // Text width plus start and end padding, truncated to an int.
        return (int) (textPaint.measureText(tag) + (textPaddingStart + textPaddingEnd));
    }

    private int measureWorkTagWidth(String tag, Paint textPaint) throws Exception {
        // Icon labels have no textPaddingStart: the text follows iconStart, the icon and the gap,
        // and then textPaddingEnd.
        return (int) (textPaint.measureText(tag) + (iconStart + iconTextGap + iconSize) + textPaddingEnd);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // With no listener set, every event returns false and no tap is tracked.
        if (tagClickListener != null) {
            switch (event.getAction()) {

                // Returning true only when DOWN lands on a label makes the view receive the rest
                // of that gesture; a miss returns false so the gesture goes elsewhere.
                case MotionEvent.ACTION_DOWN:
                    for (TagDetail item : tags) {
                        if (x >= item.getRect().left && x <= item.getRect().right
                                && y >= item.getRect().top && y <= item.getRect().bottom) {

                            return true;
                        }
                    }
                    return false;

                case MotionEvent.ACTION_UP:
                    // Only the first label containing the UP point is reported, and the method
                    // then returns false.
                    for (TagDetail item : tags) {
                        if (x >= item.getRect().left && x <= item.getRect().right
                                && y >= item.getRect().top && y <= item.getRect().bottom) {

                            tagClickListener.onTagClick(item);
                            break;
                        }
                    }
                    break;
            }
        }

        return false;
    }

    public void setTagViewClick(TagClickListener tagViewClick) {
        this.tagClickListener = tagViewClick;
    }

    public interface TagClickListener {
        void onTagClick(TagDetail tag);
    }

    /**
     * Empties the stored clones and requests layout, so the view shrinks to its padding unless
     * showWhenEmpty is set.
     */
    public void clearTags() {
        tags.clear();
        requestLayout();
    }
}
