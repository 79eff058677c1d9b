/*
 * Base UI controller for a publish screen: it binds an inflated layout, builds toolbar items and
 * sends their clicks, and the action bar's, to a subclass through handleToolClick. bindView must
 * run first. It looks up the views, calls the subclass's setupViews, then wires the emoji panel,
 * the text watcher and keyboard switching, and ends with refreshState. Edits pass through the
 * editor's watcher, which opens a mention picker when a single typed character is '@' and reports
 * length changes to updateTextCount. The chosen collection is kept in collectionTitle and in the
 * subclass's PostItem, which the collection dialog, its result and bindCollection all update.
 * Other screens are opened for a result with request codes 1, 101 and 104, and 108 is handed to
 * the collection service.
 */
package com.garnomex.biz.publish.component.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelFrameLayout;

import com.calvito.bcywebview.base.view.dialog.PluginApiDialog;
import com.calvito.bcywebview.base.view.emoji.EmojiLayout;
import com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.component.model.PublishArguments;
import com.garnomex.biz.publish.component.view.dialog2.ActionBar;
import com.garnomex.biz.publish.component.view.dialog2.CommonDialog;
import com.garnomex.biz.publish.component.view.dialog2.ProgressStateView;
import com.garnomex.biz.publish.component.view.toolbar.AtPersonItem;
import com.garnomex.biz.publish.component.view.toolbar.CollectionItem;
import com.garnomex.biz.publish.component.view.toolbar.EmojiItem;
import com.garnomex.biz.publish.component.view.toolbar.ImageItem;
import com.garnomex.biz.publish.component.view.toolbar.SettingItem2;
import com.garnomex.biz.publish.component.view.toolbar.ToolbarItem;
import com.garnomex.biz.publish.rel.PostRightActivity;
import com.garnomex.commonbiz.edit.ExpandFrameLayout;
import com.garnomex.commonbiz.edit.TextWatcherWrapper;
import com.garnomex.commonbiz.model.CollectInfo;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.collection.CollectionDetail;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.design.dialog.ListDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.common.utility.NetworkUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

/**
 * 发布页面的基本 UI，承载 ToolBar 等按钮基础公共逻辑
 */
public abstract class PublishBaseView implements View.OnClickListener {
    protected Activity activity;

    protected LinearLayout toolBarLeftContainer;
    protected LinearLayout toolBarRightContainer;
    protected KPSwitchPanelFrameLayout panelLayout;//键盘面板布局
    protected EmojiLayout emojiLayout;
    /**
     * Toolbar items by integer key: 16 holds the ImageItem that opens the photo picker, 24 the
     * EmojiItem, 19 the CollectionItem and 25 the AtPersonItem. A key is absent until its init
     * method runs, so each read of 19 or 24 in this class checks for null.
     */
    protected HashMap<Integer, ToolbarItem<? extends View>> toolItems = new HashMap<>();
    protected EditText editText; //被编辑的控件
    protected View timingInvalidTip;
    protected CommonDialog shareDialog;
    /**
     * Bound to the main looper, so delayed posts such as showing the keyboard or dismissing the
     * collection dialog run on the UI thread whoever posts them.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected SettingItem2 postRightItem;
    protected ActionBar actionBar; // 顶部标题栏
    protected TextView actionBarRightText; // 标题栏右侧按钮
    protected View contentView; //编辑界面内容整体
    protected ITrackHandler trackHandler;
    protected PluginApiDialog pluginDialog;
    protected String collectionTitle; //专辑名称
    protected RulesDialog rulesDialog;//规则弹窗
    protected View rootView;
    protected ProgressStateView progressController;
    /**
     * Latest length reported by the editor's count callback; updateTextCount runs right after each
     * update.
     */
    public int textCount;
    protected int toolbarState;
    protected long lastClickTime = 0;

    public PublishBaseView(Activity mActivity, ITrackHandler mTrackHandler) {
        this.activity = mActivity;
        this.trackHandler = mTrackHandler;
    }

