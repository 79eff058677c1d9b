/*
 * Shows a full-screen transparent dialog with a seek bar that sets danmaku transparency between 20
 * and 100 percent. onCreate inflates the layout and wires the bar and the dismiss targets. Each
 * onStart reconfigures the window and reloads the stored value into the bar and the label.
 * Dragging updates only the label. Releasing divides the bar's value by 100, saves the result in
 * DanmakuPrefs and passes it to the TransparencyListener.
 */
package com.garnomex.commonbiz.video.components.danmaku.operation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garnomex.commonbiz.danmaku.config.prefs.DanmakuPrefs;
import com.garnomex.commonbiz.video.R;
import com.garnomex.commonbiz.video.components.danmaku.config.DanmakuConfigFactory;
import com.garnomex.commonbiz.video.ui.widget.MinMaxSeekBar;
import com.garnomex.lib.base.formatter.NumberFormatter;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class TransparencyDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Passed to MinMaxSeekBar.setRange. The value saved on release is getCompatProgress() / 100,
     * so 20 is saved as 0.2.
     */
    private static final int MIN_PROGRESS = 20;
    private static final int MAX_PROGRESS = 100;
    private Context context;
    private TextView progressText;
    private MinMaxSeekBar progressBar;
    private TransparencyListener listener;

    public TransparencyDialog(Context context, TransparencyListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 21118).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_danmaku_options);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    /**
     * Window setup lives in onStart so it is applied on every show. Clearing FLAG_NOT_FOCUSABLE
     * and FLAG_ALT_FOCUSABLE_IM makes the window focusable, and ADJUST_NOTHING keeps it from
     * resizing for a keyboard. A dim amount of 0 leaves the content behind undarkened.
     * MATCH_PARENT on both axes lets the root view cover the screen, so taps on its blank area
     * reach its dismiss listener.
     */
    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21119).isSupported) {
            return;
        }

        super.onStart();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getWindow().setDimAmount(0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        getWindow().setWindowAnimations(R.style.share_dialog_pop_dismiss);
        syncProgressFromConfig();

        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (PatchProxy.proxy(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 21122).isSupported) {
            return;
        }

        //值变了但是并不松开针对progressText展示的内容是变化的, 并不是get到的全局变量
        updateProgressText(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 松开seekbar，跟踪touch结束的时候
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (PatchProxy.proxy(new Object[]{seekBar}, this, quickRedirect, false, 21120).isSupported) {
            return;
        }

        // 获取通过onProgressChanged的progress，除以 100.0, 等于获取对应比例，然后设置
        float trans = (float) progressBar.getCompatProgress() / 100f;
        // Example: a release at 65 stores 0.65. The value comes from progressBar.getCompatProgress
        // rather than from the seekBar argument. The preference is written before the listener
        // runs, so a listener that reads DanmakuPrefs sees the new value.
        DanmakuPrefs.setTransparency(context, trans);
        if (listener != null) {
            listener.setTransparent(trans);
        }
    }

    /**
     * Passes straight to setOnDismissListener. The cancel button, a tap on the root view and a
     * cancel gesture all end in dismissal, so all of them reach this listener.
     */
    public void setDismissCallback(DialogInterface.OnDismissListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, quickRedirect, false, 21117).isSupported) {
            return;
        }

        setOnDismissListener(listener);
    }

    /**
     * Runs from onCreate, so progressBar and progressText exist before the first onStart. The
     * cancel button and the root view share one listener that dismisses the dialog.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21121).isSupported) {
            return;
        }

        final View.OnClickListener listener = v -> onCancelClick(v);

        final View cancelButton = findViewById(R.id.cancel);
        progressText = (TextView) findViewById(R.id.danmaku_trans_text);
        progressBar = (MinMaxSeekBar) findViewById(R.id.danmaku_trans_progress);
        progressBar.setRange(MIN_PROGRESS, MAX_PROGRESS); // 有20兜底

        cancelButton.setOnClickListener(listener);
        findViewById(R.id.root_view).setOnClickListener(listener);
        progressBar.setOnSeekBarChangeListener(this); // 监听seekbar变化
    }

    // 点击取消按钮或空白处关闭
    private void onCancelClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 21124).isSupported) {
            return;
        }

        dismiss();
    }

    /**
     * Returns early when called before initViews. Otherwise the percent text from
     * NumberFormatter.formatWithPercent is inserted into the danmaku_options_transparent_fmt
     * string.
     */
    private void updateProgressText(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, quickRedirect, false, 21125).isSupported) {
            return;
        }

        if (progressText == null) {
            return;
        }

        final String sign = NumberFormatter.formatWithPercent(progress);
        progressText.setText(progressText.getResources()
                .getString(R.string.danmaku_options_transparent_fmt, sign));
    }

    /**
     * The stored value falls back to the config's transparency. Multiplying by 100 and casting to
     * int truncates, so 0.555 becomes 55. The bar's listener is detached while the progress is set
     * so this programmatic change skips onProgressChanged; the label is updated directly just
     * before instead.
     */
    private void syncProgressFromConfig() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21123).isSupported) {
            return;
        }

        //透明度为0~1f的比例,乘以100之后进行显示
        int trans = (int) (DanmakuPrefs.getTransparency(context, DanmakuConfigFactory.getConfig().getTransparency()) * 100);
        updateProgressText(trans);
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(null);
            progressBar.setCompatProgress(trans);
            progressBar.setOnSeekBarChangeListener(this);
        }
    }

    public interface TransparencyListener {
        void setTransparent(float trans);
    }

}
