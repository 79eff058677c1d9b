package com.garnomex.commonbiz.viewpic;

import android.content.Context;
import android.util.AttributeSet;

import com.alvabex.touchtileimageview.AnimatedTileImageView;
import com.facebook.drawee.view.DraweeHolder;

/**
 * The viewer's image view fed by Fresco: the drawee holder is attached while the view is, so its controller
 * loads the image and hands it to the view through the holder's hierarchy.
 */
public class DraweeImageViewTouch extends AnimatedTileImageView {
    private DraweeHolder<?> draweeHolder;
    private boolean attached;

    public DraweeImageViewTouch(Context context) {
        super(context);
    }

    public DraweeImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDraweeHolder(DraweeHolder<?> holder) {
        if (draweeHolder != null) {
            draweeHolder.onDetach();
        }
        draweeHolder = holder;
        if (holder != null && attached) {
            holder.onAttach();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (draweeHolder != null) {
            draweeHolder.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        if (draweeHolder != null) {
            draweeHolder.onDetach();
        }
        super.onDetachedFromWindow();
    }
}
