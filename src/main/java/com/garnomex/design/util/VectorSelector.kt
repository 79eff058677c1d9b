/*
 * Assembles a StateListDrawable from one drawable per view state. Builder.create() starts a
 * builder whose setters load each drawable right away through WidgetUtil.getDrawable, optionally
 * tinted with a colour resource. build() passes the builder to the private constructor, which
 * copies every field and then adds one state entry per field in a fixed order. The finished
 * drawable is read through stateListDrawable, and the selector keeps no link back to its builder.
 */
package com.garnomex.design.util

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

class VectorSelector private constructor(builder: Builder) {
    /**
     * Filled only in init; the private setter stops callers from replacing it, though they can
     * still add states to the instance they read.
     */
    var stateListDrawable: StateListDrawable = StateListDrawable()
        private set

    /**
     * 对应Drawable
     */
    var focused: Drawable? = null
    /**
     * These copies are read only by init, so reassigning one after construction leaves
     * stateListDrawable unchanged.
     */
    var windowFocused: Drawable? = null
    var enabled: Drawable? = null
    var checkable: Drawable? = null
    var checked: Drawable? = null
    var selected: Drawable? = null
    var activated: Drawable? = null
    var active: Drawable? = null
    var single: Drawable? = null
    var first: Drawable? = null
    var middle: Drawable? = null
    var last: Drawable? = null
    var pressed: Drawable? = null
    var normal: Drawable? = null

    init {
        focused = builder.focused
        windowFocused = builder.windowFocused
        enabled = builder.enabled
        checkable = builder.checkable
        checked = builder.checked
        selected = builder.selected
        activated = builder.activated
        active = builder.active
        single = builder.single
        first = builder.first
        middle = builder.middle
        last = builder.last
        pressed = builder.pressed
        normal = builder.normal

        // Each entry matches a one-element state set. StateListDrawable shows the first entry, in
        // the order added, whose set the view's current state satisfies, so this order is the
        // priority: a view that is both focused and pressed shows the focused drawable.
        stateListDrawable.addState(IntArray(1) { android.R.attr.state_focused }, focused)
        stateListDrawable.addState(IntArray(1) { android.R.attr.state_window_focused }, windowFocused)
        stateListDrawable.addState(IntArray(1) { android.R.attr.state_enabled }, enabled)
        stateListDrawable.addState(IntArray(1) { android.R.attr.state_checkable }, checkable)
        stateListDrawable.addState(IntArray(1) { android.R.attr.state_checked }, checked)
        stateListDrawable.addState(IntArray(1) { android.R.attr.state_selected }, selected)
        stateListDrawable.addState(IntArray(1) { android.R.attr.state_activated }, activated)
        stateListDrawable.addState(IntArray(1) { android.R.attr.state_active }, active)
        stateListDrawable.addState(IntArray(1) { android.R.attr.state_single }, single)
        stateListDrawable.addState(IntArray(1) { android.R.attr.state_first }, first)
        stateListDrawable.addState(IntArray(1) { android.R.attr.state_middle }, middle)
        stateListDrawable.addState(IntArray(1) { android.R.attr.state_last }, last)
        stateListDrawable.addState(IntArray(1) { android.R.attr.state_pressed }, pressed)
        // The empty state set matches any state, so normal works only as the fallback and has to
        // stay last; if it were added earlier, it would hide every entry after it.
        stateListDrawable.addState(IntArray(0), normal)
    }

    /**
     * 构建器
     */
    class Builder private constructor() {
        /**
         * 对应Drawable
         */
        var focused: Drawable? = null
            /**
             * Private setters make the named builder methods the only writers; the VectorSelector
             * constructor reads these values through the getters.
             */
            private set
        var windowFocused: Drawable? = null
            private set
        var enabled: Drawable? = null
            private set
        var checkable: Drawable? = null
            private set
        var checked: Drawable? = null
            private set
        var selected: Drawable? = null
            private set
        var activated: Drawable? = null
            private set
        var active: Drawable? = null
            private set
        var single: Drawable? = null
            private set
        var first: Drawable? = null
            private set
        var middle: Drawable? = null
            private set
        var last: Drawable? = null
            private set
        var pressed: Drawable? = null
            private set
        var normal: Drawable? = null
            private set

