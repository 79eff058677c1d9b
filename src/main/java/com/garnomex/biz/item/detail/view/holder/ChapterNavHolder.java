/*
 * Shows the previous/next chapter bar and a position label for a post that belongs to a set. bind
 * first calls updatePageInfo, which shows or hides the toolbar and divider depending on whether
 * set data is present. bind then picks pink or gray icons, text colors and the two enable flags
 * for the previous and next controls. Last, it registers this holder as the click listener on both
 * chapter layouts and the page label. When set data is null, the icons, colors and flags keep
 * whatever an earlier bind left on this recycled holder.
 */
package com.garnomex.biz.item.detail.view.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.widget.recyclerview.track.LegacyTrackViewHolder;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ChapterNavHolder extends LegacyTrackViewHolder implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private RelativeLayout prevChapterLayout;
    private RelativeLayout nextChapterLayout;
    private TextView pageNumText;
    private ImageView nextImage;
    private ImageView prevImage;
    private TextView nextText;
    private TextView prevText;
    private View chapterDivider;
    private LinearLayout toolBar;

    /**
     * Both flags start true and change only when bind sees set data, so a holder that never had
     * set data still reports both directions enabled.
     */
    private boolean prevEnabled = true;
    private boolean nextEnabled = true;

    public ChapterNavHolder(View itemView, ITrackHandler trackHandler) {
        super(itemView, trackHandler);
        prevChapterLayout = itemView.findViewById(R.id.rl_precharpter);
        nextChapterLayout = itemView.findViewById(R.id.rl_nextcharpter);
        pageNumText = itemView.findViewById(R.id.novel_page_num);
        nextImage = itemView.findViewById(R.id.iv_nextimage);
        prevImage = itemView.findViewById(R.id.iv_preimage);
        nextText = itemView.findViewById(R.id.tv_nextcharpter);
        prevText = itemView.findViewById(R.id.tv_precharpter);
        chapterDivider = itemView.findViewById(R.id.view_charpter);
        toolBar = itemView.findViewById(R.id.page_tool_bar);
    }

    @Override
    public void handleTrackEvent(Event event) {
        // not need.
    }

    /**
     * bind calls this on every bind, so the same holder is registered again each time rather than
     * added a second time, because a view keeps one click listener.
     */
    public void setClickListeners() {
        // If PatchProxy reports the call as supported, the method returns before touching any
        // view; every patched method in these holders follows the same pattern.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8055).isSupported) {
            return;
        }

        prevChapterLayout.setOnClickListener(this);
        nextChapterLayout.setOnClickListener(this);
        pageNumText.setOnClickListener(this);
    }

    /**
     * The label is built as position, slash, count; for example post_pos 3 and count 10 give
     * "3/10". With no set data, the toolbar and divider are hidden and the label keeps its old
     * text.
     */
    private void updatePageInfo(Complex complex) {
        if (PatchProxy.proxy(new Object[]{complex}, this, changeQuickRedirect, false, 8056).isSupported) {
            return;
        }

        if (complex.getSet_data() != null) {
            toolBar.setVisibility(View.VISIBLE);
            chapterDivider.setVisibility(View.VISIBLE);
            pageNumText.setText(complex.getSet_data().getPost_pos() + "/" + complex.getSet_data().getCount());
        } else {
            toolBar.setVisibility(View.GONE);
            chapterDivider.setVisibility(View.GONE);
        }
    }

    public void bind(Context context, Complex complex) {
        if (PatchProxy.proxy(new Object[]{context, complex}, this, changeQuickRedirect, false, 8057).isSupported) {
            return;
        }

        updatePageInfo(complex);

        if (complex.getSet_data() != null) {
            ColorStateList mainThemeColor = context.getResources().getColorStateList(R.color.D_HardGray);
            ColorStateList txtColorUnable = context.getResources().getColorStateList(R.color.D_Gray);
            context.getResources().getColorStateList(R.color.font_color);
            context.getResources().getColorStateList(R.color.my_like_name_dark);
            // Next is enabled while the position is below the count: position 9 of 10 enables it,
            // while 10 of 10 grays it out and clears nextEnabled.
            if (complex.getSet_data().getPost_pos() < complex.getSet_data().getCount()) {
                nextImage.setImageResource(R.drawable.next_chapter_pink);
                nextText.setTextColor(mainThemeColor);
                nextEnabled = true;
            } else {
                nextImage.setImageResource(R.drawable.next_chapter_gray);
                nextText.setTextColor(txtColorUnable);
                nextEnabled = false;
            }

            // Previous is enabled only above position 1, so the first chapter always shows the
            // gray previous icon.
            if (complex.getSet_data().getPost_pos() > 1) {
                prevImage.setImageResource(R.drawable.prev_chapter_pink);
                prevText.setTextColor(mainThemeColor);
                prevEnabled = true;
            } else {
                prevImage.setImageResource(R.drawable.prev_chapter_grey);
                prevText.setTextColor(txtColorUnable);
                prevEnabled = false;
            }
        }

        // This runs even when set data is null, so listeners are in place whether or not the
        // toolbar is visible.
        setClickListeners();
    }

    @Override
    public void onClick(View v) {

    }
}