    /**
     * Must be called once before any method that touches views, and its order matters. editText is
     * already set when setupViews runs. emojiLayout is looked up before onBind attaches the emoji
     * click. attachKeyboardListeners runs after setupViews because it needs toolbar key 24.
     */
    public void bindView(View v) {
        this.rootView = v;
        contentView = v.findViewById(R.id.publish_content_view);
        // getExpandEditor is called before setupViews, so the subclass must already return its
        // editor here.
        editText = getExpandEditor().getEditTextAdapter().getEditText();
        View actionBarView = v.findViewById(R.id.publish_base_action_bar);
        actionBar = new ActionBar(activity, actionBarView);
        actionBar.setHomeText(App.context().getString(R.string.publish_cancel));
        actionBarRightText = actionBarView.findViewById(R.id.publish_base_action_bar_right_text);
        panelLayout = v.findViewById(R.id.publish_panel_root);
        toolBarLeftContainer = v.findViewById(R.id.publish_tool_bar_left_container);
        toolBarRightContainer = v.findViewById(R.id.publish_tool_bar_right_container);
        setupViews();
        emojiLayout = v.findViewById(R.id.publish_emoji_container);
        timingInvalidTip = v.findViewById(R.id.publish_timing_invalid_tip);
        actionBar.setRightText(getTitle2());
        if (getSubtitle() != null) {
            actionBar.setTitle(getSubtitle());
        }
        ProgressStateView progressStateView = new ProgressStateView(v.findViewById(R.id.publish_base_progressbar));
        progressController = progressStateView;
        // Every action from the progress view leads to refreshState through setProgress.
        progressStateView.setActionListener(this::setProgress);
        shareDialog = new CommonDialog.Builder(activity).create();
        showRulesIfFirstTime();
        onBind();
        initListeners();
        attachKeyboardListeners();
        refreshState();
    }

    private void setProgress(int progress) {
        refreshState();
    }

    public void initCollectionItem() {
        // Falls back to the "note" type when there are no arguments; each init*Item method uses
        // the same fallback.
        String type = getArguments() != null ? getArguments().getPublishType() : "note";
        ToolbarItem item = new ImageItem(activity, type, toolBarLeftContainer);
        // Hands the current selection to the picker under the key "photos"; request code 1
        // identifies the result.
        item.setOnAction(() -> {
            Bundle b = new Bundle();
            b.putSerializable("photos", (Serializable) getSelectedPhotos());
            PhotoActivity.startActivityForResult(activity, false, null, type, b, 1, false);
            return null;
        });
        toolItems.put(16, item);
    }

    public void initEmojiItem() {
        String type = this.getArguments() != null ? this.getArguments().getPublishType() : "note";
        ToolbarItem item = new EmojiItem(activity, type, toolBarLeftContainer);
        toolItems.put(24, item);
    }

    // 添加到专辑
    public void initPhotoItem() {
        String type = this.getArguments() != null ? this.getArguments().getPublishType() : "note";
        ToolbarItem item = new CollectionItem(activity, type, toolBarLeftContainer);
        item.setOnAction(() -> {
            this.onCollectionButtonClick();
            return null;
        });
        toolItems.put(19, item);
    }

    public void initAtItem() {
        String type = this.getArguments() != null ? this.getArguments().getPublishType() : "note";
        ToolbarItem item = new AtPersonItem(activity, type, toolBarLeftContainer);
        item.setOnAction(() -> {
            // Inserts a literal @ at the cursor, a one-character growth, which is the case the
            // text watcher checks before opening the mention picker. The length guard skips the
            // insert when the cursor lies past the buffer end.
            int selectionStart = editText.getSelectionStart();
            Editable buffer = getExpandEditor().getEditTextAdapter().getEditable();
            if (selectionStart <= buffer.length()) {
                buffer.replace(selectionStart, selectionStart, "@");
            }
            return null;
        });
        toolItems.put(25, item);
    }

    public void initPostRightItem() {
        String type = this.getArguments() != null ? this.getArguments().getPublishType() : "note";
        postRightItem = new SettingItem2(activity, type, toolBarRightContainer);
        postRightItem.setOnAction(() -> {
            // type is captured when the item is built, so later changes to the arguments do not
            // reach this action.
            this.onPostRightTypeSelected(type);
            return null;
        });
    }

    public void setPostRightVisible(boolean visible) {
        // Requires initPostRightItem first; postRightItem is null until then.
        postRightItem.setTimingIconVisible(visible);
    }

    public void updateTimingInvalidTip(PostItem postItem) {
        timingInvalidTip.setVisibility(postItem.isTimingOvertime() ? View.VISIBLE : View.GONE);
    }

    public void setTimingInvalidTipVisible(boolean isInvalid) {
        timingInvalidTip.setVisibility(isInvalid ? View.VISIBLE : View.GONE);
    }

