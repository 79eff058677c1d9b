/*
 * Lets the user edit one text value and send it to the server, in one of three modes chosen from
 * the launch extras: a group intro when changeDesc is set, a group name when fromTeam is set, and
 * otherwise the user's own nickname. onCreate runs initArgs, initUi and initAction in that order,
 * because the UI reads the flags and the listeners need the views that initUi finds. Text watchers
 * keep the shared canSubmit flag and the save button colour in step with the current text length.
 * The save button and the keyboard action key submit only while canSubmit is true. A successful
 * request puts the new value in the result intent under "intro" or "name", sets RESULT_OK and
 * finishes.
 */
package com.calvito.bcywebview.biz.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.net.NetErrorHandler;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.toast.MyToast;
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
 * Nearly every method first asks PatchProxy whether it handles the call. When isSupported is true,
 * the method returns early, using the proxy's result where a value is needed; otherwise the body
 * below runs.
 */
public class ChangeNickActivity extends BaseActivity implements View.OnClickListener {

    private TextView cancelButton;

    private TextView saveButton;

    private EditText nickEditText;

    private ImageView clearButton;

    /**
     * Boxed flag that always holds a value after initArgs, because getBooleanExtra returns a
     * primitive with default false.
     */
    private Boolean fromTeam;

    /**
     * Starting text for the name field; it is replaced by the "name" extra, which is null when
     * that extra is absent.
     */
    private String originalName = "";

    /**
     * Sent as "gid" in both group requests; nickname mode never reads it.
     */
    private String groupId = "";

    private TextView titleText;

    /**
     * Takes priority over fromTeam: when true, only the intro views are set up and only the intro
     * is submitted.
     */
    private boolean changeDesc;//是否群介绍的修改

    /**
     * Found only when changeDesc is true, while nickEditText and clearButton are found only
     * otherwise, so any code touching them checks changeDesc first.
     */
    private EditText descEditText;

    private String originalDesc = "";

    /**
     * Gate for submit, written by initUi and by the text watchers and read by the save click and
     * the keyboard action. It starts true so a non-empty starting value can be saved without any
     * edit.
     */
    private Boolean canSubmit = true;

