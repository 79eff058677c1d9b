/*
 * A flow-layout tag editor whose children are the committed tag views followed by a single input
 * field. A hint view stands in for the input until the user taps it or a tag is added. An editor
 * action commits the typed text as a tag once TagsEditListener accepts it. Tapping a tag removes
 * it, and backspace on an empty input removes the last tag. The tags list mirrors the tag views in
 * order, and inserting new tags at getChildCount() - 1 relies on the input staying the last child.
 */
package com.garnomex.commonbiz.tag.edittext;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.tag.FlowView;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class FlowTagEditText extends FlowView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView hintEditText;
    private BackSpaceListenEditText inputEditText;
    private TagsEditListener tagsEditListener;
    /**
     * Holds the committed tag strings in display order, kept parallel to the tag views that come
     * before the input field.
     */
    private List<String> tags;

    /**
     * Receives the text about to be committed. Returning false rejects it, so no tag view is added
     * and the text stays in the input.
     */
    public interface TagsEditListener {
        boolean onTagsChanged(String str);
    }

    public FlowTagEditText(Context context) {
        super(context);
        this.tags = new ArrayList();
        initEditText();
    }

    public FlowTagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tags = new ArrayList();
        initEditText();
    }

    public FlowTagEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.tags = new ArrayList();
        initEditText();
    }

    public void setTagsEditListener(TagsEditListener tagsEditListener) {
        this.tagsEditListener = tagsEditListener;
    }

    /**
     * Watchers are added rather than replaced, so each call stacks another TextWatcher on the
     * input field.
     */
    public void setTextChangeListener(TextWatcher listener) {
        if (!PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 20740).isSupported && this.inputEditText != null) {
            this.inputEditText.addTextChangedListener(listener);
        }
    }

    /**
     * Returns an empty string when the input field has not been created.
     */
    public String getInputText() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20744);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (this.inputEditText != null) {
            return this.inputEditText.getText().toString();
        }
        return "";
    }

    /**
     * Removes every child, then inflates the hint and input views. It starts with the hint visible
     * and the input GONE.
     */
    public void initEditText() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20741).isSupported) {
            removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            this.hintEditText = (TextView) inflater.inflate(R.layout.post_tag_edittext_active, this, false);
            this.inputEditText = (BackSpaceListenEditText) inflater.inflate(R.layout.post_tag_edittext_default, this, false);
            // An editor action, such as Done on the soft keyboard, commits the current text.
            // Returning true marks the action as handled.
            this.inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{textView, new Integer(i), keyEvent}, this, changeQuickRedirect, false, 20734);
                    if (proxy.isSupported) {
                        return ((Boolean) proxy.result).booleanValue();
                    }
                    FlowTagEditText.this.addTag();
                    return true;
                }
            });
            this.inputEditText.setOnBackspacePressListener(new BackSpaceListenEditText.OnBackspacePressListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onBackspacePressed() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20735).isSupported) {
                        FlowTagEditText.this.deletePreViewTag();
                    }
                }
            });
            // Tapping the hint swaps it out for the input field and focuses the input.
            this.hintEditText.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20736).isSupported) {
                        FlowTagEditText.this.removeView(FlowTagEditText.this.hintEditText);
                        FlowTagEditText.this.inputEditText.setVisibility(View.VISIBLE);
                        FlowTagEditText.this.inputEditText.setFocusable(true);
                        FlowTagEditText.this.inputEditText.requestFocus();
                    }
                }
            });
            // The input is added last so that tags inserted at getChildCount() - 1 land just
            // before it once the hint is gone.
            addView(this.hintEditText);
            addView(this.inputEditText);
            this.inputEditText.setVisibility(View.GONE);
            // Tapping the container itself only focuses the input. Unlike the hint's handler, it
            // does not remove the hint or show the input.
            setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20737).isSupported) {
                        FlowTagEditText.this.inputEditText.setFocusable(true);
                        FlowTagEditText.this.inputEditText.requestFocus();
                    }
                }
            });
        }
    }

    /**
     * Does the same swap as the hint's click handler, for outside callers. Any exception thrown
     * during the swap is swallowed.
     */
    public void requestFixPosition() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20743).isSupported) {
            try {
                removeView(this.hintEditText);
                this.inputEditText.setVisibility(View.VISIBLE);
                this.inputEditText.setFocusable(true);
                this.inputEditText.requestFocus();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs only when the input is empty, so backspace inside typed text edits normally. With
     * children [tagA, tagB, input] and tags [A, B], index getChildCount() - 2 = 1 removes tagB's
     * view and list entry B.
     */
    private void deletePreViewTag() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20742).isSupported && TextUtils.isEmpty(this.inputEditText.getText().toString()) && getChildCount() > 1 && this.tags.size() >= 1) {
            removeViewAt(getChildCount() - 2);
            this.tags.remove(this.tags.size() - 1);
        }
    }

    private void addTag() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20745).isSupported) {
            addTag(this.inputEditText.getText().toString());
        }
    }

    /**
     * initClick runs first, so even empty or rejected text reveals the input. With no listener
     * set, nothing is ever committed. For example, with children [tagA, input], adding "B" inserts
     * at index 1, giving [tagA, tagB, input] and tags [A, B], and then clears the input.
     */
    public void addTag(final String tagText) {
        if (!PatchProxy.proxy(new Object[]{tagText}, this, changeQuickRedirect, false, 20746).isSupported) {
            initClick();
            if (this.tagsEditListener != null && !TextUtils.isEmpty(tagText) && this.tagsEditListener.onTagsChanged(tagText)) {
                final LinearLayout tagView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.tags, this, false);
                ((TextView) tagView.findViewById(R.id.single_tag)).setText(tagText);
                // The handler captures this exact view and text, so a tap removes this tag even
                // after other tags have been added or removed.
                tagView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view) {
                        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20738).isSupported) {
                            FlowTagEditText.this.deleteTag(tagView, tagText);
                        }
                    }
                });
                addView(tagView, getChildCount() - 1);
                this.tags.add(tagText);
                this.inputEditText.getText().clear();
            }
            this.inputEditText.requestLayout();
        }
    }

    /**
     * Acts only while the input is still GONE, so repeated calls change nothing.
     */
    private void initClick() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20750).isSupported && this.inputEditText.getVisibility() == View.GONE) {
            removeView(this.hintEditText);
            this.inputEditText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * List.remove(Object) drops the first equal string. With duplicate tags this may be an earlier
     * entry than the tapped view's, but the remaining strings are the same either way.
     */
    private void deleteTag(final View view, final String text) {
        if (!PatchProxy.proxy(new Object[]{view, text}, this, changeQuickRedirect, false, 20747).isSupported) {
            removeView(view);
            this.tags.remove(text);
        }
    }

    /**
     * Returns the live list rather than a copy, so caller changes alter this view's state.
     */
    public List<String> getTags() {
        return this.tags;
    }

    /**
     * Returns the text typed but not yet committed as a tag. Unlike getInputText, it does not
     * check the input field for null.
     */
    public String getNotCommitTags() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20739);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return this.inputEditText.getText().toString();
    }
}
