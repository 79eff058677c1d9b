/*
 * A mutable holder that BcyTipsBubble reads at two times. The text, colour, custom layout id and
 * outside-touch flag are read when the bubble is constructed, so changing them afterwards has no
 * effect on that bubble. The anchor, position, edge space and auto-dismiss settings are read on
 * each show.
 */
package com.garnomex.design.tips;

import android.graphics.Color;
import android.view.View;

/**
 * What a tips bubble shows and where: the anchor view, the text or a custom content layout, the
 * side of the anchor (0 above, 1 below), the space kept from the screen edges, the colour, and
 * whether and when it hides itself.
 */
public class TipsBubbleParameter {
    /**
     * show reads this with no null check, so it must be set before the bubble is shown.
     */
    private View anchorView;
    private String text;
    /**
     * 0 means no custom layout, and the bubble shows the text instead.
     */
    private int customContentViewId;
    /**
     * 1 places the bubble below the anchor; any other value, including the default 0, places it
     * above.
     */
    private int position;
    /**
     * In pixels, kept on both sides: the bubble is at most the screen width minus twice this.
     */
    private int edgeSpace;
    private int backgroundColor = Color.BLACK;
    private boolean autoDismiss = true;
    /**
     * In milliseconds, passed to postDelayed; it is used only while autoDismiss is true.
     */
    private long autoDismissDuration = 3000L;
    private boolean outsideTouchable = true;

    public View getAnchorView() {
        return anchorView;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCustomContentViewId() {
        return customContentViewId;
    }

    public void setCustomContentViewId(int customContentViewId) {
        this.customContentViewId = customContentViewId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getEdgeSpace() {
        return edgeSpace;
    }

    public void setEdgeSpace(int edgeSpace) {
        this.edgeSpace = edgeSpace;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean getAutoDismiss() {
        return autoDismiss;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public long getAutoDismissDuration() {
        return autoDismissDuration;
    }

    public void setAutoDismissDuration(long autoDismissDuration) {
        this.autoDismissDuration = autoDismissDuration;
    }

    public boolean getOutsideTouchable() {
        return outsideTouchable;
    }

    public void setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
    }
}
