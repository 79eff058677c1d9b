/*
 * Shows committed tags as child views placed in front of a text field, and keeps a parallel list
 * of their strings. At start a placeholder view comes first and the input field is hidden.
 * Clicking the placeholder, or adding a tag, removes the placeholder and leaves the input as the
 * last child. Text typed into the input is committed by any editor action, is kept only if the
 * listener accepts it, and is inserted just before the input. Backspace in an empty input removes
 * the last tag view and its list entry, and clicking a tag removes that tag.
 */
package ralvolix.tagsedittext.edittext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvolix.tagsedittext.BaseTagEditText;
import ralvolix.tagsedittext.R;

@SuppressWarnings({"WeakerAccess", "unused"})
public class FlowTagEditText extends BaseTagEditText {

    // Kept in the same order as the tag views, so deleteLastTag can drop the final entry together
    // with the view just before the input.
    private List<String> tags = new ArrayList<>();
    private TagsEditListener tagsEditListener;
    private TextView activeTextView;
    private BackSpaceListenEditText inputEditText;

    public FlowTagEditText(Context context) {
        super(context);
        initViews();
    }

    public FlowTagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlowTagEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setTagsEditListener(TagsEditListener listener) {
        this.tagsEditListener = listener;
    }

    public void initViews() {
        // Clears any earlier children, so running this again leaves only the placeholder and the
        // hidden input.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        activeTextView = (TextView) inflater.inflate(R.layout.post_tag_edittext_active, this, false);
        inputEditText = (BackSpaceListenEditText) inflater.inflate(R.layout.ralvolix_post_tag_edittext_default, this, false);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every action ID commits the current text; returning true consumes the action.
                commitTag();
                return true;
            }
        });
        inputEditText.setOnBackspacePressListener(new BackSpaceListenEditText.OnBackspacePressListener() {
            @Override
            public void onBackspacePress() {
                deleteLastTag();
            }
        });
        activeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(activeTextView);
                inputEditText.setVisibility(VISIBLE);
                inputEditText.setFocusable(true);
                inputEditText.requestFocus();
            }
        });
        addView(activeTextView);
        addView(inputEditText);
        inputEditText.setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditText.setFocusable(true);
                inputEditText.requestFocus();
            }
        });
    }

    private void deleteLastTag() {
        // The empty-input check leaves backspace as ordinary deletion while text remains. With
        // children [tag1, tag2, input] the count is 3, so index 1 (tag2) is removed and the last
        // list entry goes with it.
        if (TextUtils.isEmpty(inputEditText.getText().toString()) && getChildCount() > 1 && tags.size() >= 1) {
            removeViewAt(getChildCount() - 2);
            tags.remove(tags.size() - 1);
        }
    }

    private void commitTag() {
        addTag(inputEditText.getText().toString());
    }

    public void addTag(final String tag) {
        showInputField();

        if (tagsEditListener != null && !TextUtils.isEmpty(tag)) {
            // With no listener, or with empty text, nothing is added, though the input is still
            // shown and laid out again.
            if (tagsEditListener.acceptTag(tag)) {
                final LinearLayout tagView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.tags, this, false);
                TextView textView = (TextView) tagView.findViewById(R.id.single_tag);
                textView.setText(tag);
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeTag(tagView, tag);
                    }
                });
                // Inserting at count minus one puts the tag right before the input, which
                // showInputField has made the last child.
                addView(tagView, getChildCount() - 1);
                tags.add(tag);
                inputEditText.getText().clear();
            }
        }
        inputEditText.requestLayout();
    }

    private void showInputField() {
        if (inputEditText.getVisibility() == GONE) {
            removeView(activeTextView);
            inputEditText.setVisibility(VISIBLE);
        }
    }

    private void removeTag(View view, String tag) {
        removeView(view);
        // Removes the first equal string, so with duplicate tags the entry dropped may not be the
        // one for this view.
        tags.remove(tag);
    }

    public List<String> getTags() {
        // Returns the live list, so changes made by callers alter the widget's own state.
        return tags;
    }

    public String getNotCommitTags() {
        return inputEditText.getText().toString();
    }

    public interface TagsEditListener {
        boolean acceptTag(String tag);
    }

}
