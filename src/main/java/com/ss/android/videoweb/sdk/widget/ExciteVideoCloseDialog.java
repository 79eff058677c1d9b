/*
 * Builds a centered dialog entirely in code that the user cannot cancel. Its content is a white
 * vertical LinearLayout holding, from top to bottom, a close icon, a title, a coin image, a
 * continue button and an exit text. Each of the three clickable views dismisses the dialog first
 * and then forwards the click to the optional ExciteDialogListener. All views are created in the
 * constructor, so setTexts and setActionListener can be called at any time after construction.
 */
package com.ss.android.videoweb.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.util.ViewUtils;

public class ExciteVideoCloseDialog extends Dialog {
    private static final String TAG = "ExciteVideoCloseDialog";
    private boolean laidOut = false;

    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView continueTextView;
    private TextView exitView;
    private ExciteDialogListener listener;

    /**
     * One callback per clickable view. Each is called after dismiss(), and only when a listener
     * has been set.
     */
    public interface ExciteDialogListener {
        void onCloseClick();
        void onContinueClick();
        void onExitClick();
    }

    public ExciteVideoCloseDialog(Context context) {
        this(context, 0);
    }

    public ExciteVideoCloseDialog(Context context, int theme) {
        super(context, theme);
        // Because initViews is protected and called from the constructor, an override runs before
        // any subclass field initializers.
        initViews(context);
    }

