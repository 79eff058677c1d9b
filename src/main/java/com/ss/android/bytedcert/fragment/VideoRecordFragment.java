/*
 * Runs a video recording step in which the user reads scrolling text in front of a camera preview
 * driven by a DisplayConfig controller. initData reads config and the start type, then initViews
 * wires the views and calls initCamera and startPreview. onStop, onDestroy and hiding release the
 * camera, and resume or unhide rebuild it when cameraInitOk is set but cameraReady is cleared.
 * startCountDown posts MSG_COUNTDOWN messages to a main-looper WeakHandler, and handleMsg counts
 * them down before starting scrolling and recording. Results, retries and read completion go to
 * the host activity, which is cast to VideoUploadView.
 */
package com.ss.android.bytedcert.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.activities.VideoUploadView;
import com.ss.android.bytedcert.e.ConfirmDialog2;
import com.ss.android.bytedcert.ui.base.BaseContentFragment;
import com.ss.android.bytedcert.labcv.smash.display.DisplayConfig;
import com.ss.android.bytedcert.manager.CertConfigManager;
import com.ss.android.bytedcert.net.BytedCertResponse;
import com.ss.android.bytedcert.utils.Accelerometer;
import com.ss.android.bytedcert.utils.FileUtils2;
import com.ss.android.bytedcert.view.ScrollCallback;
import com.ss.android.bytedcert.view.ScrollTextView;
import com.ss.android.cert.manager.config.ErrorCodes;
import com.ss.android.cert.manager.common.log.EventLogger2;

import org.json.JSONObject;

public class VideoRecordFragment extends BaseContentFragment implements WeakHandler.IHandler {
    /**
     * Values of the "start_type" argument: RESTART starts a countdown automatically, SCROLL
     * recolors the text and scrolls it to the end, and NORMAL waits for the start button.
     */
    public static final int START_TYPE_NORMAL = 0;
    public static final int START_TYPE_SCROLL = 1;
    public static final int START_TYPE_RESTART = 2;
    GLSurfaceView glSurfaceView;
    Resources resources;
    private final String TAG = VideoRecordFragment.class.getSimpleName();
    private FrameLayout previewLayout;
    private ScrollView readScrollView;
    private ScrollTextView scrollTextView;
    private TextView topHintView;
    private TextView bottomHintView;
    private TextView promptView;
    private TextView countDownView;
    private ImageView backView;
    private ConstraintLayout titleBar;
    private TextView titleView;
    private Button startButton;
    private CertConfigManager certConfigManager;
    private Accelerometer accelerometer = null;
    private DisplayConfig displayController = null;
    /**
     * Bound to the main looper and dispatching to handleMsg; all delayed UI work in this class
     * goes through it, so resetState can cancel queued countdown messages here.
     */
    private WeakHandler handler2 = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * The what value of countdown messages; arg1 carries the seconds still to show.
     */
    private final int MSG_COUNTDOWN = 11111;
    /**
     * True only between a successful startPreview and releaseCamera, so release runs once per
     * start.
     */
    private boolean cameraReady;
    /**
     * Cleared at the start of initCamera and set only at its end, so it is true only after a fully
     * successful init; resume and unhide rebuild the camera only in that case.
     */
    private boolean cameraInitOk;
    private int startType;
    /**
     * Set whenever a countdown starts with a controller present; onResume uses it to ask whether
     * to exit or record again.
     */
    private boolean retryPending;
    /**
     * Scroll duration from the video config, passed to startScroll once the countdown ends.
     */
    private int scrollOffset;
    /**
     * Set while a prompt change is in effect, so showPrompt applies at most one change per 500 ms.
     */
    private boolean promptBusy;

    @Override
    protected int getLayoutId() {
        return R.layout.byted_fragment_video_record;
    }

    @Override
    protected void initData() {
        certConfigManager = CertConfigManager.getInstance();
        resources = getResources();
        scrollOffset = CertConfigManager.getVideoConfig().getScrollDuration();
        // Without arguments startType stays 0, which is START_TYPE_NORMAL.
        if (getArguments() != null)
            startType = getArguments().getInt("start_type");
    }

