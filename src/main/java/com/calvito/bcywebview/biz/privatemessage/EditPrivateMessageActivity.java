/*
 * Runs a compose screen for sending a private message to another user, either as a fresh message
 * or as a reply. Callers open it through start or startForResult, passing a PrivateMessage and a
 * type string. onCreate reads both extras, binds the views and wires the listeners, in that order.
 * Tapping Finish checks the text, then posts it to the new-message or reply endpoint depending on
 * the type; the sending flag blocks further posts until a request fails. Throughout, the emoji
 * panel and the soft keyboard swap places: showing one hides the other, and a chosen emoji is
 * inserted at the cursor.
 */
package com.calvito.bcywebview.biz.privatemessage;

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

import com.calvito.bcywebview.api.BcyMessageApi;
import com.calvito.bcywebview.base.view.emoji.EmojiLayout;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.PrivateMessage;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one compose session; message and type are fixed from the launching intent, and sending is
 * the only state that changes across network calls.
 */
public class EditPrivateMessageActivity extends BaseActivity implements View.OnClickListener {

    // Robust hotfix redirect; when a patch is loaded, methods dispatch through PatchProxy.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These view fields are bound in initView and stay null until then, so any listener or helper
     * that touches them must run after onCreate has called initView.
     */
    private EditText commentInput;
    private ImageView cancelButton;
    private TextView finishButton;
    private ImageView emojiButton;
    private EmojiLayout emojiLayout;

    /**
     * Supplies the recipient: its name feeds the input hint, its uid becomes to_uid, and for
     * replies its source message id becomes message_id; initView reads it directly, so launchers
     * must pass a non-null message.
     */
    private PrivateMessage message;

    /**
     * sendMessage compares the type against these two values only; a type matching neither makes
     * Finish build a request but post nothing.
     */
    public static final String TYPE_NEW = "new";
    public static final String TYPE_REPLY = "reply";

    /**
     * Extra keys shared by the two launch helpers and initData, so they must stay identical in
     * both places.
     */
    private static final String EXTRA_MESSAGE = "key_message";
    private static final String EXTRA_TYPE = "key_type";

    private String type;

    /**
     * Set to true just before a request is posted and cleared only in the error callbacks; on
     * success the screen closes, so validateInput keeps rejecting taps until the request fails.
     */
    private boolean sending;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when the context is not an Activity, because Android
     * requires that flag to start an activity from a non-Activity context.
     */
    public static void start(Context context, PrivateMessage message, String type) {
        if (PatchProxy.isSupport(new Object[]{context, message, type}, null, changeQuickRedirect, true, 4132, new Class[]{Context.class, PrivateMessage.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, message, type}, null, changeQuickRedirect, true, 4132, new Class[]{Context.class, PrivateMessage.class, String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, EditPrivateMessageActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Use this launcher for replies, since only the reply success path sets a result for the
     * caller's onActivityResult.
     */
    public static void startForResult(Activity activity, PrivateMessage message, String type, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, message, type, new Integer(requestCode)}, null, changeQuickRedirect, true, 4133, new Class[]{Activity.class, PrivateMessage.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, message, type, new Integer(requestCode)}, null, changeQuickRedirect, true, 4133, new Class[]{Activity.class, PrivateMessage.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, EditPrivateMessageActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_TYPE, type);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * initData must run before initView because the hint reads message, and initView must run
     * before the listener setup because those methods register on the bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4134, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4134, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_message);

        initData();
        initView();
        initListener();
        initEmojiListener();
        // On a fresh launch this leaves the screen in keyboard mode: panel gone, input focused,
        // keyboard raised after a short delay. After recreation that step is skipped.
        if (savedInstanceState == null) {
            hideEmojiPanel();
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4135, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4135, new Class[0], Void.TYPE);
            return;
        }
        // The cast relies on the launcher having stored the message as a Serializable extra under
        // EXTRA_MESSAGE.
        message = (PrivateMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        type = getIntent().getStringExtra(EXTRA_TYPE);
    }

    public void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4136, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4136, new Class[0], Void.TYPE);
            return;
        }
        commentInput = (EditText) findViewById(R.id.et_comment);
        cancelButton = (ImageView) findViewById(R.id.iv_cancle);
        finishButton = (TextView) findViewById(R.id.tv_finish);
        emojiButton = (ImageView) findViewById(R.id.comment_emoji);
        emojiLayout = (EmojiLayout) findViewById(R.id.emoji_container);