    public void initListeners() {
        actionBar.setOnActionBarClickListener(new ActionBar.OnActionBarClickListener() {
            @Override
            public void onHomeClick() {
                // -255 and -254 are the ids handleToolClick receives for the home button and the
                // right text, kept apart from the view ids that onClick forwards.
                handleToolClick(-255);
            }

            @Override
            public void onItemClick(int id) {
                if (id == R.id.publish_base_action_bar_right_text) {
                    handleToolClick(-254);
                }
            }
        });
        getExpandEditor().setTextChangeListener(new TextWatcherWrapper() {
            // Each watcher keeps its own previous text, starting empty, so the first change is
            // measured against "".
            String lastText = "";
            String currentText = "";

            @Override
            public void afterTextChanged(Editable editable) {
                currentText = editable.toString();
                // Example: typing '@' after "hi" with the cursor at the end takes the length from
                // 2 to 3 and the cursor to 3. Index 2 then holds '@', so AtPersonActivity starts
                // with request code 101. Pasting "@a" grows the text by 2 and is ignored, as is
                // any deletion.
                if (currentText.length() - lastText.length() == 1) { // 只允许一个字符的变化
                    int index = getExpandEditor().getEditTextAdapter().getSelectionStart() - 1; // 判断是否为"@"
                    if (index >= 0 && index < currentText.length() && '@' == currentText.charAt(index)) { // 触发"@"功能回调
                        Intent intent = new Intent(activity, AtPersonActivity.class);
                        activity.startActivityForResult(intent, 101);
                    }
                }
                // Updated on every change, including those that open no picker, so the next length
                // comparison starts from the current text.
                lastText = currentText;
                onTextChanged(editable.toString());
            }

            @Override
            public void afterTextChanged(int count) {
                // Stored before updateTextCount so that method reads the new value.
                textCount = count;
                updateTextCount();
            }
        });
        getExpandEditor().setOnClickListener(this::onEditorClick);
        // Refreshes the count display once, before any edit has happened.
        updateTextCount();
    }

    private void onEditorClick(View v) {
        showKeyboardFor(editText);
    }

    private void onBind() {
        emojiLayout.setOnEmojiClick(this::insertText);
    }

    /**
     * 在光标处插入表情文本
     */
    private void insertText(String text) {
        try {
            // When the editor has no focus the text is dropped, unless a subclass opts in through
            // shouldInsertWhenUnfocused. Any exception from the insert is printed and swallowed.
            if (editText.isFocused()) {
                int selectionStart = getExpandEditor().getEditTextAdapter().getSelectionStart();
                Editable buffer = getExpandEditor().getEditTextAdapter().getEditable();
                if (selectionStart <= buffer.length()) {
                    buffer.replace(selectionStart, selectionStart, text);
                }
            } else if (shouldInsertWhenUnfocused()) {
                insertTextUnfocused(text);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在未获得焦点的控件插入文本，类实现时必要时重写本方法
     */
    public void insertTextUnfocused(String text) {
    }

    /**
     * 弹出键盘，并为EditText控件请求焦点
     */
    public void showKeyboardFor(final EditText editText) {
        if (editText == null) return;
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Shows the keyboard 200 ms later on the main thread, after the focus request above.
        mainHandler.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) App.context().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }, 200L);
    }