    @Override
    protected void initViews(View root, Bundle bundle) {
        previewLayout = root.findViewById(R.id.id_preview_layout);
        glSurfaceView = root.findViewById(R.id.id_gl_sv);
        readScrollView = root.findViewById(R.id.ll_scroll_read);
        scrollTextView = root.findViewById(R.id.tv_scroll_read);
        topHintView = root.findViewById(R.id.tv_hint_top);
        bottomHintView = root.findViewById(R.id.tv_hint_bottom);
        promptView = root.findViewById(R.id.tv_prompt);
        backView = root.findViewById(R.id.return_back);
        startButton = root.findViewById(R.id.bt_start_record);
        countDownView = root.findViewById(R.id.tv_count_down);
        titleBar = root.findViewById(R.id.title_bar);
        titleView = root.findViewById(R.id.tv_title);

        scrollTextView.setText(CertConfigManager.getVideoConfig().getReadText());
        scrollTextView.setVisibility(View.VISIBLE);
        topHintView.setVisibility(View.VISIBLE);
        bottomHintView.setVisibility(View.VISIBLE);

        updateTitleBarTheme();

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(buildResult(ErrorCodes.CertErrorCodes.USER_CANCEL));
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks are switched off before the countdown; only the scroll-finished callback
                // turns them back on.
                displayController.setCheckEnabled(false);
                scrollTextView.stopScroll();
                // The directory is prepared only when SEC_UID is non-empty.
                if (!TextUtils.isEmpty(CertConfigManager.getVideoConfig().SEC_UID)) {
                    FileUtils2.prepareDir(CertConfigManager.getVideoConfig().SEC_UID);
                }
                EventLogger2.onEvent("auth_video_checking_start", new JSONObject());
                startCountDown();
            }
        });

        // Runs when the text finishes scrolling: the activity is told reading is done, recording
        // stops, and checks resume after 2000 ms.
        scrollTextView.setScrollCallback(new ScrollCallback() {
            @Override
            public void onScrolled() {
                if (getActivity() != null) {
                    ((VideoUploadView) getActivity()).onReadFinished();
                }
                if (displayController != null){
                    displayController.setRecording(false);
                }
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (displayController != null){
                            displayController.setCheckEnabled(true);
                        }
                    }
                }, 2000);
            }
        });
        // Puts the text back at its start position before the first preview.
        scrollTextView.setTranslationY(0);
        // On failure initCamera reports a result and leaves cameraInitOk false, so startPreview
        // then returns without touching the camera.
        initCamera();
        startPreview();
    }

    private void updateTitleBarTheme() {
        if (CertConfigManager.getInstance().getThemeConfig().isWebThemeDark()) {
            titleBar.setBackgroundColor(Color.parseColor("#161823"));
            backView.setColorFilter(Color.parseColor("#e5ffffff"));
            titleView.setTextColor(Color.parseColor("#e5ffffff"));
        } else {
            titleBar.setBackgroundColor(Color.WHITE);
            backView.setColorFilter(Color.parseColor("#161823"));
            titleView.setTextColor(Color.parseColor("#161823"));
        }
    }

    @Override
    protected void initListeners(View root) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Null until the first initCamera creates it.
        if (accelerometer != null) {
            accelerometer.start();
        }
        super.onResume();
        startButton.setVisibility(View.VISIBLE);
        // Rebuilds only a camera that was once set up and has since been released, not one whose
        // init failed.
        if (!cameraReady && cameraInitOk) {
            initCamera();
            startPreview();
            // Cancel finishes with code -1009 and the dialog text as message; confirm starts a new
            // countdown.
            if (retryPending && getActivity() != null)
                ((VideoUploadView) getActivity()).showConfirmDialog(getString(R.string.byted_dialog_cofirm_operated_in_rect),
                        getString(R.string.byted_exit_veri), getString(R.string.byted_restart_record), new ConfirmDialog2.ConfirmListener() {
                            @Override
                            public void onCancel() {
                                BytedCertResponse response = new BytedCertResponse(new Pair<>(-1009, getString(R.string.byted_dialog_cofirm_operated_in_rect)));
                                finishWithResult(response);
                            }

                            @Override
                            public void onConfirm() {
                                startCountDown();
                            }
                        });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when onStop has already released the camera.
        if (cameraReady)
            releaseCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resetting first stops scrolling and queued countdown steps before the camera goes away.
        resetState();
        if (cameraReady)
            releaseCamera();
    }

    /**
     * Only messages whose what is MSG_COUNTDOWN are removed; runnables posted through post or
     * postDelayed stay queued.
     */
    private void resetState() {
        scrollTextView.stopScroll();
        countDownView.setVisibility(View.GONE);
        startButton.setClickable(true);
        handler2.removeMessages(MSG_COUNTDOWN);
    }

    private void releaseCamera() {
        Logger.e(TAG, "release Camera");
        if (accelerometer != null) {
            accelerometer.stop();
        }
        if (displayController != null) {
            displayController.stopPreview();
            displayController.release();
        }
        // Global camera flags in CertConfigManager are updated so other code sees the released
        // state.
        CertConfigManager.setCameraState(0);
        CertConfigManager.setCameraReleased(true);
        CertConfigManager.setCameraInited(false);
        cameraReady = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.e(TAG, "hide " + hidden);
        // Hiding releases the camera like onStop, and showing again rebuilds it like onResume.
        if (hidden) {
            resetState();
            if (cameraReady)
                releaseCamera();
        } else if (!cameraReady && cameraInitOk) {
            initCamera();
            startPreview();
        }
    }

    private void initCamera() {
        cameraInitOk = false;
        if (getActivity() == null)
            return;
        if (accelerometer == null)
            accelerometer = new Accelerometer(getActivity().getApplication());
        // The host intent's extras are passed to the controller as its parameters.
        Bundle param = getActivity().getIntent().getExtras();
        // create the controller once, restart it on later calls
        if (displayController == null)
            displayController = new DisplayConfig(getContext(), sizeListener, glSurfaceView, param, true);
        else
            displayController.restart();
        // Each failing stage finishes with its own code; the first two also copy the controller's
        // numeric code into errorCode.
        if (displayController.errorCode != 0) {
            Logger.e("FaceLiveSDKActivity", "init failed");
            BytedCertResponse result = buildResult(ErrorCodes.CertErrorCodes.INIT_FAILED);
            result.errorCode = displayController.errorCode;
            finishWithResult(result);
            return;
        }
        Logger.d("debug1 FaceLiveSDKActivity", "SetParam");
        int error = displayController.setParams(null);
        if (error != 0) {
            Logger.d("FaceLiveSDKActivity", "init params failed");
            BytedCertResponse result = buildResult(ErrorCodes.CertErrorCodes.INIT_PARAMS_FAILED);
            result.errorCode = error;
            finishWithResult(result);
            return;
        }
        Logger.d("debug1 FaceLiveSDKActivity", "SetConfig");
        if (displayController.resetConfig() != 0) {
            Logger.d("FaceLiveSDKActivity", "reset failed");
            finishWithResult(buildResult(ErrorCodes.CertErrorCodes.RESET_FAILED));
            return;
        }

        // Reached only when construction or restart, setParams and resetConfig all returned 0.
        CertConfigManager.setCameraInited(true);
        accelerometer.start();
        cameraInitOk = true;
    }

    void startPreview() {
        if (!cameraInitOk)
            return;
        certConfigManager.setCertStep(1);
        displayController.startCamera();
        displayController.startPreview();
        CertConfigManager.setCameraReleased(false);
        CertConfigManager.setCameraState(1);
        cameraReady = true;
        // RESTART disables the button and starts the countdown 500 ms later; SCROLL only relabels,
        // recolors and scrolls, leaving the button usable.
        if (startType == START_TYPE_RESTART) {
            startButton.setText(getString(R.string.byted_restart_record));
            startButton.setClickable(false);
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCountDown();
                }
            }, 500);
        } else if (startType == START_TYPE_SCROLL) {
            startButton.setText(getString(R.string.byted_restart_record));
            scrollTextView.setTextColor(getResources().getColor(R.color.byted_yellow));
            // Posted so fullScroll runs after the current message has finished.
            handler2.post(new Runnable() {
                @Override
                public void run() {
                    readScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    public void pausePreview() {
        if (displayController != null) {
            displayController.stopPreview();
        }
    }

    private BytedCertResponse buildResult(Pair<Integer, String> error) {
        return new BytedCertResponse(error);
    }

    /**
     * Size changes only trigger a relayout of the preview container, posted to the main-looper
     * handler.
     */
    DisplayConfig.SizeChangeListener sizeListener = new DisplayConfig.SizeChangeListener() {
        @Override
        public void onSizeChanged(int width, int height) {
            if (handler2 != null) {
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        previewLayout.requestLayout();
                    }
                });
            }
        }
    };

    @Override
    public void handleMsg(Message msg) {
        // Trace from startCountDown: arg1 3 shows "3" and queues 2 one second later, then 1, then
        // 0 hides the countdown, and 500 ms after that scrolling and recording start, about 3.5 s
        // in all.
        if (msg.what == MSG_COUNTDOWN) {
            if (msg.arg1 < 0)
                return;
            if (msg.arg1 > 0) {
                // Each tick resets the scroll to the top, and the touch listener consumes every
                // event so the user cannot scroll the text by hand.
                readScrollView.scrollTo(0, 0);
                readScrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                scrollTextView.setTranslationY(0);
                countDownView.setVisibility(View.VISIBLE);
                countDownView.setText(String.valueOf(msg.arg1));
                final Message nextMsg = handler2.obtainMessage();
                nextMsg.what = MSG_COUNTDOWN;
                nextMsg.arg1 = msg.arg1 - 1;
                handler2.sendMessageDelayed(nextMsg, 1000);
            } else {
                countDownView.setVisibility(View.GONE);
                startButton.setClickable(true);
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped if the fragment is no longer visible after the 500 ms delay.
                        if (isVisible()) {
                            scrollTextView.startScroll(scrollOffset);
                            if (displayController != null)
                            displayController.setRecording(true);
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Stops scrolling and clears the prompt on the main looper; the clear is dropped if showPrompt
     * is still busy.
     */
    public void resetPrompt() {
        handler2.post(new Runnable() {
            @Override
            public void run() {
                scrollTextView.stopScroll();
                showPrompt("");
            }
        });
    }

    public void startCountDown() {
        // Refuses to start while a countdown message is queued, so repeated taps start one
        // countdown.
        if (handler2.hasMessages(MSG_COUNTDOWN))
            return;
        // The host activity counts each countdown start as a retry.
        if (getActivity() != null)
            ((VideoUploadView) getActivity()).incrementVideoRetry();
        Message msg = handler2.obtainMessage();
        msg.what = MSG_COUNTDOWN;
        msg.arg1 = 3;
        startButton.setClickable(false);
        startButton.setText("\u91cd\u65b0\u62cd\u6444");
        handler2.sendMessage(msg);
        // Stops any recording in progress and prepares the controller for a new take.
        if (displayController != null) {
            retryPending = true;
            displayController.setRecording(false);
            displayController.prepareRecord();
        }
    }

    public void showPrompt(final String prompt) {
        // Ignores null, the text already shown and calls during the busy window; for example
        // showPrompt("A") followed 100 ms later by showPrompt("B") drops "B".
        if (promptBusy || prompt == null || prompt.equals(promptView.getText().toString()))
            return;
        promptBusy = true;
        handler2.post(new Runnable() {
            @Override
            public void run() {
                // An empty prompt hides the view instead of showing blank text.
                if (TextUtils.isEmpty(prompt)) {
                    promptView.setText("");
                    promptView.setVisibility(View.GONE);
                } else {
                    promptView.setText(prompt);
                    promptView.setVisibility(View.VISIBLE);
                }
                // The busy flag clears 500 ms after the text changes, allowing the next prompt.
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        promptBusy = false;
                    }
                }, 500);
            }
        });
    }

    /**
     * Does nothing when the fragment is detached from its activity.
     */
    private void finishWithResult(BytedCertResponse result){
        if(getActivity() != null){
            ((VideoUploadView)getActivity()).finishUpload(result);
        }
    }
}
