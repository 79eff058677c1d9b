/*
 * Edits an article's "say something" text, the intro, in a text box with an emoji panel and
 * @-mention support. It prefills the box from the PostItem extra. Save returns the trimmed text
 * under "say" with RESULT_OK, and cancel finishes with no result. Typing a single "@" at the end,
 * or tapping the @ button, opens AtPersonActivity with request 101, and the name it returns is
 * appended. The kpswitch helpers swap the soft keyboard and the emoji panel inside panelRoot, and
 * the emoji button's selected state follows which of the two is showing.
 */
package com.calvito.bcywebview.biz.post.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelFrameLayout;

import com.calvito.bcywebview.base.view.emoji.EmojiLayout;
import com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity;
import com.calvito.bcywebview.biz.post.text.TextWatcherAdapter;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.selector.EmojiBtnSelector;

import java.util.Timer;
import java.util.TimerTask;

/*
 设置文章说点什么
 */
public class ArticleSayActivity extends BaseActivity {
    private TextView saveButton;
    private TextView cancelButton;
    private EditText contentEdit;

    private EmojiLayout emojiContainer;
    private ImageView emojiButton;
    private KPSwitchPanelFrameLayout panelRoot;

    private PostItem postItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_say);
        // Order matters: initData needs both postItem from here and the views from initViews.
        readIntentExtras();
        initViews();
        initData();
        //设置按钮的监听
        bindListeners();
    }

    public void readIntentExtras() {
        // May be null, in which case initData leaves the box empty.
        postItem = (PostItem) getIntent().getSerializableExtra("post_item");
    }

    public void initViews() {
        saveButton = (TextView) findViewById(R.id.tv_save);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        contentEdit = (EditText) findViewById(R.id.et_desc);
        emojiContainer = (EmojiLayout) findViewById(R.id.emoji_container);
        emojiButton = (ImageView) findViewById(R.id.comment_emoji);
        emojiButton.setImageDrawable(EmojiBtnSelector.INSTANCE.getStateListDrawable());
        panelRoot = (KPSwitchPanelFrameLayout) findViewById(R.id.panel_root);
        setupEmojiPanel();
        setupKeyboardSwitch();
    }

    @Override
    public void initData() {
        if (postItem != null && postItem.getOptional() != null) {
            contentEdit.setText(postItem.getOptional().getIntro());
        }
    }

    public void bindListeners() {
        //完成说点什么
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("say", contentEdit.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        //取消说点什么
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //监听at某个人
        contentEdit.addTextChangedListener(new TextWatcherAdapter() {
            // The watcher is created after initData, so str starts as the prefilled intro and the
            // first edit is compared against it.
            String str = contentEdit.getText().toString();
            String temp = "";

            @Override
            public void afterTextChanged(Editable s) {
                temp = s.toString();
                // Fires only when the text grew by exactly one character and the last character is
                // '@'. "hi" to "hi@" gives num 1 and opens the picker. Pasting "@x" gives num 2,
                // and an '@' typed mid-text is not last, so neither opens it.
                int num = temp.length() - str.length();
                if (num == 1 && '@' == s.charAt(s.length() - 1)) {
                    Intent intent = new Intent(ArticleSayActivity.this, AtPersonActivity.class);
                    startActivityForResult(intent, 101);
                }
                str = temp;
            }
        });
        contentEdit.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
        // Tapping the box while the emoji panel is up switches back to the keyboard.
        contentEdit.setOnClickListener(v -> onCancelClick(v));
        //@用户
        findViewById(R.id.at_add_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the watcher above with one extra trailing '@', so this button
                // opens the mention picker through it. The cursor then moves to the end.
                contentEdit.setText(contentEdit.getText().toString() + "@");
                contentEdit.setSelection(contentEdit.getText().length());
            }
        });
    }

    final void onFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            hideEmojiPanel();
        }
    }

    final void onCancelClick(View view) {
        hideEmojiPanel();
    }

    private void setupKeyboardSwitch() {
        KeyboardUtil.attach(this, panelRoot, ArticleSayActivity::onKeyboardShowingChanged);
        // Pressing the emoji button toggles between panel and keyboard; the callback reports
        // whether the panel was chosen.
        KPSwitchConflictUtil.attach(panelRoot, emojiButton, contentEdit, (v, switchToPanel) -> setEmojiSelected(switchToPanel));
    }

    final void setEmojiSelected(boolean isActive) {
        if (isActive) {
            emojiButton.setSelected(true);
        } else {
            emojiButton.setSelected(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the button and keyboard back in line with the panel. A visible panel hides the
        // keyboard; otherwise the box takes focus and the keyboard is raised.
        if (panelRoot.getVisibility() == View.VISIBLE) {
            showEmojiPanel();
        } else {
            hideEmojiPanel();
        }
    }

    private void setupEmojiPanel() {
        emojiContainer.setOnEmojiClick(emoji -> insertText(emoji));
    }

    /**
     * Emoji are inserted at the cursor only while the box has focus; otherwise the tap is ignored.
     */
    final void insertText(String text) {
        try {
            if (contentEdit.isFocused()) {
                int start = contentEdit.getSelectionStart();
                if (start <= contentEdit.getText().length()) {
                    contentEdit.getText().replace(start, start, text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEmojiPanel() {
        emojiButton.setSelected(true);
        hideSoftKeyboard();
    }

    /**
     * Leaves panelRoot alone: it deselects the button and asks for the keyboard, and the kpswitch
     * helpers swap the panel out when the keyboard opens.
     */
    private void hideEmojiPanel() {
        emojiButton.setSelected(false);
        requestInputFocus(contentEdit);
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(contentEdit.getApplicationWindowToken(), 0);
        }
    }

    public void requestInputFocus(final EditText inputBox) {
        if (inputBox == null) {
            return;
        }
        inputBox.requestFocus();
        inputBox.setFocusable(true);
        inputBox.setFocusableInTouchMode(true);
        // The keyboard is requested 200 ms later on the Timer's thread, and the task cancels its
        // own timer after running once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputBox, 0);
                timer.cancel();
            }
        }, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        switch (requestCode) {
            case 101:
                if (responseCode == RESULT_OK && intent != null) {
                    // Appended to the end of the text, which already ends in the '@' that
                    // triggered the picker; the cursor then moves past the name.
                    String name = intent.getStringExtra("personname");
                    contentEdit.setText(contentEdit.getText().toString() + name);
                    contentEdit.setSelection(contentEdit.getText().length());
                }
                break;
        }

    }

    // 键盘显示状态变化无需处理
    static final void onKeyboardShowingChanged(boolean isShowing) {}

}
