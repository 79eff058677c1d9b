/*
 * Presents danmaku report reasons in a bottom sheet with a single-choice list, a cancel button and
 * a commit button. The content view, adapter and dialog are built on the first show and then
 * reused. As a result the chosen reason carries over between shows, while the title is re-applied
 * each time. A row's checkbox reports through ReasonAdapter to onReasonChanged, which stores the
 * reason and enables commit only when it is non-empty. Commit hands that reason to the report
 * listener and dismisses the sheet.
 */
package com.garnomex.commonbiz.video.components.danmaku.operation;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.video.R;
import com.garnomex.lib.base.utils.DialogUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ReportReasonsSheet implements View.OnClickListener, DanmakuReportPanel {
    public static ChangeQuickRedirect quickRedirect;
    private Context context;
    private BottomSheetDialog sheet;
    private View contentView;
    private ReportPanel.ReportListener reportListener;
    private TextView titleView;
    /**
     * Set by setHintText and copied into the title view on the next show; it does not update a
     * sheet that is already on screen.
     */
    private String title;
    private String selectedReason;
    private ReasonAdapter adapter;

    public ReportReasonsSheet(Context context) {
        this.context = context;
    }

    @Override
    public void setHintText(String text) {
        this.title = text;
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21137).isSupported) {
            return;
        }

        if (contentView == null) {
            inflateContent();
        }

        if (titleView != null) {
            titleView.setText(title);
        }

        // The dialog is created from contentView's context and reused. Its design_bottom_sheet
        // container gets a transparent background, leaving only what the inflated layout draws.
        if (sheet == null) {
            sheet = new BottomSheetDialog(contentView.getContext());
            sheet.setContentView(contentView);

            Window window = sheet.getWindow();
            if (window != null) {
                View matchingView = window.findViewById(R.id.design_bottom_sheet);
                if (matchingView != null) {
                    matchingView.setBackgroundResource(android.R.color.transparent);
                }
            }
        }
        DialogUtils.safeShow(sheet);
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21135).isSupported) {
            return;
        }

        if (sheet != null) {
            sheet.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21132);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return sheet != null && sheet.isShowing();
    }

    @Override
    public void setReportListener(ReportPanel.ReportListener listener) {
        this.reportListener = listener;
    }

    /**
     * Commit reports selectedReason, which is null if nothing was chosen or the last choice was
     * unchecked. It dismisses even when no listener is set. Clicks on any other view id are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 21134).isSupported) {
            return;
        }

        int vid = v.getId();
        if (vid == R.id.cancel) {
            dismiss();
        } else if (vid == R.id.commit) {
            if (reportListener != null) {
                reportListener.onReport(selectedReason);
            }
            dismiss();
        }
    }

    /**
     * Runs only on the first show. Rows follow the danmaku_report_reasons array in order, so a row
     * position equals its array index. commitView is captured final so the selection lambda can
     * toggle whether it is enabled.
     */
    private void inflateContent() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21133).isSupported) {
            return;
        }

        contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_danmaku_report_reasons, null);

        View cancelView = contentView.findViewById(R.id.cancel);
        final View commitView = contentView.findViewById(R.id.commit);
        titleView = contentView.findViewById(R.id.danmaku_text);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);

        adapter = new ReasonAdapter(context.getResources().getStringArray(R.array.danmaku_report_reasons));
        adapter.setListener(reason -> ReportReasonsSheet.this.onReasonChanged(commitView, reason));
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(context));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.video_shape_recycler_divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

        cancelView.setOnClickListener(this);
        commitView.setOnClickListener(this);
    }

    /**
     * TextUtils.isEmpty treats null and "" the same way, so both an unchecked row (which reports
     * null) and an empty reason string disable commit.
     */
    private void onReasonChanged(View commitView, String reason) {
        if (PatchProxy.proxy(new Object[]{commitView, reason}, this, quickRedirect, false, 21136).isSupported) {
            return;
        }

        commitView.setEnabled(!TextUtils.isEmpty(reason));
        this.selectedReason = reason;
    }

    /**
     * Holds a single selection in selectedPosition, where -1 means none. Each bound row's checkbox
     * state is derived from that value.
     */
    private static class ReasonAdapter extends RecyclerView.Adapter {
        public static ChangeQuickRedirect quickRedirect;
        private String[] reasons;
        private ReasonSelectListener listener;
        private int selectedPosition = -1;

        public ReasonAdapter(String[] reasons) {
            this.reasons = reasons;
        }

        public void setListener(ReasonSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ReasonViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ReasonViewHolder createHolder(ViewGroup parent, int viewType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, quickRedirect, false, 21128);
            if (result.isSupported) {
                return (ReasonViewHolder) result.result;
            }

            return ReasonViewHolder.create(parent.getContext(), parent);
        }

        /**
         * Positions outside 0 to reasons.length - 1 leave the holder untouched. The lambda
         * captures this row's text and holder, and the adapter position is read only when the box
         * is checked.
         */
        public void bindHolder(ReasonViewHolder viewHolder, int position) {
            if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(position)}, this, quickRedirect, false, 21127).isSupported || position < 0) {
                return;
            }
            if (position >= reasons.length) {
                return;
            }

            final String text = reasons[position];
            final boolean checked = selectedPosition == position;
            viewHolder.bind(text, checked, (compoundButton, isChecked) -> ReasonAdapter.this.onItemChecked(text, viewHolder, compoundButton, isChecked));
        }

        /**
         * Example: with nothing selected, checking row 2 sets selectedPosition to 2 with no
         * refresh, because prev is -1. Checking row 4 next sets it to 4, and since prev is 2,
         * notifyDataSetChanged rebinds row 2 as unchecked. Unchecking the selected row resets the
         * value to -1 and reports null instead of the row's text.
         */
        private void onItemChecked(String text, ReasonViewHolder viewHolder, CompoundButton compoundButton, boolean checked) {
            if (PatchProxy.proxy(new Object[]{text, viewHolder, compoundButton, new Byte(checked ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 21126).isSupported) {
                return;
            }

            String notifyText = text;
            int prev = selectedPosition;

            if (checked) {
                selectedPosition = viewHolder.getAdapterPosition();
                if (prev >= 0) {
                    notifyDataSetChanged();
                }
            } else {
                selectedPosition = -1;
                notifyText = null;
            }

            if (listener != null) {
                listener.onCheckedChange(notifyText);
            }
        }

        @Override
        public int getItemCount() {
            return reasons == null ? 0 : reasons.length;
        }
    }

    private static class ReasonViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect quickRedirect;
        private CheckBox checkBox;
        private TextView labelView;

        /**
         * Inflated with attachToRoot false, so the parent's layout params apply but the
         * RecyclerView attaches the view itself.
         */
        public static ReasonViewHolder create(Context context, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{context, parent}, null, quickRedirect, true, 21130);
            if (result.isSupported) {
                return (ReasonViewHolder) result.result;
            }

            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_item_danmaku_report_reason, parent, false);
            return new ReasonViewHolder(view);
        }

        public ReasonViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.text);
            checkBox = itemView.findViewById(R.id.checkbox);

            // Widens the checkbox's touch area to the whole row with a TouchDelegate. It waits for
            // the first global layout because the measured size is zero before then. The listener
            // removes itself, so the delegate is built only once, from that first size.
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onGlobalLayout() {
                    if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 21129).isSupported) {
                        return;
                    }

                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Rect rect = new Rect(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
                    TouchDelegate delegate = new TouchDelegate(rect, checkBox);
                    itemView.setTouchDelegate(delegate);
                }
            });
        }

        /**
         * The listener is cleared before setChecked so that the programmatic change made during
         * binding does not run onItemChecked. Otherwise the selection would change and the sheet
         * would be notified while rows are being bound. The listener is attached again right
         * after.
         */
        public void bind(String text, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
            if (PatchProxy.proxy(new Object[]{text, new Byte(checked ? (byte) 1 : (byte) 0), listener}, this, quickRedirect, false, 21131).isSupported) {
                return;
            }

            labelView.setText(text);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(listener);
        }
    }

    public interface ReasonSelectListener {
        void onCheckedChange(String reason);
    }
}
