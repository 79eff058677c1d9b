/*
 * Scrolling emoji picker. The first time a click listener is set, it builds a vertical stack of
 * four-column rows from the string-array resource. Each cell reports its own text to the current
 * listener when tapped. The grid is built once and is never rebuilt.
 */
package com.calvito.bcywebview.base.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class EmojiLayout extends ScrollView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cells per row; 10 emojis give rows of 4, 4 and 2.
     */
    private static final int COLUM_NUM = 4;
    /**
     * Filled from resources in initEmoji, so it stays null until the first setOnEmojiClick call.
     */
    private String[] emojis;

    private OnEmojiClick onEmojiClick;

    public interface OnEmojiClick {
        void onClick(String e);
    }

    public EmojiLayout(Context context) {
        super(context);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmojiLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Setting the listener is what triggers building the grid. A later call only swaps the
     * listener, because a ScrollView may hold just one direct child and the childCount check stops
     * a second container from being added.
     */
    public void setOnEmojiClick(OnEmojiClick onEmojiClick) {
        if (PatchProxy.proxy(new Object[]{onEmojiClick}, this, changeQuickRedirect, false, 213).isSupported) {
            return;
        }
        this.onEmojiClick = onEmojiClick;
        if (getChildCount() == 0) {
            initEmoji();
        }
        requestLayout();
    }

    private void initEmoji() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 212).isSupported) {
            return;
        }
        emojis = getContext().getResources().getStringArray(R.array.emoji);

        LinearLayout ll = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(layoutParams);
        ll.setOrientation(LinearLayout.VERTICAL);

        LinearLayout li = null;
        for (int i = 0; i < emojis.length; i++) {

            // True for i = 0, 4, 8 and so on, because (i + 1) % 4 == 1 there. A new horizontal row
            // starts before every fourth cell.
            if ((i + 1) % COLUM_NUM == 1) {
                li = new LinearLayout(getContext());
                li.setLayoutParams(layoutParams);
                li.setOrientation(LinearLayout.HORIZONTAL);
                ll.addView(li);
            }

            if (li != null) {
                TextView emoji = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.emoji, li, false);
                emoji.setText(emojis[i]);
                // The listener field is read at click time, so cells already built pick up a later
                // listener, and a null listener makes taps do nothing.
                emoji.setOnClickListener(v -> {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 214).isSupported) {
                        return;
                    }

                    TextView textView = (TextView) v;

                    if (null != onEmojiClick) {
                        onEmojiClick.onClick(textView.getText().toString());
                    }
                });
                li.addView(emoji);
            }
        }
        // A single vertical container is the ScrollView's only child and holds every row.
        addView(ll);
    }
}