    protected void initViews(Context context) {
        // 初始化根布局（ LinearLayout）
        contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // 配置关闭按钮
        View closeView = createCloseButton();
        // The order of addView calls sets the vertical order of the dialog's rows.
        contentLayout.addView(closeView);

        // 创建标题文本
        TextView titleTextView = createTitleView();
        contentLayout.addView(titleTextView);

        // 创建金币图片
        ImageView coinImage = createCoinImage();
        contentLayout.addView(coinImage);

        // 创建继续按钮容器及文本
        LinearLayout continueLayout = createContinueButton();
        contentLayout.addView(continueLayout);

        // 创建退出文本
        TextView exitTextView = createExitButton();
        contentLayout.addView(exitTextView);

        // 修改触摸区
        ViewUtils.expandTouchArea(closeView, (int) ViewUtils.dipToPixels(getContext(), 12));

        laidOut = true;

        // 设置Dialog样式
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Android requires requestFeature before content is added, so it must stay ahead of
        // setContentView below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.video_web_sdk_excite_dialog_bg);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        // Back presses and outside touches cannot close the dialog. Only the three controls, or an
        // external dismiss call, can close it.
        setCancelable(false);

        // WRAP_CONTENT lets the fixed-width rows set the dialog width. The 208dp coin image and
        // continue button, each with 31dp side margins, give 270dp.
        setContentView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View createCloseButton() {
        // 配置关闭按钮
        ImageView closeImage = new ImageView(getContext());
        closeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        closeImage.setImageResource(R.drawable.video_web_sdk_excite_dialog_close);
        // A 12dp square, placed 12dp from the top and end edges and aligned to the end of the
        // vertical layout.
        int closeSize = (int) ViewUtils.dipToPixels(getContext(), 12);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(closeSize, closeSize);
        closeParams.rightMargin = (int) ViewUtils.dipToPixels(getContext(), 12);
        closeParams.topMargin = (int) ViewUtils.dipToPixels(getContext(), 12);
        closeParams.gravity = Gravity.END;
        closeImage.setLayoutParams(closeParams);
        // Dismisses first so the dialog is closing even if the listener call throws. A null
        // listener still closes the dialog.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
        return closeImage;
    }

    private TextView createTitleView() {
        // 创建标题文本
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // Titles longer than two lines end with an ellipsis.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(2);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = (int) ViewUtils.dipToPixels(getContext(), 20);
        titleParams.rightMargin = (int) ViewUtils.dipToPixels(getContext(), 20);
        titleParams.topMargin = (int) ViewUtils.dipToPixels(getContext(), 12);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setLayoutParams(titleParams);
        return titleView;
    }

    private ImageView createCoinImage() {
        // 创建金币图片
        ImageView coinImage = new ImageView(getContext());
        coinImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The coin bitmap is decoded once, while the dialog is constructed.
        coinImage.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.video_web_sdk_excite_dialog_coin));
        int coinWidth = (int) ViewUtils.dipToPixels(getContext(), 208);
        int coinHeight = (int) ViewUtils.dipToPixels(getContext(), 90);
        LinearLayout.LayoutParams coinParams = new LinearLayout.LayoutParams(coinWidth, coinHeight);
        coinParams.leftMargin = (int) ViewUtils.dipToPixels(getContext(), 31);
        coinParams.rightMargin = (int) ViewUtils.dipToPixels(getContext(), 31);
        coinParams.topMargin = (int) ViewUtils.dipToPixels(getContext(), 14);
        coinParams.gravity = Gravity.CENTER_HORIZONTAL;
        coinImage.setLayoutParams(coinParams);
        return coinImage;
    }

    private LinearLayout createContinueButton() {
        // 创建继续按钮容器及文本
        LinearLayout continueLayout = new LinearLayout(getContext());
        continueLayout.setGravity(Gravity.CENTER);
        continueLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.video_web_sdk_excite_dialog_continue_btn_bg));
        // The WRAP_CONTENT values are replaced right away by a fixed 208 by 44dp size.
        LinearLayout.LayoutParams continueLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        continueLayoutParams.width = (int) ViewUtils.dipToPixels(getContext(), 208);
        continueLayoutParams.height = (int) ViewUtils.dipToPixels(getContext(), 44);
        continueLayoutParams.topMargin = (int) ViewUtils.dipToPixels(getContext(), 24);
        continueLayoutParams.leftMargin = (int) ViewUtils.dipToPixels(getContext(), 31);
        continueLayoutParams.rightMargin = (int) ViewUtils.dipToPixels(getContext(), 31);
        continueLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        continueLayout.setLayoutParams(continueLayoutParams);
        continueTextView = new TextView(getContext());
        continueTextView.setTextColor(Color.parseColor("#ffffff"));
        continueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        continueTextView.setLines(1);
        continueTextView.setGravity(Gravity.CENTER);
        // The listener sits on the container, not the text, so the whole 208 by 44dp area responds
        // to taps.
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onContinueClick();
                }
            }
        });
        continueLayout.addView(continueTextView);
        return continueLayout;
    }

    private TextView createExitButton() {
        // 创建退出文本
        exitView = new TextView(getContext());
        exitView.setTextColor(Color.parseColor("#999999"));
        exitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        exitView.setLines(1);
        exitView.setGravity(Gravity.CENTER);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onExitClick();
                }
            }
        });
        LinearLayout.LayoutParams exitViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        exitViewParams.topMargin = (int) ViewUtils.dipToPixels(getContext(), 12);
        // The 24dp bottom margin is the gap between the exit text and the dialog's bottom edge.
        exitViewParams.bottomMargin = (int) ViewUtils.dipToPixels(getContext(), 24);
        exitViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        exitView.setLayoutParams(exitViewParams);
        return exitView;
    }

    /**
     * Each argument that is null or empty falls back to its own string resource. The three texts
     * are set independently.
     */
    public void setTexts(String titleText, String continueBtnText, String exitText) {
        if (TextUtils.isEmpty(titleText)) {
            titleView.setText(R.string.video_web_sdk_excite_dialog_title);
        } else {
            titleView.setText(titleText);
        }
        if (TextUtils.isEmpty(continueBtnText)) {
            continueTextView.setText(R.string.video_web_sdk_excite_dialog_continue);
        } else {
            continueTextView.setText(continueBtnText);
        }
        if (TextUtils.isEmpty(exitText)) {
            exitView.setText(R.string.video_web_sdk_excite_dialog_exit);
        } else {
            exitView.setText(exitText);
        }
    }

    /**
     * Passing null removes callbacks; the controls still dismiss the dialog.
     */
    public void setActionListener(ExciteDialogListener listener) {
        this.listener = listener;
    }
}
