/*
 * Screen for entering a title and intro for a new item set, then handing them on to a tag-picking
 * step. onCreate runs its hooks in a fixed order: read intent extras, build the action bar, the
 * loading indicator and the edit fields, then run loadData and bindListeners, so a subclass
 * overriding a hook can rely on the state set up before it. Submitting checks the title, fills the
 * shared postItem with tags, work name, title and intro, and starts PostTagsActivity under request
 * 1001. An OK result from that step is passed back to this screen's caller and the screen closes.
 * Typing or inserting '@' in the intro opens a person picker, and the chosen name is appended to
 * the intro.
 */
package com.calvito.bcywebview.biz.post.article.articleset;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity;
import com.calvito.bcywebview.biz.post.text.TextWatcherAdapter;
import com.garnomex.biz.base.R;
import com.garnomex.biz.publish.tags.PostTagsActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.dialog.CommonDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method first asks Robust's PatchProxy whether a redirect is registered for its id; if so
 * the call is forwarded through accessDispatch and the local body is skipped, otherwise the else
 * branch runs.
 */
public class CreateArticleSetActivity
        extends BaseActivity
        implements View.OnClickListener {
    /**
     * Redirect slot read by every PatchProxy check in this class; each anonymous listener declares
     * its own.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Same value as the literal 1001 used in onSubmit and onActivityResult for the tag step.
     */
    public static final int REQUEST_TAGS = 1001;
    protected EditText introEdit;
    protected EditText titleEdit;
    protected LoadingHelper loadingIndicator;
    protected View progressBar;
    private View actionBarView;
    /**
     * Null when the "tags" extra is absent; onSubmit checks for this before reading it.
     */
    protected String[] tags;
    protected String workName;
    protected ActionBarHelper actionBar;
    /**
     * Starts empty and is filled only at submit time; the edit subclass replaces it with the
     * loaded set.
     */
    protected PostItem postItem = new PostItem();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false,
                3402, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect,
                    false, 3402, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.series_rec_post_layout);
            // initData runs first so extras (and a subclass's set id) exist before loadData;
            // loadData needs loadingIndicator, and bindListeners needs introEdit from initViews.
            this.initData();
            this.initActionBar();
            this.initLoadingIndicator();
            this.initViews();
            this.loadData();
            this.bindListeners();
        }
    }

    public void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3403,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false,
                    3403, new Class[0], Void.TYPE);
        } else {
            // A new set has nothing to fetch, so the loading state shown in initLoadingIndicator
            // is cleared at once; retry also lands here.
            this.loadingIndicator.hideLoading();
        }
    }

    public void initLoadingIndicator() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3404,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false,
                    3404, new Class[0], Void.TYPE);
        } else {
            this.progressBar = this.findViewById(R.id.base_progressbar);
            this.loadingIndicator = new LoadingHelper(this.progressBar);
            this.loadingIndicator.setRetryListener(new LoadingHelper.RetryListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onRetry(int state) {
                    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(state)}, this, patchRedirect, false,
                            3414, new Class[]{Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{Integer.valueOf(state)}, this, patchRedirect,
                                false, 3414, new Class[]{Integer.TYPE}, Void.TYPE);
                    } else {
                        // The state argument is ignored; retry simply reruns loadData, which a
                        // subclass may override to re-request.
                        CreateArticleSetActivity.this.loadData();
                    }
                }
            });
            // Starts in the loading state; content is shown only once loadData calls hideLoading.
            this.loadingIndicator.showLoading();
        }
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3405,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3405,
                    new Class[0], Void.TYPE);
        } else {
            this.actionBarView = this.findViewById(R.id.base_action_bar);
            this.actionBar = new ActionBarHelper(this, this.actionBarView);
            this.actionBar.setTitle((CharSequence) this.getString(R.string.new_series));
            this.actionBar.setRightText(this.getString(R.string.next));
            // Item clicks are ignored; the back arrow goes through the same leave dialog as the
            // system back key.
            this.actionBar.setListener(new ActionBarHelper.ActionBarListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onItemClick(int position) {
                }

                @Override
                public void onBackClick() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3415, new Class[0],
                            Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3415, new
                                Class[0], Void.TYPE);
                    } else {
                        CreateArticleSetActivity.this.showLeaveDialog();
                    }
                }
            });
            // The "next" text is routed to this activity's onClick, which matches this id and
            // calls onSubmit.
            TextView rightView = (TextView) this.findViewById(R.id.base_action_bar_right_text);
            rightView.setTextColor(this.getResources().getColorStateList(R.color.D_P50));
            rightView.setOnClickListener(this);
        }
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3406,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3406,
                    new Class[0], Void.TYPE);
        } else {
            this.introEdit = (EditText) this.findViewById(R.id.post_series_intro);
            this.titleEdit = (EditText) this.findViewById(R.id.post_series_title);
            // The layout is shared, and the bottom action bar and cover area are hidden for this
            // screen.
            this.findViewById(R.id.bottom_action).setVisibility(View.GONE);
            this.findViewById(R.id.cover_container).setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3407,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3407,
                    new Class[0], Void.TYPE);
        } else {
            this.tags = this.getIntent().getStringArrayExtra("tags");
            // May be null or empty; onSubmit sets the work only when it is non-empty.
            this.workName = this.getIntent().getStringExtra("valueone");
        }
    }

    public void bindListeners() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3408,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3408,
                    new Class[0], Void.TYPE);
        } else {
            this.introEdit.addTextChangedListener(new TextWatcherAdapter() {
                public static ChangeQuickRedirect patchRedirect;
                // Baseline for the length comparison; starting at "" means the very first
                // character typed is compared against an empty string.
                String previousText = "";
                String currentText = "";

                @Override
                public void afterTextChanged(Editable s) {
                    if (PatchProxy.isSupport(new Object[]{s}, this, patchRedirect, false, 3416, new Class[]{
                            Editable.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{s}, this, patchRedirect, false, 3416, new
                                Class[]{Editable.class}, Void.TYPE);
                    } else {
                        this.currentText = s.toString();
                        // Typing a single '@' at the end opens the person picker
                        if (this.currentText.length() - this.previousText.length() == 1) {
                            char atSign = 64;
                            if (atSign == s.charAt(s.length() - 1)) {
                                Intent intent = new Intent(CreateArticleSetActivity.this,
                                        AtPersonActivity.class);
                                // Request 101 is answered in onActivityResult, which appends the
                                // chosen name.
                                CreateArticleSetActivity.this.startActivityForResult(intent, 101);
                            }
                        }

                        // Updated on every change so the next comparison measures only that single
                        // edit.
                        this.previousText = this.currentText;
                    }
                }
            });
            // The '@' button is dispatched through onClick alongside the "next" text.
            this.findViewById(R.id.at_add_img).setOnClickListener(this);
        }
    }

    public void onSubmit() {
        int index = 0;
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3409,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3409, new
                    Class[0], Void.TYPE);
        } else {
            int count;
            // Emptiness is tested on the trimmed title, but the length limit counts the untrimmed
            // text, so 19 characters plus two trailing spaces (21) is rejected.
            if (TextUtils.isEmpty(this.titleEdit.getText().toString().trim())) {
                MyToast.show(this, this.getString(R.string.title_cant_benull));
            } else if (this.titleEdit.getText().toString().length() > 20) {
                MyToast.show(this, this.getString(R.string.title_over_20));
            } else {
                if (this.tags != null) {
                    String[] tagArray = this.tags;
                    count = tagArray.length;
                    List<String> tagList = new ArrayList<>();

                    for (; index < count; ++index) {
                        String tag = tagArray[index];
                        if (!TextUtils.isEmpty(tag)) {
                            // Every non-empty tag is collected, so the item carries all of them
                            // (["a","","b"] gives ["a","b"]).
                            tagList.add(tag);
                        }
                    }

                    // An empty list is not set, so the item's optional tags are left as they were.
                    if (!tagList.isEmpty()) {
                        this.postItem.getOptional().setTags(tagList);
                    }
                }

                if (!TextUtils.isEmpty(this.workName)) {
                    this.postItem.setWork(this.workName);
                }

                if (this.postItem != null) {
                    this.postItem.setTitle(this.titleEdit.getText().toString().trim());
                    this.postItem.setIntro(this.introEdit.getText().toString().trim());
                    // The tag step's result comes back as request 1001 in onActivityResult.
                    this.startActivityForResult(PostTagsActivity.createIntent(this, this.postItem,
                            "itemset"), 1001);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3410,
                new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 3410,
                    new Class[]{View.class}, Void.TYPE);
        } else {
            int viewId = v.getId();
            if (viewId == R.id.base_action_bar_right_text) {
                this.onSubmit();
            } else if (viewId == R.id.at_add_img) {
                // Setting the text fires the intro watcher with a one-character growth ending in
                // '@', so this button also opens the person picker.
                this.introEdit.setText(this.introEdit.getText().toString() + "@");
                // Moves the cursor to the end so further typing continues after the inserted text.
                this.introEdit.setSelection(this.introEdit.getText().length());
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(requestCode), Integer.valueOf
                (resultCode), data}, this, patchRedirect, false, 3411,
                new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void
                .TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(requestCode), Integer.valueOf
                    (resultCode), data}, this, patchRedirect, false, 3411,
                    new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void
                    .TYPE);
        } else {
            // The name is added after the '@' already in the text: "hi@" plus "bob" gives
            // "hi@bob", a three-character growth, so the watcher does not reopen the picker.
            if (requestCode == 101 && resultCode == RESULT_OK) {
                String personName = data.getStringExtra("personname");
                this.introEdit.setText(this.introEdit.getText().toString() + personName);
                this.introEdit.setSelection(this.introEdit.getText().length());
            }

            // On success the tag step's data is forwarded unchanged as this screen's result before
            // it closes.
            if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
                this.setResult(RESULT_OK, data);
                this.finish();
            }

        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3412,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3412,
                    new Class[0], Void.TYPE);
        } else {
            // Back never closes directly; it always asks for confirmation first.
            this.showLeaveDialog();
        }
    }

    /**
     * Only the cancel button gets a listener here, and it finishes the screen without saving
     * anything.
     */
    private void showLeaveDialog() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3413,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3413,
                    new Class[0], Void.TYPE);
        } else {
            (new CommonDialog.AlertDialogBuilder(this)).setMessage(this.getString(R.string.not_save_warn)).setConfirmText(this
                    .getString(R.string.continue_post)).setCancelText(this.getString(R.string.cancel_post)).setCancelListener(new View
                    .OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3417, new Class[]{
                            View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 3417, new
                                Class[]{View.class}, Void.TYPE);
                    } else {
                        CreateArticleSetActivity.this.finish();
                    }
                }
            }).create().show();
        }
    }
}
