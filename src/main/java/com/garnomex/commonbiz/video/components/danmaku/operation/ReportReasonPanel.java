/*
 * Shows a bottom-sheet dialog listing report reasons from a string-array resource in a five-column
 * grid, lets the user pick one, and passes it to the ReportListener when the commit button is
 * clicked. The view and the dialog are each built lazily on the first show() and reused
 * afterwards, while the hint text is reapplied on every show. ReasonAdapter keeps a single
 * selection by position and reports each change through ReasonCheckListener to updateSubmitState.
 * That method stores the reason and enables the commit button only for a non-empty one. onClick
 * reads that stored reason, reports it and dismisses the sheet.
 */
package com.garnomex.commonbiz.video.components.danmaku.operation;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager;
import com.garnomex.commonbiz.video.R;
import com.garnomex.lib.base.utils.DialogUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ReportReasonPanel implements View.OnClickListener, DanmakuReportPanel {

    public static ChangeQuickRedirect patchRedirect;
    private Context context;

    private View contentView;
    private TextView titleView;

    private ReasonAdapter adapter;

    /**
     * Created once in show() and kept for the panel's life; dismiss() and isShowing() treat null
     * as never shown.
     */
    private BottomSheetDialog sheet;

    private String hintText;

    /**
     * Last reason reported by the adapter, or null after the user unchecks the selected row;
     * onClick sends it as it stands.
     */
    private String selectedReason;

    private ReportListener reportListener;

    public ReportReasonPanel(Context context) {
        this.context = context;
    }

    @Override
    public void setHintText(String text) {
        // Takes effect on the next show(), which copies it into the title view.
        hintText = text;
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 21150).isSupported) {
            return;
        }
        // Inflates only once, so repeated show() calls reuse the same rows and keep the adapter's
        // current selection.
        if (contentView == null) {
            buildView();
        }

        if (titleView != null) {
            titleView.setText(hintText);
        }
        // After setContentView, contentView's parent is the sheet container that carries the
        // BottomSheetBehavior; BottomSheetBehavior.from throws if that view's layout params hold
        // no such behavior.
        if (sheet == null) {
            sheet = new BottomSheetDialog(contentView.getContext());
            sheet.setContentView(contentView);
            View parent = (View) contentView.getParent();
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(parent);
            // measure(0, 0) passes UNSPECIFIED for both dimensions and so yields the content's
            // natural height; using it as the peek height makes the sheet open with the whole
            // content visible rather than a partial peek.
            contentView.measure(0, 0);
            bottomSheetBehavior.setPeekHeight(contentView.getMeasuredHeight());
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            // Sets the container's gravity to top and horizontally centered, so a sheet narrower
            // than the screen is centered.
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            parent.setLayoutParams(lp);
            Window window = sheet.getWindow();
            if (window != null) {
                // Clearing the container's background leaves only the inflated layout's own
                // background visible.
                View view = window.findViewById(R.id.design_bottom_sheet);
                if (null != view) {
                    view.setBackgroundResource(android.R.color.transparent);
                }
            }
        }
        DialogUtils.safeShow(sheet);
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 21148).isSupported) {
            return;
        }
        // Before the first show() there is no sheet, so this does nothing.
        if (sheet != null) {
            sheet.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 21145);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // False until show() has created the sheet.
        return sheet != null && sheet.isShowing();
    }

    @Override
    public void setReportListener(ReportListener reportListener) {
        this.reportListener = reportListener;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 21147).isSupported) {
            return;
        }
        // Only the commit button is registered with this listener, in buildView(). The listener
        // gets selectedReason as it stands, and the sheet is dismissed whether or not a listener
        // is set.
        if (v.getId() == R.id.commit) {
            if (reportListener != null) {
                reportListener.onReport(selectedReason);
            }
            dismiss();
        }
    }

    private void buildView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 21146).isSupported) {
            return;
        }
        // Inflated with a null parent, so the layout root's own layout params are not applied at
        // this point.
        contentView = LayoutInflater.from(context).inflate(R.layout.video_layout_danmaku_report_reasons_land, null);
        View commit = contentView.findViewById(R.id.commit);
        titleView = contentView.findViewById(R.id.danmaku_text);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        // Reason order in the grid follows the string-array resource; the check lambda captures
        // commit so that each selection change updates that button.
        adapter = new ReasonAdapter(context.getResources().getStringArray(R.array.danmaku_report_reasons));
        adapter.setCheckListener(s -> updateSubmitState(commit, s));
        // Five columns per grid row; for example, seven reasons fill one row of five and a second
        // row of two.
        recyclerView.setLayoutManager(new SafeGridLayoutManager(context, 5));
        recyclerView.setAdapter(adapter);
        commit.setOnClickListener(this);
    }

    private void updateSubmitState(View view, String s) {
        if (PatchProxy.proxy(new Object[]{view, s}, this, patchRedirect, false, 21149).isSupported) {
            return;
        }
        // Empty or null means nothing is selected, which disables commit. The reason is stored
        // even when null, so onClick never sends an earlier, unchecked choice.
        view.setEnabled(!TextUtils.isEmpty(s));
        selectedReason = s;
    }

    /**
     * Keeps at most one checked row: selectedPosition is the adapter position of the checked
     * reason, or -1 for none.
     */
    private static class ReasonAdapter extends RecyclerView.Adapter<ReasonViewHolder> {
        public static ChangeQuickRedirect patchRedirect;

        private String[] reasons;
        private int selectedPosition = -1;

        private ReasonCheckListener checkListener;

        public ReasonAdapter(String[] reasons) {
            this.reasons = reasons;
        }

        public void setCheckListener(ReasonCheckListener checkListener) {
            this.checkListener = checkListener;
        }

        @Override
        public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 21141);
            if (result.isSupported) {
                return (ReasonViewHolder) result.result;
            }
            return ReasonViewHolder.create(parent.getContext(), parent);
        }

        @Override
        public void onBindViewHolder(ReasonViewHolder holder, int position) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 21139).isSupported) {
                return;
            }
            // Guards against positions outside the reasons array.
            if (position >= 0 && position < reasons.length) {
                String reason = reasons[position];
                // A fresh listener is bound each time, so the callback carries this row's reason
                // and holder.
                holder.bind(reason, selectedPosition == position, (buttonView, isChecked) -> {
                    onReasonChecked(reason, holder, buttonView, isChecked);
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null array yields an empty grid.
            return reasons == null ? 0 : reasons.length;
        }

        private void onReasonChecked(String reason, ReasonViewHolder holder, CompoundButton buttonView,
                                     boolean isChecked) {
            if (PatchProxy.proxy(new Object[]{reason, holder, buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 21140).isSupported) {
                return;
            }
            // Example: with row 2 checked, checking row 4 stores old = 2, sets selectedPosition to
            // 4 and calls notifyDataSetChanged, so row 2 rebinds unchecked. Because bind()
            // detaches the listener before setChecked, that rebind does not call back here and
            // cannot reset the new selection. With no earlier selection (old = -1), no rebind is
            // needed.
            if (isChecked) {
                int old = selectedPosition;
                selectedPosition = holder.getAdapterPosition();
                if (old >= 0) {
                    notifyDataSetChanged();
                }
            } else {
                // Unchecking the selected row clears the selection and reports null, which
                // disables commit.
                reason = null;
                selectedPosition = -1;
            }
            if (checkListener != null) {
                checkListener.onCheckedChange(reason);
            }
        }
    }

    /**
     * Holds one reason row: a label, and a checkbox whose touch area is widened to the whole row.
     */
    private static class ReasonViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect patchRedirect;

        private TextView label;

        private CheckBox checkBox;

        public static ReasonViewHolder create(Context context, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{context, parent}, null, patchRedirect, true, 21143);
            if (result.isSupported) {
                return (ReasonViewHolder) result.result;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.video_layout_item_danmaku_report_reason_land,
                    parent, false);
            return new ReasonViewHolder(view);
        }

        public ReasonViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.text);
            checkBox = itemView.findViewById(R.id.checkbox);

            // 扩大复选框的点击区域到整个条目
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 21142).isSupported) {
                        return;
                    }
                    // Runs once, because the listener removes itself on the first layout. The
                    // touch rectangle therefore uses the row's size at that moment, in the row's
                    // own coordinates starting at (0, 0).
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Rect rect = new Rect(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
                    TouchDelegate touchDelegate = new TouchDelegate(rect, checkBox);
                    itemView.setTouchDelegate(touchDelegate);
                }
            });
        }

        public void bind(String text, boolean selected, CompoundButton.OnCheckedChangeListener listener) {
            if (PatchProxy.proxy(new Object[]{text, new Byte(selected ? (byte) 1 : (byte) 0), listener}, this, patchRedirect, false, 21144).isSupported) {
                return;
            }
            label.setText(text);
            // The listener is removed before setChecked, so restoring a recycled row's state does
            // not count as a user check.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selected);
            checkBox.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Receives the newly checked reason, or null when the selection is cleared.
     */
    public interface ReasonCheckListener {
        void onCheckedChange(String reason);
    }
}
