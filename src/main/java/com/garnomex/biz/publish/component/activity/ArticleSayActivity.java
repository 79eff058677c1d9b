/*
 * Lets the user edit a short text for a post, pre-filled from the intro of a PostItem passed as
 * the "post_item" extra. Save returns the trimmed text under "say" with RESULT_OK, and cancel
 * simply finishes. When the text grows by exactly one character and ends in '@', a text watcher
 * opens AtPersonActivity. onActivityResult then appends the picked name to the end of the text.
 * Emoji panel and soft keyboard are coordinated through the kpswitch utilities, with the emoji
 * button's selected state tracking whether the panel is meant to be showing.
 */
package com.garnomex.biz.publish.component.activity;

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
import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.component.callback.SimpleTextWatcher;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.selector.EmojiBtnSelector;

import java.util.Timer;
import java.util.TimerTask;

public class ArticleSayActivity extends BaseActivity {

    private TextView saveTextView;
    private TextView cancelTextView;
    private EditText descEditText;
    private EmojiLayout emojiLayout;
    private ImageView emojiButton;
    private KPSwitchPanelFrameLayout keyboardPanel;
    /**
     * Null when the launching intent carries no "post_item" extra. initData checks for that before
     * reading from it.
     */
    private PostItem postItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUi looks up views. initArgs runs before initData
        // because initData reads postItem, and initUi runs before initAction because the listeners
        // attach to views it finds.
        setContentView(R.layout.publish_activity_article_say);
        initArgs();
        initUi();
        initData();
        initAction();
    }

    @Override
    public void initArgs() {
        postItem = (PostItem) getIntent().getSerializableExtra("post_item");
    }

    @Override
    public void initUi() {
        saveTextView = (TextView) findViewById(R.id.publish_tv_save);
        cancelTextView = (TextView) findViewById(R.id.publish_tv_cancel);
        descEditText = (EditText) findViewById(R.id.publish_et_desc);
        emojiLayout = (EmojiLayout) findViewById(R.id.publish_emoji_container);
        emojiButton = (ImageView) findViewById(R.id.publish_comment_emoji);
        // The button uses a state list drawable, so the setSelected calls in updateEmojiButton,
        // showEmojiPanel and hideEmojiPanel decide which of its states is drawn.
        emojiButton.setImageDrawable(EmojiBtnSelector.INSTANCE.getStateListDrawable());
        keyboardPanel = (KPSwitchPanelFrameLayout) findViewById(R.id.publish_panel_root);
        initEmojiPanel();
        initKeyboard();
    }

    @Override
    public void initData() {
        // The intro is shown only when both the item and its optional part exist. Otherwise the
        // field starts empty.
        if (postItem != null && postItem.getOptional() != null) {
            descEditText.setText(postItem.getOptional().getIntro());
        }
    }

    @Override
    public void initAction() {
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Trimming drops leading and trailing whitespace, so input of only spaces is
                // returned as an empty string, still with RESULT_OK.
                intent.putExtra("say", descEditText.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller gets Android's default RESULT_CANCELED and
                // no data.
                finish();
            }
        });

        descEditText.addTextChangedListener(new SimpleTextWatcher() {
            // Holds the text from the previous callback so the growth since then can be measured.
            // Example: "hi" becoming "hi@" grows by 1 and ends in '@', so the picker opens.
            // Pasting "@x" grows by 2, so it does not.
            String previousText = "";
            String currentText = "";

            @Override
            public void afterTextChanged(Editable s) {
                currentText = s.toString();
                if (currentText.length() - previousText.length() == 1) {
                    // The check reads the last character of the whole text, not the character at
                    // the cursor.
                    if ('@' == s.charAt(s.length() - 1)) {
                        Intent intent = new Intent(ArticleSayActivity.this, AtPersonActivity.class);
                        // Request code 101 is the one onActivityResult matches to read the picked
                        // name.
                        startActivityForResult(intent, 101);
                    }
                }
                previousText = currentText;
            }
        });
        descEditText.setOnFocusChangeListener(this::onDescFocusChanged);
        descEditText.setOnClickListener(this::onDescClick);

        // 添加@
        findViewById(R.id.publish_at_add_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the watcher above with text one character longer that ends in '@',
                // so this button also opens the person picker. setSelection then puts the cursor
                // after the new text.
                descEditText.setText(descEditText.getText().toString() + "@");
                descEditText.setSelection(descEditText.getText().length());
            }
        });
    }

    private void onDescFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            hideEmojiPanel();
        }
    }

    private void onDescClick(View view) {
        hideEmojiPanel();
    }

    private void initKeyboard() {
        // Registers the panel with kpswitch so it can follow keyboard show and hide; the toggle
        // callback has an empty body.
        KeyboardUtil.attach(this, keyboardPanel, visible -> onKeyboardToggled(visible));
        // Makes emojiButton switch between the emoji panel and the keyboard for descEditText. The
        // callback reports whether the panel is now shown, which becomes the button's selected
        // state.
        KPSwitchConflictUtil.attach(keyboardPanel, emojiButton, descEditText, this::updateEmojiButton);
    }

    private static void onKeyboardToggled(boolean visible) {
    }

    private void updateEmojiButton(View view, boolean showEmojiPanel) {
        if (showEmojiPanel) {
            emojiButton.setSelected(true);
        } else {
            emojiButton.setSelected(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return to the screen, for example from the person picker, a still-visible panel keeps
        // the keyboard hidden. Otherwise the keyboard is brought back for the text field.
        if (keyboardPanel.getVisibility() == View.VISIBLE) {
            showEmojiPanel();
        } else {
            hideEmojiPanel();
        }
    }

    private void initEmojiPanel() {
        emojiLayout.setOnEmojiClick(this::insertEmoji);
    }

    private void insertEmoji(String emoji) {
        try {
            if (descEditText.isFocused()) {
                // replace(index, index, ...) inserts at the caret without removing text. For
                // example, "abc" with the caret at 2 becomes "ab" + emoji + "c". Any exception is
                // printed and swallowed, leaving the text unchanged.
                int index = descEditText.getSelectionStart();
                if (index <= descEditText.getText().length()) {
                    descEditText.getText().replace(index, index, emoji);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEmojiPanel() {
        // Only the button state and the keyboard change here. Neither this method nor
        // hideEmojiPanel changes the panel's visibility.
        emojiButton.setSelected(true);
        hideSoftKeyboard();
    }

    private void hideEmojiPanel() {
        emojiButton.setSelected(false);
        showSoftKeyboard(descEditText);
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(descEditText.getApplicationWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(final EditText editText) {
        if (editText == null) {
            return;
        }
        // Focus is requested first so the delayed showSoftInput call targets a focused view.
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        Timer timer = new Timer();
        // The 200 ms delay runs on the Timer's own thread, and the timer is cancelled after its
        // single run so that thread ends.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
                timer.cancel();
            }
        }, 200L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                String ats = data.getStringExtra("personname");
                // The picked name is appended to the end of the text, not at the cursor. For
                // example, "hi @" plus "name" gives "hi @name".
                descEditText.setText(descEditText.getText().toString() + ats);
                descEditText.setSelection(descEditText.getText().length());
            }
        }
    }
}