        /**
         * @param resId       Drawable资源Id(Drawable,VectorDrawable)
         * @param tintColorId Color资源Id 传入INVALID_COLOR_ID不对图片做处理
         */
        fun focused(resId: Int, tintColorId: Int = WidgetUtil.INVALID_COLOR_ID): Builder {
            // The drawable is loaded when this method runs, not at build(), and a second call
            // replaces the first. With a tint, WidgetUtil may return a cached instance, so two
            // selectors using the same resource and colour can share one Drawable object.
            focused = WidgetUtil.getDrawable(resId, tintColorId)
            return this
        }

        fun windowFocused(resId: Int, tintColorId: Int = WidgetUtil.INVALID_COLOR_ID): Builder {
            windowFocused = WidgetUtil.getDrawable(resId, tintColorId)
            return this
        }

        fun enabled(resId: Int, tintColorId: Int = WidgetUtil.INVALID_COLOR_ID): Builder {
            enabled = WidgetUtil.getDrawable(resId, tintColorId)
            return this
        }

        fun checkable(resId: Int, tintColorId: Int = WidgetUtil.INVALID_COLOR_ID): Builder {
            checkable = WidgetUtil.getDrawable(resId, tintColorId)
            return this
        }

        fun checked(resId: Int, tintColorId: Int = WidgetUtil.INVALID_COLOR_ID): Builder {
            checked = WidgetUtil.getDrawable(resId, tintColorId)
            return this
        }

        fun selected(resId: Int, tintColorId: Int = WidgetUtil.INVALID_COLOR_ID): Builder {
            selected = WidgetUtil.getDrawable(resId, tintColorId)
            return this
        }

        fun activated(resId: Int, tintColorId: Int = WidgetUtil.INVALID_COLOR_ID): Builder {
            activated = WidgetUtil.getDrawable(resId, tintColorId)
            return this
        }

        fun active(resId: Int, tintColorId: Int = WidgetUtil.INVALID_COLOR_ID): Builder {
            active = WidgetUtil.getDrawable(resId, tintColorId)
            return this
        }

        fun single(resId: Int, tintColorId: Int = WidgetUtil.INVALID_COLOR_ID): Builder {
            single = WidgetUtil.getDrawable(resId, tintColorId)
            return this
        }

        fun first(resId: Int, tintColorId: Int = WidgetUtil.INVALID_COLOR_ID): Builder {
            first = WidgetUtil.getDrawable(resId, tintColorId)
            return this
        }

        fun middle(resId: Int, tintColorId: Int = WidgetUtil.INVALID_COLOR_ID): Builder {
            middle = WidgetUtil.getDrawable(resId, tintColorId)
            return this
        }

        fun last(resId: Int, tintColorId: Int = WidgetUtil.INVALID_COLOR_ID): Builder {
            last = WidgetUtil.getDrawable(resId, tintColorId)
            return this
        }

        fun pressed(resId: Int, tintColorId: Int = WidgetUtil.INVALID_COLOR_ID): Builder {
            pressed = WidgetUtil.getDrawable(resId, tintColorId)
            return this
        }

        fun normal(resId: Int, tintColorId: Int = WidgetUtil.INVALID_COLOR_ID): Builder {
            normal = WidgetUtil.getDrawable(resId, tintColorId)
            return this
        }

        /**
         * Each call makes a new VectorSelector with its own StateListDrawable, but the Drawable
         * objects come from the builder's fields, so selectors built from one builder share them.
         */
        fun build(): VectorSelector {
            return VectorSelector(this)
        }

        companion object {
            /**
             * 创建新的构建器
             */
            fun create(): Builder {
                // The constructor is private, so this is the only way to get a Builder; the usual
                // chain is create(), one setter per wanted state, then build().
                return Builder()
            }
        }

    }


}
