package com.calvito.bcywebview.base.view.foldview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.utils.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Layout that slides itself up through translationY, between 0 and -maxOffset, and reports
 * progress to a FoldListener. The translation moves only the drawing, not the layout.
 */
public class FoldLayout extends RelativeLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int STATE_FOLDED = 1;
    private static final int STATE_MOVING = 2;
    private static final int STATE_OPEN = 0;
    private FoldListener listener;
    private int maxOffset;
    private int stableHeight;
    private int lastTouchY;
    private int currentOffset;
    /**
     * Starts at 1, matching the fully open layout. moveFold sets it to 0 when it fires
     * onFoldComplete and back to 1 when it fires onUnfold, so each fires once per transition. It
     * only changes while a listener is set.
     */
    private int foldState = 1;
    private float resistance = 5.0f;
    private int overshoot;
    private int flingRemainder;
    private float foldRatio;

    public interface FoldListener {
        void onFoldComplete();

        void onFolding(float progress, int offset);

        void onUnfold();
    }

    public interface FoldSizeListener {
        void onStateChanged();

        void onOffsetChanged(int offset);
    }

    /** A page under the header reports how far (pixels, up positive) its content scrolled. */
    public interface OnFoldChangedListener {
        void onFoldChanged(int offset);
    }

    /** A page under the header: it reports its scrolls and can be put in step with the header's fold. */
    public interface FoldablePage {
        void setOnFoldChangedListener(OnFoldChangedListener listener);

        /** Scrolls the page's content to the given fold (pixels the header is folded, 0 when open). */
        void scrollFoldTo(int folded);
    }

    /**
     * This constructor skips init, so stableHeight stays 0 until setStable_height is called.
     */
    public FoldLayout(Context context) {
        super(context);
    }

    public FoldLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (!isInEditMode()) {
            init(attributeSet, context);
        }
    }

    public FoldLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (!isInEditMode()) {
            init(attributeSet, context);
        }
    }

    @TargetApi(21)
    public FoldLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            init(attributeSet, context);
        }
    }

    public int getMax() {
        return this.maxOffset;
    }

    public void setMax(int i) {
        // The travel is the given height minus stableHeight. For example, 400 with stableHeight
        // 144 gives 256. A later setStable_height does not recompute it.
        this.maxOffset = i - this.stableHeight;
    }

    public void extendMax(int i) {
        this.maxOffset += i;
    }

    private void init(AttributeSet attributeSet, Context context) {
        if (PatchProxy.isSupport(new Object[]{attributeSet, context}, this, changeQuickRedirect, false, 552, new Class[]{AttributeSet.class, Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{attributeSet, context}, this, changeQuickRedirect, false, 552, new Class[]{AttributeSet.class, Context.class}, Void.TYPE);
            return;
        }
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.Fold);
        // The default is 48 dp converted to pixels. getDimension returns pixels, and the cast
        // truncates them.
        this.stableHeight = (int) obtainStyledAttributes.getDimension(R.styleable.Fold_stable_height, (float) UIUtils.dip2px(48, getContext()));
        this.foldRatio = 0.0f;
        obtainStyledAttributes.recycle();
    }

    /**
     * A positive i moves the layout up by lowering the offset. A negative i moves it back down.
     */
    public void moveFold(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 553, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 553, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Clamp the offset between -maxOffset and 0, remembering how far past the limit it went.
        if (this.currentOffset - i < (-this.maxOffset)) {
            // For example, offset -200, i 100 and maxOffset 250 target -300, giving overshoot 50
            // and offset -250. overshoot is only written here.
            this.overshoot = Math.abs(this.currentOffset - i) - Math.abs(this.maxOffset);
            this.currentOffset = -this.maxOffset;
        } else if (this.currentOffset - i > 0) {
            this.currentOffset = 0;
        } else {
            this.currentOffset -= i;
        }
        setTranslationY((float) this.currentOffset);
        if (this.listener != null) {
            if (this.foldState == 1 && this.currentOffset == (-this.maxOffset)) {
                this.listener.onFoldComplete();
                this.foldState = 0;
            } else if (this.foldState == 0 && this.currentOffset > (-this.maxOffset)) {
                this.listener.onUnfold();
                this.foldState = 1;
            } else {
                // Progress runs from 0 when open to 1 when fully folded. For example, offset -125
                // of 250 gives 0.5, and the offset is passed as a positive 125.
                this.listener.onFolding(((float) this.currentOffset) / ((float) (-this.maxOffset)), -this.currentOffset);
            }
        }
    }

    public void setOnFoldComplate(FoldListener foldListener) {
        this.listener = foldListener;
    }

    public void reset() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 554, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 554, new Class[0], Void.TYPE);
            return;
        }
        // No listener is called, and foldState and overshoot are left as they are.
        this.currentOffset = 0;
        setTranslationY(0.0f);
    }

    public void setStable_height(int i) {
        this.stableHeight = i;
    }

    /** Puts a page that is not shown in step with the header, so it shows under it as folded when swiped to. */
    public void syncScroll(FoldablePage page) {
        page.scrollFoldTo(-this.currentOffset);
    }
}
