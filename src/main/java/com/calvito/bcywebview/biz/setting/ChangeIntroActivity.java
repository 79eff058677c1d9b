/*
 * Edits a profile intro that arrives in the "desc" extra, shown in an EditText. A text watcher
 * keeps saveEnabled true only while the text is under 100 characters. Save sends the trimmed text
 * through SettingApi.updateIntro; on success it returns that text in the "intro" extra with
 * RESULT_OK and finishes, and on failure it shows a toast and stays open. Cancel just finishes. As
 * in the rest of this package, each method first defers to PatchProxy when it reports a patch.
 */
package com.calvito.bcywebview.biz.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.biz.post.text.TextWatcherAdapter;
import com.garnomex.biz.base.R;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ChangeIntroActivity extends BaseActivity implements View.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
    private EditText introInput;
    private String introText;
    private View cancelView;
    private TextView saveView;
    /**
     * Gates saveIntro; it turns false when the intro is empty at open or when the text reaches 100
     * characters.
     */
    private Boolean saveEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 4437, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 4437, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeintro);
        // Must run before initUi, which reads introText.
        initArgs();
        initUi();
        initAction();
    }

    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4438, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4438, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        introText = intent.getStringExtra("desc");
    }

    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4439, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4439, new Class[0], Void.TYPE);
            return;
        }
        RelativeLayout descWrapper = (RelativeLayout)findViewById(R.id.rl_desc);
        cancelView = findViewById(R.id.tv_cancle);
        saveView = (TextView)findViewById(R.id.tv_save);
        descWrapper.setVisibility(View.VISIBLE);
        introInput = (EditText)findViewById(R.id.et_desc);
        // desc may hold HTML, which Html.fromHtml renders as styled text; TextUtils.isEmpty treats
        // null and "" the same, so a missing extra leaves the field blank.
        if (!TextUtils.isEmpty(introText)) {
            introInput.setText(Html.fromHtml(introText));
        }

        // With no starting intro, save begins greyed and disabled until an edit runs the watcher.
        if (TextUtils.isEmpty(introText)) {
            saveView.setTextColor(getResources().getColor(R.color.font_color));
            saveEnabled = false;
        }
    }

    @Override
    public void initAction() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4440, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4440, new Class[0], Void.TYPE);
            return;
        }
        cancelView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        // The watcher is attached after initUi has set the starting text, so the prefilled intro
        // is not length checked; saveEnabled keeps its value until the first edit.
        introInput.addTextChangedListener(new TextWatcherAdapter() {
            public static ChangeQuickRedirect quickRedirect;
            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.isSupport(new Object[]{s}, this, quickRedirect, false, 4443, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s}, this, quickRedirect, false, 4443, new Class[]{Editable.class}, Void.TYPE);
                    return;
                }
                // The length counts untrimmed characters: 99 keeps save enabled, while 100
                // disables it and shows a toast again on each change at or over the limit.
                if (s.toString().length() >= 100) {
                    saveView.setTextColor(getResources().getColorStateList(R.color.font_color));
                    MyToast.show(ChangeIntroActivity.this, getString(R.string.self_intro_over100));
                    saveEnabled = false;
                } else {
                    saveView.setTextColor(getResources().getColorStateList(R.color.D_P50));
                    saveEnabled = true;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 4441, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 4441, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.tv_cancle) {
            finish();
        } else if (viewId == R.id.tv_save) {
            // save
            if (saveEnabled) {
                // While save is disabled the click is ignored and no message is shown.
                saveIntro();
            }
        }
    }

    private void saveIntro() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4442, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4442, new Class[0], Void.TYPE);
            return;
        }
        // Surrounding whitespace is dropped here, after the watcher's length check has already run
        // on the untrimmed text.
        final String sentIntro = introInput.getText().toString().trim();
        // The second argument is passed on as it is; only the callback decides whether the
        // activity closes.
        SettingApi.updateIntro(sentIntro, "profile_update", new BCYDataCallback<String>() {
            public static ChangeQuickRedirect quickRedirect;
            @Override
            public void onDataResult(String data) {
                handleIntroSaved(data);
            }

            public void handleIntroSaved(String data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 4444, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 4444, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                Intent toEdit = new Intent();
                // The same trimmed text that was sent in the request.
                toEdit.putExtra("intro", sentIntro);
                // The activity that receives this result gets RESULT_OK and the saved text under
                // the "intro" key.
                ChangeIntroActivity.this.setResult(RESULT_OK, toEdit);
                ChangeIntroActivity.this.finish();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 4445, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 4445, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                // The activity stays open on any error: a BCYDataError shows its own message, and
                // other errors show the generic modify_wrong text.
                if (error instanceof BCYDataError) {
                    MyToast.show(error.message);
                } else {
                    MyToast.show(getString(R.string.modify_wrong));
                }
            }
        });
    }
}