        // The send_privateMessage resource is used as a format pattern, with the recipient's user
        // name as its single argument.
        commentInput.setHint(String.format(getString(R.string.send_privateMessage), message.getUname()));
    }

    public void initListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4137, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4137, new Class[0], Void.TYPE);
            return;
        }
        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);

        // The bridge objects forward these events to onEditClick and onEditFocusChange on this
        // activity.
        commentInput.setOnClickListener(new EditClickListenerBridge(this));
        commentInput.setOnFocusChangeListener(new EditFocusListenerBridge(this));
    }

    /**
     * Tapping the input while the emoji panel is open switches back to the keyboard.
     */
    final void onEditClick(View v) {
        hideEmojiPanel();
    }

    /**
     * Only gaining focus switches to keyboard mode; losing focus leaves the panel and keyboard as
     * they are.
     */
    final void onEditFocusChange(View v, boolean f) {
        if (f) {
            hideEmojiPanel();
        }
    }

    /**
     * Handles the three controls registered in initListener, matched by view id; any other id does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4138, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4138, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_cancle) {
            closeActivity();
        } else if (id == R.id.tv_finish) {
            if (validateInput()) {
                sendMessage();
            }
        } else if (id == R.id.comment_emoji) {
            // The toggle tests for GONE alone, so a panel in any other visibility state is treated
            // as open and gets hidden.
            if (emojiLayout.getVisibility() == View.GONE) {
                showEmojiPanel();
            } else {
                hideEmojiPanel();
            }
        }
    }

    /**
     * Emoji mode: the panel is shown, the keyboard hidden, and the emoji button unselected;
     * hideEmojiPanel sets the opposite of all three.
     */
    private void showEmojiPanel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4139, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4139, new Class[0], Void.TYPE);
            return;
        }
        emojiLayout.setVisibility(View.VISIBLE);
        hideKeyboard();
        emojiButton.setSelected(false);
    }

    private void hideEmojiPanel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4140, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4140, new Class[0], Void.TYPE);
            return;
        }
        emojiLayout.setVisibility(View.GONE);
        focusAndShowKeyboard(commentInput);
        emojiButton.setSelected(true);
    }

    /**
     * Returns false while a request is in flight, and also for blank text. For example, "   "
     * trims to an empty string, so a toast is shown and nothing is sent.
     */
    private boolean validateInput() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4141, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4141, new Class[0], Boolean.TYPE)).booleanValue();
        }
        if (sending) {
            return false;
        }
        String content = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            MyToast.show(EditPrivateMessageActivity.this, getString(R.string.message_canot_be_null));
            return false;
        }
        return true;
    }

    private void sendMessage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4142, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4142, new Class[0], Void.TYPE);
            return;
        }
        // The trim applies only to the check above; content is sent exactly as typed, including
        // any leading or trailing spaces.
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("content", commentInput.getText().toString())
                .addParams("to_uid", message.getUid());
        // The type chosen at launch picks the endpoint: newMessage takes no reply id, while
        // replyMessage also needs message_id.
        if (TextUtils.equals(type, TYPE_NEW)) {
            // Setting the flag before the call means a second Finish tap during the request fails
            // validateInput.
            sending = true;
            BCYCaller.call(BCYCaller.getService(BcyMessageApi.class).newMessage(request), new BCYDataCallback<Void>() {
                @Override
                public void onDataResult(Void data) {
                    onSendSuccess(data);
                }

                public void onSendSuccess(Void data) {
                    if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 4151, new Class[]{Void.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 4151, new Class[]{Void.class}, Void.TYPE);
                        return;
                    }
                    // The screen closes first, and the toast is shown through a context-free
                    // overload so it does not depend on this activity.
                    closeActivity();
                    MyToast.show(getString(R.string.send_message_success));
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 4152, new Class[]{BCYNetError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 4152, new Class[]{BCYNetError.class}, Void.TYPE);
                        return;
                    }
                    // Clearing the flag lets the user tap Finish again to retry; the typed text
                    // stays in the input.
                    sending = false;
                    MyToast.show(error.message);
                }
            });
        } else if (TextUtils.equals(type, TYPE_REPLY)) {
            // Only replies carry message_id; it is added to the same request after the common
            // parameters.
            request.addParams("message_id", message.getSource_message_id());
            sending = true;
            BCYCaller.call(BCYCaller.getService(BcyMessageApi.class).replyMessage(request), new BCYDataCallback<PrivateMessage>() {

                @Override
                public void onDataResult(PrivateMessage data) {
                    onReplySuccess(data);
                }

                public void onReplySuccess(PrivateMessage repliedMessage) {
                    if (PatchProxy.isSupport(new Object[]{repliedMessage}, this, changeQuickRedirect, false, 4153, new Class[]{PrivateMessage.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{repliedMessage}, this, changeQuickRedirect, false, 4153, new Class[]{PrivateMessage.class}, Void.TYPE);
                        return;
                    }
                    // The server's returned message goes back to the caller under the
                    // "privatemessage" key; setResult must come before closeActivity so finish
                    // delivers it.
                    Intent intent = new Intent();
                    intent.putExtra("privatemessage", repliedMessage);
                    setResult(RESULT_OK, intent);
                    closeActivity();
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 4154, new Class[]{BCYNetError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 4154, new Class[]{BCYNetError.class}, Void.TYPE);
                        return;
                    }
                    sending = false;
                    MyToast.show(error.message);
                }
            });
        }
    }

    /**
     * The bridge forwards each emoji tap from the panel to insertEmoji with the text to insert.
     */
    private void initEmojiListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4143, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4143, new Class[0], Void.TYPE);
            return;
        }
        emojiLayout.setOnEmojiClick(new EmojiSelectListenerBridge(this));
    }

    /**
     * Inserts at the cursor without deleting anything, because replace(index, index, ...) has an
     * empty range. For example, with "hi" and the cursor at 2, the emoji is appended after "hi".
     * It then returns to keyboard mode the same way hideEmojiPanel does. Any exception is printed
     * and swallowed, so a failed insert leaves the screen open.
     */
    final void insertEmoji(String destStr) {
        int index;
        try {
            index = commentInput.getSelectionStart();
            if (index <= commentInput.getText().length()) {
                commentInput.getText().replace(index, index, destStr);
            }
            emojiLayout.setVisibility(View.GONE);
            emojiButton.setSelected(true);
            focusAndShowKeyboard(commentInput);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Focus is requested and the input is made focusable before the keyboard is shown through a
     * one-shot Timer that fires after 200 ms.
     */
    private void focusAndShowKeyboard(final EditText editText) {
        if (PatchProxy.isSupport(new Object[]{editText}, this, changeQuickRedirect, false, 4144, new Class[]{EditText.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{editText}, this, changeQuickRedirect, false, 4144, new Class[]{EditText.class}, Void.TYPE);
            return;
        }
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Show the keyboard a little later so the focus change has taken effect.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Cancelling inside the task ends the Timer once this single run finishes, so each
                // call leaves no timer thread behind.
                timer.cancel();
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4155, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4155, new Class[0], Void.TYPE);
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 200);
    }

    /**
     * Hides the keyboard via the input's window token, and only when the input method manager
     * exists and reports itself active.
     */
    public void hideKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4145, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4145, new Class[0], Void.TYPE);
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(commentInput.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Each exit path (cancel, send success, reply success and back) goes through here so that the
     * fade transition is applied to the finish.
     */
    private void closeActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4146, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4146, new Class[0], Void.TYPE);
            return;
        }
        finish();
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }

    /**
     * Runs the default back handling, then closeActivity, so leaving with Back also uses the fade
     * transition.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4147, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4147, new Class[0], Void.TYPE);
            return;
        }
        super.onBackPressed();
        closeActivity();
    }
}
