/*
 * Screen for writing a private message to the user described by the PrivateMessage passed in the
 * launching Intent, either as a new message or as a reply. onCreate reads the extras, binds the
 * views, wires clicks and emoji picks, then raises the keyboard; the input area switches between
 * the soft keyboard and an emoji grid through the kpswitch helpers. Tapping finish checks the text
 * and posts it through the message API, picking the new or reply endpoint from the type extra,
 * while isSending rejects further taps once a request is in flight. A successful reply hands the
 * server's PrivateMessage back to the caller as an activity result, while a successful new message
 * closes the screen and shows a toast. Almost every method first asks PatchProxy and returns
 * early, or returns its result, when it reports the call as supported.
 */
package com.garnomex.biz.user.privatemessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelFrameLayout;

import com.calvito.bcywebview.api.BcyMessageApi;
import com.calvito.bcywebview.base.view.emoji.EmojiLayout;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.PrivateMessage;
import com.garnomex.commonbiz.net.NetErrorHandler;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.toast.MyToast;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

/**
 * Receives clicks for the cancel and finish views and dispatches them by view id in onClick.
 */
public class EditPrivateMessageActivity extends BaseActivity implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Extra keys shared by start, startForResult and initArgs; a change to one must match in all
     * three.
     */
    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_TYPE = "key_type";

    /**
     * Accepted values of the type extra; sendMessage compares against them with TextUtils.equals,
     * so any other value makes finish send nothing.
     */
    public static final String TYPE_NEW = "new";
    public static final String TYPE_REPLY = "reply";

    private EditText commentInput;
    private TextView cancelView;
    private TextView receiverView;
    private TextView finishView;
    private ImageView emojiButton;
    private EmojiLayout emojiLayout;
    private PrivateMessage privateMessage;
    private String messageType;
    /**
     * True from the moment a request is handed to BCYCaller until an error callback clears it;
     * checkContent refuses to send while it is set, so double taps on finish post only once.
     */
    private boolean isSending;
    private KPSwitchPanelFrameLayout panelRoot;

    /**
     * Launches the editor without expecting a result. The message must not be null, because initUi
     * reads its user name straight away.
     */
    public static void start(Context context, PrivateMessage message, String type) {
        if (PatchProxy.proxy(new Object[]{context, message, type}, null, patchRedirect, true, 15466).isSupported) {
            return;
        }
        Intent intent = new Intent(context, EditPrivateMessageActivity.class);
        intent.putExtra(KEY_MESSAGE, message);
        intent.putExtra(KEY_TYPE, type);
        // Android refuses to start an activity from a non-Activity context, such as an Application
        // or Service, unless NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Only the reply path sets a result: RESULT_OK with the reply under the "privatemessage"
     * extra. A new message finishes without calling setResult, so the caller gets the default
     * RESULT_CANCELED.
     */
    public static void startForResult(Activity activity, PrivateMessage message, String type, int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, message, type, new Integer(requestCode)}, null, patchRedirect, true, 15467).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, EditPrivateMessageActivity.class);
        intent.putExtra(KEY_MESSAGE, message);
        intent.putExtra(KEY_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 15448).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.EditPrivateMessageActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_private_message);
        // Order matters: initUi formats the receiver label from privateMessage, so initArgs must
        // run first, and initAction and initEmojiListener use views that initUi looks up.
        initArgs();
        initUi();
        initAction();
        initEmojiListener();
        // The keyboard is only raised on first creation. A screen rebuilt from saved state, such
        // as after rotation, leaves the input method as it was.
        if (savedInstanceState == null) {
            showKeyboard();
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.EditPrivateMessageActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15456).isSupported) {
            return;
        }
        privateMessage = (PrivateMessage) getIntent().getSerializableExtra(KEY_MESSAGE);
        messageType = getIntent().getStringExtra(KEY_TYPE);
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15460).isSupported) {
            return;
        }
        commentInput = findViewById(R.id.et_comment);
        cancelView = findViewById(R.id.tv_cancel);
        receiverView = findViewById(R.id.tv_receiver);
        finishView = findViewById(R.id.tv_finish);
        emojiButton = findViewById(R.id.comment_emoji);
        emojiLayout = findViewById(R.id.emoji_container);
        // The string resource is used as a format pattern and the receiver's user name fills its
        // placeholder.
        receiverView.setText(String.format(getString(R.string.send_privateMessage), privateMessage.getUname()));
        panelRoot = findViewById(R.id.panel_root);
        bindKeyboard();
    }

    private void bindKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15461).isSupported) {
            return;
        }
        // The attach calls need panelRoot, emojiButton and commentInput already found, which is
        // why this runs at the end of initUi.
        KeyboardUtil.attach(this, panelRoot, EditPrivateMessageActivity::onKeyboardToggled);
        KPSwitchConflictUtil.attach(panelRoot, emojiButton, commentInput, this::onKeyboardStateChanged);
    }

    private static void onKeyboardToggled(boolean show) {
        // Nothing to do when the keyboard is shown or hidden.
    }

    /**
     * Callback from KPSwitchConflictUtil when the panel switches. When the emoji panel shows, the
     * grid is made visible and the button offers the keyboard icon to switch back. When it hides,
     * the button shows the emoji icon again.
     */
    private void onKeyboardStateChanged(View panel, boolean show) {
        if (PatchProxy.proxy(new Object[]{panel, new Byte(show ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 15452).isSupported) {
            return;
        }
        if (show) {
            emojiLayout.setVisibility(View.VISIBLE);
            emojiButton.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_toolbar_keyboard));
        } else {
            emojiButton.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_toolbar_emoji));
        }
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15463).isSupported) {
            return;
        }
        cancelView.setOnClickListener(this);
        finishView.setOnClickListener(this);
        // Tapping the text field again always returns to keyboard mode, so the button icon is
        // reset to emoji before the keyboard is requested.
        this.commentInput.setOnClickListener(v -> onCommentInputClick(v));
    }

    private void onCommentInputClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 15462).isSupported) {
            return;
        }
        emojiButton.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_toolbar_emoji));
        showKeyboard();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 15464).isSupported) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            closePage();
        } else if (id == R.id.tv_finish) {
            if (checkContent()) {
                sendMessage();
            }
        } else if (id == R.id.comment_emoji) {
            // emojiLayout visibility is the mode flag here: GONE means keyboard mode, so the tap
            // opens emojis; otherwise it returns to the keyboard. insertEmoji sets it back to GONE
            // after each pick.
            if (emojiLayout.getVisibility() == View.GONE) {
                showEmojiPanel();
            } else {
                showKeyboard();
            }

        }
    }

    /**
     * Only hides the keyboard and clears the button's selected state; the panel and grid become
     * visible through the kpswitch callback, not here.
     */
    private void showEmojiPanel() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15449).isSupported) {
            return;
        }
        hideKeyboard();
        emojiButton.setSelected(false);
    }

    private void showKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15453).isSupported) {
            return;
        }
        // The button's selected state tracks keyboard mode: true here and in insertEmoji, false in
        // showEmojiPanel.
        requestInputFocus(commentInput);
        emojiButton.setSelected(true);
    }

    /**
     * Gate for the finish button. Text made only of spaces counts as empty after trim, so "   "
     * shows the toast and returns false; otherwise it passes when no send is in progress.
     */
    private boolean checkContent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15469);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (isSending) {
            return false;
        }

        if (TextUtils.isEmpty(this.commentInput.getText().toString().trim())) {
            MyToast.show(this, getString(R.string.message_canot_be_null));
            return false;
        }

        return true;
    }

    /**
     * Builds one request with the session token, the raw untrimmed text and the receiver uid, then
     * posts it to the endpoint chosen by messageType. Both retry paths call back into here, so a
     * retry rereads the current text and does not go through checkContent.
     */
    private void sendMessage() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15458).isSupported) {
            return;
        }


        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("content", commentInput.getText().toString())
                .addParams("to_uid", privateMessage.getUid());

        // isSending is set only after BCYCaller.call returns, and only in the two known branches;
        // an unknown type leaves it false and nothing is sent.
        if (TextUtils.equals(messageType, TYPE_NEW)) {
            BCYCaller.call(BCYCaller.getService(BcyMessageApi.class).newMessage(request), new BCYDataCallback<Void>() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onDataResult(Void data) {
                    onSent(data);
                }


                public void onSent(Void data) {
                    if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 15442).isSupported) {
                        return;
                    }
                    closePage();
                    MyToast.show(getString(R.string.send_message_success));
                }


                // Handed to NetErrorHandler as the retry action. It resends the whole request and
                // returns Unit, which the Kotlin-typed callback expects.
                private Unit retry() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15441);
                    if (result.isSupported) {
                        return (Unit) result.result;
                    }

                    sendMessage();

                    return Unit.INSTANCE;
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 15443).isSupported) {
                        return;
                    }
                    // Cleared before the error is handled so the user can tap finish again, or so
                    // the retry can set it anew.
                    isSending = false;

                    NetErrorHandler.handleError(EditPrivateMessageActivity.this, error, () -> retry());
                }
            });
            isSending = true;
        } else if (TextUtils.equals(messageType, TYPE_REPLY)) {
            // Replies also need the id of the message being answered, taken from the passed-in
            // message's source_message_id.
            request.addParams("message_id", privateMessage.getSource_message_id());
            BCYCaller.call(BCYCaller.getService(BcyMessageApi.class).replyMessage(request), new BCYDataCallback<PrivateMessage>() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onDataResult(PrivateMessage data) {
                    onReplied(data);
                }


                // The result is set before closePage calls finish, so the calling activity
                // receives RESULT_OK with the server's reply.
                public void onReplied(PrivateMessage data) {
                    if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 15444).isSupported) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("privatemessage", data);
                    setResult(Activity.RESULT_OK, intent);
                    closePage();
                }


                private Unit retry() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15445);
                    if (result.isSupported) {
                        return (Unit) result.result;
                    }

                    sendMessage();

                    return Unit.INSTANCE;
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 15446).isSupported) {
                        return;
                    }
                    isSending = false;
                    NetErrorHandler.handleError(EditPrivateMessageActivity.this, error, () -> retry());
                }
            });
            isSending = true;
        }
    }


    private void initEmojiListener() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15468).isSupported) {
            return;
        }
        emojiLayout.setOnEmojiClick(s -> insertEmoji(s));
    }

    /**
     * Inserts the emoji at the cursor, then returns to keyboard mode. For text "hi" with the
     * cursor at 2, replace(2, 2, v) gives "hi" followed by v; with the cursor at 0, v goes in
     * front. Any exception from the edit is caught and printed, so a failed insert leaves the
     * screen open.
     */
    private void insertEmoji(String v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 15457).isSupported) {
            return;
        }
        try {
            int index = commentInput.getSelectionStart();
            if (index <= commentInput.getText().length()) {
                commentInput.getText().replace(index, index, v);
            }
            emojiLayout.setVisibility(View.GONE);
            emojiButton.setSelected(true);
            requestInputFocus(commentInput);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Focus is requested at once, but the soft keyboard is asked for 200 ms later on a one-shot
     * Timer. The task cancels its own timer, so the timer thread ends after a single run.
     */
    private void requestInputFocus(final EditText editText) {
        if (PatchProxy.proxy(new Object[]{editText}, this, patchRedirect, false, 15472).isSupported) {
            return;
        }

        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                timer.cancel();
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15447).isSupported) {
                    return;
                }
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);

            }
        }, 200);
    }


    /**
     * Hides whatever input method is active for the window that holds commentInput. It does
     * nothing when the service is missing or no input method is active.
     */
    public void hideKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15451).isSupported) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(commentInput.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Every exit path, including cancel, back and both success callbacks, goes through here so the
     * same fade-in and fade-out transition is used each time.
     */
    private void closePage() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15459).isSupported) {
            return;
        }
        finish();
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }

    /**
     * The back key first runs the default handling, then closePage, so the same fade transition is
     * applied.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15454).isSupported) {
            return;
        }
        super.onBackPressed();
        closePage();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15470).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.EditPrivateMessageActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.EditPrivateMessageActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15450).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.EditPrivateMessageActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.EditPrivateMessageActivity", "onStart", false);
    }

    /**
     * Only the start of the focus change is traced, unlike onCreate, onStart and onResume, which
     * trace both start and end.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 15465).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.EditPrivateMessageActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);

    }
}