    /**
     * 收起键盘
     */
    private void onShow() {
        // Hides the soft keyboard with the editor's window token, and only when the input method
        // manager exists and reports itself active.
        InputMethodManager imm = (InputMethodManager) App.context().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(getExpandEditor().getApplicationWindowToken(), 0);
        }
    }

    public void onEmojiPanelOpened() {
        // Marks the emoji toolbar icon selected and hides the keyboard; onEmojiPanelClosed
        // reverses both.
        if (toolItems.get(24) != null && toolItems.get(24).getView() != null) {
            toolItems.get(24).getView().setSelected(true);
        }
        onShow();
    }

    public void onEmojiPanelClosed() {
        if (toolItems.get(24) != null && toolItems.get(24).getView() != null) {
            toolItems.get(24).getView().setSelected(false);
        }
        showKeyboardFor(editText);
    }


    @Override
    public void onClick(View view) {
        // Forwards the clicked view's id, so handleToolClick gets either a view id or one of the
        // negative action bar ids.
        handleToolClick(view.getId());
    }


    public void setRightTextEnabled(boolean enabled) {
        actionBarRightText.setEnabled(enabled);
        actionBarRightText.setTextColor(enabled ? App.context().getResources().getColor(R.color.publish_D_P50) : App.context().getResources().getColor(R.color.publish_D_Gray));
    }

    public void showShareDialog() {
        // Skips when the dialog is already showing or the activity is finishing, so repeated calls
        // do nothing extra.
        if (!shareDialog.isShowing() && !activity.isFinishing()) {
            DialogUtils.safeShow(shareDialog);
        }
    }

    public void dismissShareDialog() {
        if (shareDialog.isShowing() && !activity.isFinishing()) {
            DialogUtils.safeDismiss(shareDialog);
        }
    }

    /**
     * 通过选择器插入@某人
     */
    public void appendText(String strAt) {
        // Null or empty input is ignored.
        if (TextUtils.isEmpty(strAt)) {
            return;
        }
        int cursorIndex = editText.getSelectionStart();
        // Example: text "ab" with the cursor at 2 counts as at the end, so it becomes "ab@x" and
        // the cursor moves to 4. With the cursor at 1 the string goes in at that position instead.
        if (cursorIndex < editText.getText().length()) {
            //光标不在末尾，插入到光标处
            editText.getText().replace(cursorIndex, cursorIndex, strAt);
        } else {
            //光标在末尾，追加并把光标移到最后
            editText.setText(editText.getText().toString() + strAt);
            editText.setSelection(editText.getText().length());
        }
    }

    public void bindCollection(PostItem postItem) {
        if (postItem == null) {
            return;
        }

        // A blank id leaves the icon as it is, and a null title keeps the previous
        // collectionTitle.
        if (!TextUtils.isEmpty(postItem.getItem_collection_id()) && toolItems.get(19) != null) {
            toolItems.get(19).setIcon(WidgetUtil.getDrawable(R.drawable.publish_toolbar_collect_add_highlight));
        }
        if (postItem.getItem_collection_title() != null) {
            collectionTitle = postItem.getItem_collection_title();
        }
    }

    /**
     * 显示收藏弹窗
     */
    public void showCollectionDialog() {
        // Without a network connection only a toast is shown and no dialog is built.
        if (!NetworkUtils.isNetworkAvailable(App.context())) {
            MyToast.show(App.context().getResources().getString(R.string.publish_net_check_first));
            return;
        }
        PluginApiDialog.SelectListener selectListener = new PluginApiDialog.SelectListener() {
            @Override
            public void onSelect(boolean isSelectedType, CollectInfo collection) {
                // The dialog is dismissed 200 ms later whatever was picked. Only a selection with
                // isSelectedType true updates the title, the post's collection fields and the
                // icon.
                mainHandler.postDelayed(() -> this.dismissDialog(), 200);
                if (isSelectedType) {
                    collectionTitle = collection.getTitle();
                    if (getPostItem() != null) {
                        getPostItem().setItem_collection_id(collection.getCollectionId());
                        getPostItem().setItem_collection_title(collectionTitle);
                    }
                    if (toolItems.get(19) != null) {
                        toolItems.get(19).setIcon(WidgetUtil.getDrawable(R.drawable.publish_toolbar_collect_add_highlight));
                    }
                }
            }

            @Override
            public void onAdd() {
                // Hands creation of a new collection to the collection service with request code
                // 108.
                CMC.getService(ICollectionService.class).startCreate(activity, 108);
            }

            private void dismissDialog() {
                // Dismisses the dialog held in the pluginDialog field, which showCollectionDialog
                // assigns right after building this listener.
                pluginDialog.dismiss();
            }
        };
        pluginDialog = new PluginApiDialog(activity, selectListener, trackHandler);
        pluginDialog.show();
    }

    public void onCollectionButtonClick() {
        // A null post item counts as having no collection, so the picker dialog opens.
        String collectionId = getPostItem() != null ? getPostItem().getItem_collection_id() : "";
        if (TextUtils.isEmpty(collectionId)) {
            showCollectionDialog();
        } else {
            String itemText;
            if (TextUtils.isEmpty(collectionTitle)) {
                itemText = App.context().getString(R.string.publish_remove_work_from_collection);
            } else {
                // Long titles are cut to six characters plus an ellipsis, so "Summer Trip" becomes
                // "Summer...". Titles of six or fewer characters are used whole.
                String title = collectionTitle.length() > 6 ? collectionTitle.substring(0, 6) + "..." : collectionTitle;
                itemText = String.format(App.context().getString(R.string.publish_collection_remove), title);
            }
            new ListDialog.Builder(activity).addItem(itemText, this::clearCollection).create().safeShow();
        }
    }

    private void clearCollection(View v) {
        if (getPostItem() != null) {
            // Only the id is blanked and collectionTitle stays as it was. Because
            // onCollectionButtonClick decides by the id, the next tap opens the picker again.
            getPostItem().setItem_collection_id("");
        }
        if (toolItems.get(19) != null) {
            toolItems.get(19).setIcon(WidgetUtil.getDrawable(R.drawable.publish_toolbar_collect_add_default));
        }
    }

    public void onCollectionSelected(CollectionDetail collectionInfo) {
        // Closes the picker first, even when the result is null and nothing else changes.
        if (pluginDialog != null) {
            pluginDialog.dismiss();
        }
        if (collectionInfo == null) {
            return;
        }
        collectionTitle = collectionInfo.getTitle();
        if (getPostItem() != null) {
            getPostItem().setItem_collection_id(collectionInfo.getCollectionId());
            getPostItem().setItem_collection_title(collectionTitle);
        }
        if (toolItems.get(19) != null) {
            toolItems.get(19).setIcon(WidgetUtil.getDrawable(R.drawable.publish_toolbar_collect_add_highlight));
        }
    }


    public void showRulesIfFirstTime() {
        // A missing flag counts as false, so the rules dialog is shown.
        boolean showedRuleOnPublish = SPHelper.getBoolean(App.context(), "first_show_rules", false);
        if (!showedRuleOnPublish) {
            rulesDialog = new RulesDialog.RulesDialogHolder(activity).getDialog();
            DialogUtils.safeShow(rulesDialog);
        }
    }

    //注册 键盘 或者表情 view显/隐监听  统一处理 view的状态
    public void attachKeyboardListeners() {
        // Needs the emoji item under key 24, so setupViews must have created it; without the item
        // or its view no keyboard listeners are attached. The view is cast to ImageView, so the
        // item's view must be one.
        ToolbarItem emojiItem = toolItems.get(24);
        if (emojiItem == null) {
            return;
        }
        final ImageView emojiView = (ImageView) emojiItem.getView();
        if (emojiView == null) {
            return;
        }
        // When the keyboard appears the emoji icon is deselected; hiding the keyboard leaves the
        // icon unchanged.
        KeyboardUtil.attach(activity, panelLayout, isShowing -> {
            syncEmojiIcon(emojiView, isShowing);
        });

        // Links the panel, the emoji icon as its switch and the editor; the icon's selected state
        // follows the flag that each switch callback passes.
        KPSwitchConflictUtil.attach(panelLayout, emojiView,
                editText, (panelView, isKeyboardShowing) -> {
                    syncEmojiIconOnKeyboard(emojiView, panelView, isKeyboardShowing);
                }
        );
    }

    private static void syncEmojiIcon(final ImageView emojiView, boolean isKeyboardShowing) {
        if (isKeyboardShowing) {
            emojiView.setSelected(false);
        }
    }

    private static void syncEmojiIconOnKeyboard(final ImageView emojiView, final View panelView, boolean isKeyboardShowing) {
        if (isKeyboardShowing) {
            emojiView.setSelected(true);
        } else {
            emojiView.setSelected(false);
        }
    }

    public void logEvent(Event event) {
        // Drops the event silently when the handler or the event is null.
        if (trackHandler != null && event != null) {
            EventLogger.log(trackHandler, event);
        }
    }


    /**
     * May return null; the collection code here checks before writing to it.
     */
    public abstract PostItem getPostItem();

    public abstract PublishArguments getArguments();

    /**
     * Its result becomes the action bar's right text in bindView.
     */
    public abstract String getTitle2();

    /**
     * A null result leaves the action bar title unchanged.
     */
    public abstract String getSubtitle();

    /**
     * Runs inside bindView after the toolbar containers and editText are set, but before
     * emojiLayout, the listeners and keyboard switching.
     */
    public abstract void setupViews();

    /**
     * Must return a non-null editor from the start of bindView on; its adapter supplies editText
     * and the buffer for inserts.
     */
    public abstract ExpandFrameLayout getExpandEditor();

    /**
     * Called at the end of bindView and again on every progress action.
     */
    public abstract void refreshState();

    public abstract void handleToolClick(int itemId);

    /**
     * Receives the whole text after every change, once the mention check has run.
     */
    public void onTextChanged(String content) {
    }

    public abstract void updateTextCount();

    /**
     * Passed to the photo picker and cast to Serializable there, so the returned list must
     * implement it.
     */
    public abstract List<PhotoModel> getSelectedPhotos();

    private void onPostRightTypeSelected(String type) {
        if (getPostItem() != null) {
            // The toolbar's type is written into the post item before it is passed to
            // PostRightActivity with request code 104.
            getPostItem().setType(type);
        }
        PostRightActivity.startForResult(activity, getPostItem(), 104);
    }

    /**
     * The default false makes insertText drop text when the editor is unfocused; a subclass
     * returning true gets insertTextUnfocused called instead.
     */
    public boolean shouldInsertWhenUnfocused() {
        return false;
    }

}
