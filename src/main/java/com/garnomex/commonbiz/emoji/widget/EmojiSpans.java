/*
 * Builds ReplacementSpan objects that hold space for an emoji image and draw it. EmojiSpanBuilder
 * collects the size, margins, alignment and placeholder, and build copies them into an EmojiSpan.
 * After build, only the drawable can change, through setDrawable. getSize widens the line's font
 * metrics so the image fits, and draw places the drawable inside the line's top and bottom.
 */
package com.garnomex.commonbiz.emoji.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * Spans that draw an emoji in place of its key in text.
 */
public class EmojiSpans {

    /**
     * Replaces its text by a box of the emoji's size, drawn with the current drawable.
     */
    public static class EmojiSpan extends ReplacementSpan {
        private final String source;
        private final int width;
        private final int height;
        private final int marginLeft;
        private final int marginTop;
        private final int marginRight;
        private final boolean centered;
        /**
         * This is the only field that changes after build, through setDrawable. It starts as the
         * builder's placeholder, which may be null.
         */
        private Drawable drawable;

        EmojiSpan(EmojiSpanBuilder builder) {
            source = builder.source;
            width = builder.width;
            height = builder.height;
            marginLeft = builder.marginLeft;
            marginTop = builder.marginTop;
            marginRight = builder.marginRight;
            centered = builder.centered;
            drawable = builder.placeholder;
        }

        public String getSource() {
            return source;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // fm is null when only the width is asked for. In that case the line metrics stay as
            // they are.
            if (fm != null) {
                Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
                int textHeight = textMetrics.descent - textMetrics.ascent;
                // This is the extra height beyond the text. With ascent -30 and descent 10 the
                // text height is 40, so a 50 px emoji with marginTop 4 gives extra 14: ascent
                // becomes -37 and descent becomes 17. An odd extra puts the larger half below, so
                // 15 splits into 7 above and 8 below. An emoji no taller than the text gives extra
                // 0.
                int extra = Math.max(0, height + marginTop - textHeight);
                fm.ascent = textMetrics.ascent - extra / 2;
                fm.descent = textMetrics.descent + extra - extra / 2;
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            // Both side margins are part of the reserved width. marginTop changes only the height.
            return marginLeft + width + marginRight;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // With no drawable nothing is drawn, but the width from getSize stays reserved in the
            // line.
            if (drawable == null) {
                return;
            }
            // When centered, the box sits in the middle of the line's top to bottom band.
            // Otherwise its bottom sits on the line bottom. marginTop then moves it down in both
            // cases. For example, with top 0, bottom 54 and height 50 centered, drawTop is 2, and
            // adding marginTop 4 gives 6.
            int drawTop = centered ? top + (bottom - top - height) / 2 : bottom - height;
            drawTop += marginTop;
            int left = (int) x + marginLeft;
            // Bounds are set again on every draw because the drawable can be swapped between
            // draws.
            drawable.setBounds(left, drawTop, left + width, drawTop + height);
            drawable.draw(canvas);
        }
    }

    public static class EmojiSpanBuilder {
        private final String source;
        /**
         * Any value not set stays 0 or false, and the placeholder stays null. A span built without
         * setSize therefore takes only its margins' width and draws a zero-size box.
         */
        private int width;
        private int height;
        private int marginLeft;
        private int marginTop;
        private int marginRight;
        private boolean centered;
        private Drawable placeholder;

        public EmojiSpanBuilder(String source) {
            this.source = source;
        }

        public EmojiSpanBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public EmojiSpanBuilder setMargin(int left, int top, int right) {
            marginLeft = left;
            marginTop = top;
            marginRight = right;
            return this;
        }

        public EmojiSpanBuilder setCentered(boolean centered) {
            this.centered = centered;
            return this;
        }

        public EmojiSpanBuilder setPlaceholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public EmojiSpan build() {
            return new EmojiSpan(this);
        }
    }
}