    public static ChangeQuickRedirect quickRedirect;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 1924).isSupported) return;
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.ChangeNickActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // setContentView must run before initUi's findViewById calls, or every lookup would return
        // null.
        setContentView(com.garnomex.biz.base.R.layout.activity_changenick);
        initArgs();
        initUi();
        initAction();
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.ChangeNickActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        // Missing extras leave both flags false and the three strings null, replacing the fields'
        // empty-string defaults.
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1937).isSupported) return;
        Intent intent = getIntent();
        fromTeam = intent.getBooleanExtra("fromTeam", false);
        changeDesc = intent.getBooleanExtra("changeDesc", false);
        originalName = intent.getStringExtra("name");
        groupId = intent.getStringExtra("gid");
        originalDesc = intent.getStringExtra("desc");
    }

    /**
     * @param editText 需要将光标置于文字末端的View
     */
    public void moveCursorToEnd(EditText editText) {
        if (PatchProxy.proxy(new Object[]{editText}, this, quickRedirect, false, 1934).isSupported) return;
        // Setting the selection to text.length() leaves a collapsed cursor after the last
        // character; the instanceof check skips text that is not Spannable.
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Selection.setSelection((Spannable) text, text.length());
        }
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1931).isSupported) return;
        super.initProgressbar();
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1926).isSupported) return;
        super.initActionbar();
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1923).isSupported) return;
        // Only one of the two rows is shown; the other is set to GONE so it takes no space.
        RelativeLayout rl_desc = (RelativeLayout) findViewById(R.id.rl_desc);
        RelativeLayout rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        saveButton = (TextView) findViewById(R.id.tv_save);
        titleText = (TextView) findViewById(R.id.tv_modify_title);
        if (changeDesc) {
            rl_desc.setVisibility(View.VISIBLE);
            rl_name.setVisibility(View.GONE);
            descEditText = (EditText) findViewById(R.id.et_desc);
            titleText.setText(getString(R.string.modify_topic_intro));
            // The stored intro is parsed as HTML, so tags become styled text and entities are
            // decoded; null is mapped to an empty string first.
            descEditText.setText(Html.fromHtml(originalDesc == null ? "" : originalDesc));
        } else {
            rl_desc.setVisibility(View.GONE);
            rl_name.setVisibility(View.VISIBLE);
            nickEditText = (EditText) findViewById(R.id.et_nick);
            clearButton = (ImageView) findViewById(R.id.iv_clear);
            if (fromTeam) {
                titleText.setText(getString(R.string.modify_topic_name));
            } else {
                titleText.setText(getString(R.string.modify_nickname));
            }
            nickEditText.setText(originalName);
            moveCursorToEnd(nickEditText);
        }
        // The text above is set before initAction adds the watchers, so no watcher fires for it
        // and this block sets the starting save state instead. An empty or null starting value
        // greys the button with font_color and blocks submit until the user types.
        if(changeDesc){
            if(TextUtils.isEmpty(originalDesc)){
                canSubmit = false;
                saveButton.setTextColor(getResources().getColorStateList(R.color.font_color));
            }
        }else{
            if(TextUtils.isEmpty(originalName)){
                canSubmit = false;
                saveButton.setTextColor(getResources().getColorStateList(R.color.font_color));
            }
        }

    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1927).isSupported) return;
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        if (!changeDesc) {
            clearButton.setOnClickListener(this);
            // Handles the keyboard action key: it submits when allowed and returns true in every
            // case, so the key is consumed even when nothing is sent.
            nickEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public static ChangeQuickRedirect quickRedirect;
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // The action id is boxed for the proxy; a handled call returns the proxy's
                    // Boolean instead of running the body.
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{view, new Integer(actionId), event}, this, quickRedirect, false, 1910);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    if (canSubmit) {
                        submit();
                    }
                    return true;
                }

            });
            if (fromTeam) {
                // The filter caps a group name at 30 chars, and the watcher below enables save
                // for 1 to 30 chars.
                nickEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                nickEditText.addTextChangedListener(new TextWatcher() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (PatchProxy.proxy(new Object[]{s}, this, quickRedirect, false, 1911).isSupported) {
                            return;
                        }
                        // Length counts the raw characters, spaces included, and trimming happens
                        // only in submit. A name of only spaces therefore enables save here and is
                        // rejected later by isNameValid.
                        int currentLength = s.toString().length();
                        if (currentLength > 30) {
                            MyToast.show(ChangeNickActivity.this, getString(R.string.self_name_over30));
                            canSubmit = false;
                            saveButton.setTextColor(ChangeNickActivity.this.getResources().getColorStateList(R.color.font_color));
                        } else if (currentLength == 0) {
                            canSubmit = false;
                            saveButton.setTextColor(ChangeNickActivity.this.getResources().getColorStateList(R.color.font_color));
                        } else {
                            saveButton.setTextColor(ChangeNickActivity.this.getResources().getColorStateList(R.color.D_P50));
                            canSubmit = true;
                        }
                    }
                });
            } else {
                // Nicknames get the same 30-char filter, but the watcher below tests >= 30. So 29
                // characters enables save, while reaching 30 shows the nick_over toast and greys
                // the button.
                nickEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                nickEditText.addTextChangedListener(new TextWatcher() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (PatchProxy.proxy(new Object[]{s}, this, quickRedirect, false, 1912).isSupported) {
                            return;
                        }
                        int currentLength = s.toString().length();
                        if (currentLength >= 30) {
                            MyToast.show(ChangeNickActivity.this, getString(R.string.nick_over));
                            saveButton.setTextColor(ChangeNickActivity.this.getResources().getColorStateList(R.color.font_color));
                            canSubmit = false;
                        } else if (currentLength == 0) {
                            saveButton.setTextColor(ChangeNickActivity.this.getResources().getColorStateList(R.color.font_color));
                            canSubmit = false;
                        } else {
                            saveButton.setTextColor(ChangeNickActivity.this.getResources().getColorStateList(R.color.D_P50));
                            canSubmit = true;
                        }
                    }
                });
            }
        }
        if (changeDesc) {
            // The intro field gets no length filter, so this watcher alone blocks submit at 5000
            // characters or more. For example, 4999 enables save and 5000 shows the toast. D_P50
            // marks the button as active and font_color as inactive.
            descEditText.addTextChangedListener(new TextWatcher() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (PatchProxy.proxy(new Object[]{s}, this, quickRedirect, false, 1913).isSupported) {
                        return;
                    }
                    int currentLength = s.toString().length();
                    if (currentLength >= 5000) {
                        MyToast.show(ChangeNickActivity.this, getString(R.string.topic_intro_over5000));
                        saveButton.setTextColor(ChangeNickActivity.this.getResources().getColorStateList(R.color.font_color));
                        canSubmit = false;
                    } else if (currentLength == 0) {
                        saveButton.setTextColor(ChangeNickActivity.this.getResources().getColorStateList(R.color.font_color));
                        canSubmit = false;
                    } else {
                        saveButton.setTextColor(ChangeNickActivity.this.getResources().getColorStateList(R.color.D_P50));
                        canSubmit = true;
                    }
                }
            });
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1930).isSupported) return;
        super.initData();
    }

    @Override
    public void onNetworkError(String ex) {
        if (PatchProxy.proxy(new Object[]{ex}, this, quickRedirect, false, 1932).isSupported) return;
        super.onNetworkError(ex);
    }

    @Override
    public Context getContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1939);
        if (result.isSupported) {
            return (Context) result.result;
        }
        return super.getContext();
    }
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1935).isSupported) return;
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.ChangeNickActivity", "onResume", true);
        super.onResume();

        // Focus goes to whichever field initUi found for this mode; the other field is null here.
        if (changeDesc) {
            showSoftKeyboard(descEditText);
        } else {
            showSoftKeyboard(nickEditText);
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.ChangeNickActivity", "onResume", false);
    }

    private void showSoftKeyboard(final EditText editText) {
        if (PatchProxy.proxy(new Object[]{editText}, this, quickRedirect, false, 1938).isSupported) return;
        // The field is focused at once, but the keyboard is requested 200 ms later from a Timer
        // task. The task cancels its timer on its first run, so it fires only once.
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void run() {
                timer.cancel();
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1914).isSupported) {
                    return;
                }
                // showSoftInput with flags 0 makes a plain request to show the keyboard for this
                // field.
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(editText, 0);
            }
        }, 200);

    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1936).isSupported) return;
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 1929).isSupported) return;
        // Dispatches by view id. iv_clear has this listener only in the name modes, and clearing
        // the text triggers the watcher, which disables save.
        int i = v.getId();
        if (i == R.id.tv_cancle) {
            finish();

        } else if (i == R.id.iv_clear) {
            nickEditText.setText("");

        } else if (i == R.id.tv_save) {
            if (canSubmit) {
                submit();
            }

        }
    }

    private void submit() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1940).isSupported) return;
        if (changeDesc) {
            // The intro is sent untrimmed, while the success handler returns the trimmed text to
            // the caller.
            String desc = descEditText.getText().toString();
            SimpleParamsRequest request = SimpleParamsRequest.create()
                    .addParams("intro", desc)
                    .addParams("gid", groupId);
            // The session key is added only for a logged-in user; otherwise the request carries
            // just the intro and gid.
            if (SessionManager.getInstance().isLogin()) {
                request.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
            }
            BCYCaller.call(BCYCaller.getService(GroupV2Api.class).modifyQustionIntroV2(request), new BCYDataCallback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onDataResult(Object data) {
                    // The success payload is cast to Void and never read; only the field text is
                    // used.
                    handleSuccess((Void) data);
                }

                public void handleSuccess(Void data) {
                    if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 1916).isSupported) {
                        return;
                    }
                    Intent mIntent = new Intent();
                    mIntent.putExtra("intro", descEditText.getText().toString().trim());
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 1917).isSupported) {
                        return;
                    }
                    // NetErrorHandler receives a retry callback. Retry re-runs submit, which reads
                    // the field again, so any edits made in the meantime are what gets sent.
                    NetErrorHandler.handleError(ChangeNickActivity.this, error, () -> retry());
                }

                private Unit retry() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1915);
                    if (result.isSupported) {
                        return (Unit) result.result;
                    }
                    // Unit.INSTANCE is returned because the retry callback is typed as a Kotlin
                    // function returning Unit.
                    submit();
                    return Unit.INSTANCE;
                }
            });
        } else if (fromTeam) {
            // The name is trimmed before validation and sending, so "  abc " is sent and returned
            // as "abc".
            final String name = nickEditText.getText().toString().trim();
            // On an empty trimmed name, isNameValid shows a blank-name toast and returns false, so
            // no request is made.
            if (!isNameValid(name)) {
                return;

            }
            SimpleParamsRequest request = SimpleParamsRequest.create()
                    .addParams("name", name)
                    .addParams("gid", groupId);
            if (SessionManager.getInstance().isLogin()) {
                request.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
            }
            BCYCaller.call(BCYCaller.createService(GroupV2Api.class).modifyName(request), new BCYDataCallback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onDataResult(Object data) {
                    handleSuccess((Void) data);
                }

                public void handleSuccess(Void data) {
                    if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 1919).isSupported) {
                        return;
                    }
                    Intent mIntent = new Intent();
                    // Returns the trimmed name captured when submit ran, not the current field
                    // text.
                    mIntent.putExtra("name", name);
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 1920).isSupported) {
                        return;
                    }
                    // As in the intro branch, retry calls submit again and rebuilds the request
                    // from the field's current text.
                    NetErrorHandler.handleError(ChangeNickActivity.this, error, () -> retry());
                }

                private Unit retry() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1918);
                    if (result.isSupported) {
                        return (Unit) result.result;
                    }
                    submit();
                    return Unit.INSTANCE;
                }
            });
        } else {
            final String name = nickEditText.getText().toString().trim();
            if (!isNameValid(name)) {
                return;
            }
            // Nickname mode goes through UserInfoUpdater with the trimmed name and
            // "profile_update" rather than a direct group API call. Unlike the group modes, it has
            // no retry path.
            UserInfoUpdater.updateUserName(name, "profile_update", new BCYDataCallback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onDataResult(Object data) {
                    handleSuccess((String) data);
                }

                public void handleSuccess(String data) {
                    if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 1922).isSupported) {
                        return;
                    }
                    // The session copy of the user name is updated before finishing, so code
                    // reading SessionManager afterwards sees the new name.
                    SessionManager.getInstance().updateUserName(name);
                    Intent mIntent = new Intent();
                    mIntent.putExtra("name", name);
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();

                    // The toast runs after finish() has been called; the success payload here is a
                    // String and is shown as the message.
                    MyToast.show(data);
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 1921).isSupported) {
                        return;
                    }
                    // Errors only show the server message; the screen stays open with the text
                    // intact, so the user can try saving again.
                    MyToast.show(error.message);
                }
            });
        }
    }

    /**
     * @param name 昵称
     */
    private boolean isNameValid(String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, this, quickRedirect, false, 1928);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // TextUtils.isEmpty is true for both null and an empty string. Since callers pass trimmed
        // text, whitespace-only input also lands here.
        if (TextUtils.isEmpty(name)) {
            MyToast.show(ChangeNickActivity.this, getString(R.string.nickname_blank_warn));
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1925).isSupported) return;
        // The start and end trace calls bracket super.onStart(), the same pattern used in onCreate
        // and onResume.
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.ChangeNickActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.ChangeNickActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean reaches the proxy boxed as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1933).isSupported) return;
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.ChangeNickActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
