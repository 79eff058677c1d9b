/*
 * An AppCompatImageView whose rounded corners, border and extra layers come from a
 * RoundCornerDelegate. The view forwards size changes, radius and border settings to the delegate,
 * and brackets each drawing phase with delegate hooks. Since View.draw calls onDraw and then
 * dispatchDraw, the order is beforeDraw, drawBackground, the image, drawOverlay, drawForeground,
 * children, afterDraw, then drawStroke. An exception from drawing the image is printed and
 * reported as a landing-page event, so the draw pass continues.
 */
package com.ss.android.videoweb.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ss.android.videoweb.sdk.fragment.VideoWebManager;
import com.ss.android.videoweb.sdk.widget.roundcorner.BorderRadiusView;
import com.ss.android.videoweb.sdk.widget.roundcorner.RoundCornerDelegate;

import org.json.JSONObject;

public class RoundImageView extends AppCompatImageView implements BorderRadiusView {

    private final RoundCornerDelegate cornerHelper;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerHelper = new RoundCornerDelegate(this, attrs, defStyleAttr, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called after super so the delegate receives the new size before the next draw.
        cornerHelper.setSize(w, h, oldw, oldh);
    }

    @Override
    public void draw(Canvas canvas) {
        cornerHelper.beforeDraw(canvas);
        super.draw(canvas);
        cornerHelper.drawStroke(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        cornerHelper.drawBackground(canvas);
        // The catch lets drawOverlay still run when the image itself fails to draw.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            reportRenderError(e.getMessage());
        }
        cornerHelper.drawOverlay(canvas);
    }

    private void reportRenderError(String errorMsg){
        JSONObject extraJson = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            // A null or empty message is left out, so ad_extra_data is then an empty object.
            if (!TextUtils.isEmpty(errorMsg)){
                extraJson.put("errorMsg",errorMsg);
            }
            jsonObject.put("ad_extra_data",extraJson);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The event is sent through the VideoWebManager singleton with an empty second string
        // argument.
        VideoWebManager.getInstance().sendLandingPageEvent(getContext(),"video_ad_round_image_eroor","",jsonObject);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        cornerHelper.drawForeground(canvas);
        super.dispatchDraw(canvas);
        cornerHelper.afterDraw(canvas);
    }

    @Override
    public void setRadius(float radius) {
        cornerHelper.setRadius(radius);
    }

    @Override
    public void setBorder(float width, int color) {
        cornerHelper.setBorder(width, color);
    }
}
