/*
 * Binds the user's drafts to RecyclerView rows, choosing a binding per draft type (note, article,
 * gask, video, moment) to fill the title, the type-and-date line, and a cover image or text
 * preview. Tapping a row, or choosing edit from the long-press dialog, opens the matching publish
 * editor for a result; choosing delete removes article drafts on the server through
 * DraftRepository and hands other types to DraftPresenter. The drafts list passed in is kept by
 * reference, so removing an article draft also changes the caller's list. Click listeners capture
 * the row position at bind time and look the draft up again when they fire.
 */
package com.garnomex.biz.publish.draft;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.draft.model.DraftPresenter;
import com.garnomex.biz.publish.media.StringUtils2;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.model.DraftContainer;
import com.garnomex.design.dialog.ListDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.garnomex.plugin.publish.api.event.DraftEvent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DraftsAdapter extends RecyclerView.Adapter<DraftsAdapter.DraftViewHolder> {
    /**
     * Hook read by each PatchProxy.proxy call here; a supported call returns its proxied result in
     * place of the method body.
     */
    public static ChangeQuickRedirect quickRedirect;
    private List<DraftContainer> drafts = new ArrayList();
    private Context context;
    private LayoutInflater inflater;
    private CommonImageOptions imageOptions;
    /**
     * Used only to delete article drafts on the server.
     */
    private DraftRepository listener;
    /**
     * Deletes every non-article draft; when null, those deletes do nothing.
     */
    private DraftPresenter draftRemover;

    public DraftsAdapter(List<DraftContainer> drafts, Context context, DraftRepository listener, DraftPresenter draftPresenter) {
        // Keeps the caller's list itself rather than a copy, so removals in deleteDraft are
        // visible to the caller and the caller's changes show here after a refresh.
        this.drafts = drafts;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageOptions = new CommonImageOptions();
        // Covers are decoded at a 64 dp square, converted to pixels for the current screen
        // density.
        this.imageOptions.setResizeOptions(ResizeOptions.forSquareSize(UIUtils.dip2px(64, App.context())));
        this.listener = listener;
        draftRemover = draftPresenter;
    }


    @NonNull
    @Override
    public DraftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, quickRedirect, false, 11041);
        if (result.isSupported) {
            return (DraftViewHolder) result.result;
        }

        // attachToRoot is false so RecyclerView attaches the row itself, while the parent still
        // supplies its layout params.
        return new DraftViewHolder(inflater.inflate(R.layout.publish_new_drafts_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DraftViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, quickRedirect, false, 11032).isSupported) {
            return;
        }

        // Listeners are attached even when bindItem returns early for a draft without a PostItem.
        bindItem(holder, position);
        bindClickListeners(holder, position);
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11039);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return drafts.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does not repeat
     * findViewById.
     */
    static class DraftViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView dateView;
        public TextView textView;
        public TextView offlineView;
        public RelativeLayout coverContainer;
        public ImageView playIcon;
        public ImageView coverView;
        public View parentView;
        public View rightView;

        public DraftViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.publish_draft_item_title);
            dateView = view.findViewById(R.id.publish_draft_item_type_date);
            textView = view.findViewById(R.id.publish_draft_item_text);
            offlineView = view.findViewById(R.id.publish_draft_offline);
            coverContainer = view.findViewById(R.id.publish_draft_item_cover_container);
            playIcon = view.findViewById(R.id.publish_draft_video_play_icon);
            coverView = view.findViewById(R.id.publish_draft_item_cover);
            parentView = view.findViewById(R.id.publish_draft_item_parent);
            rightView = view.findViewById(R.id.publish_draft_item_right);
        }
    }

    private void bindItem(DraftViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, quickRedirect, false, 11043).isSupported) {
            return;
        }

        // A null item, or one whose content did not parse into a PostItem, returns before any view
        // is changed.
        DraftContainer item = CollectionUtils.safeGet(drafts, position);

        if (item == null || item.postItem == null) {
            return;
        }
        // Holders are recycled, so the offline badge is hidden first; only bindArticleItem may
        // show it again.
        holder.offlineView.setVisibility(View.GONE);

        // A type matching none of these branches gets no further binding.
        if (StringUtils2.isEqual(item.type, "note")) {
            bindNoteItem(holder, item);
        } else if (StringUtils2.isEqual(item.type, "article")) {
            bindArticleItem(holder, item);
        } else if (StringUtils2.isEqual(item.type, "gask")) {
            bindGaskItem(holder, item);
        } else if (StringUtils2.isEqual(item.type, "video")) {
            bindVideoItem(holder, item);
        } else if (StringUtils2.isEqual(item.type, "moment")) {
            bindMomentItem(holder, item);
        }
    }

    private void bindVideoItem(DraftViewHolder holder, final DraftContainer item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, quickRedirect, false, 11044).isSupported) {
            return;
        }
        if (item == null || item.postItem == null) {
            return;
        }

        holder.titleView.setText(item.postItem.getTitle());
        holder.titleView.setVisibility(View.VISIBLE);
        holder.rightView.setVisibility(View.VISIBLE);
        holder.coverContainer.setVisibility(View.VISIBLE);

        String typeAndDate = "视频 · " + formatTime(item.postItem.getSinceModify());
        holder.dateView.setText(typeAndDate);

        if (!StringUtils2.isEmpty(item.postItem.getVideoLocalPath())) {
            XImageLoader.getInstance().displayImage(item.postItem.getVideoLocalPath(), holder.coverView, imageOptions);
        }
        holder.playIcon.setVisibility(View.VISIBLE);
        holder.textView.setVisibility(View.GONE);
    }

    private void bindNoteItem(DraftViewHolder holder, final DraftContainer item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, quickRedirect, false, 11027).isSupported) {
            return;
        }

        // Notes use the shared image-and-text binding with a type prefix ahead of the date.
        bindImageTextItem(holder, item, "图片 · ");
    }

    /**
     * Shared by notes and moments: the title is the optional content text and the date line is s
     * plus the modify time. The right column shows the first local image that exists, else the
     * content as text, else it is hidden; e.g. no existing image and empty content hides rightView
     * entirely.
     */
    private void bindImageTextItem(DraftViewHolder holder, DraftContainer item, String s) {
        if (PatchProxy.proxy(new Object[]{holder, item, s}, this, quickRedirect, false, 11034).isSupported) {
            return;
        }

        if (item == null || item.postItem == null) {
            return;
        }

        if (!StringUtils2.isEmpty(item.postItem.getOptional().getContent())) {
            holder.titleView.setText(item.postItem.getOptional().getContent());
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        long sinceModify = item.postItem.getSinceModify();
        // An empty s, as moments pass, leaves just the formatted time.
        String typeAndDate = TextUtils.isEmpty(s) ? formatTime(sinceModify) : s + formatTime(sinceModify);
        holder.dateView.setText(typeAndDate);

        boolean hasImage = false;
        for (String path : item.postItem.getArrayImage()) {
            if (fileExists(path)) {
                hasImage = true;
                XImageLoader.getInstance().displayImage("file://" + path, holder.coverView, imageOptions);
                break;
            }
        }

        // Reset to visible before the branches because a recycled holder may have had it hidden.
        holder.rightView.setVisibility(View.VISIBLE);
        if (hasImage) {
            holder.coverContainer.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
        } else {
            holder.coverContainer.setVisibility(View.GONE);
            if (StringUtils2.isEmpty(item.postItem.getOptional().getContent())) {
                holder.rightView.setVisibility(View.GONE);
            } else {
                holder.textView.setText(item.postItem.getOptional().getContent());
                holder.textView.setVisibility(View.VISIBLE);
            }
        }
        holder.playIcon.setVisibility(View.GONE);
    }

    private void bindMomentItem(DraftViewHolder holder, final DraftContainer item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, quickRedirect, false, 11030).isSupported) {
            return;
        }

        // The empty prefix leaves the date line without a type label.
        bindImageTextItem(holder, item, "");
    }

    /**
     * Articles take title and HTML content from the PostItem but their date from the container's
     * update_time, the millisecond string built in DraftRepository.parseDraftObject; no cover is
     * shown.
     */
    private void bindArticleItem(DraftViewHolder holder, final DraftContainer item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, quickRedirect, false, 11033).isSupported) {
            return;
        }
        if (item == null || item.postItem == null) {
            return;
        }
        holder.rightView.setVisibility(View.VISIBLE);

        if (item.postItem.isOffline) {
            holder.offlineView.setVisibility(View.VISIBLE);
        } else {
            holder.offlineView.setVisibility(View.GONE);
        }

        if (StringUtils2.isEmpty(item.postItem.getTitle())) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setText(item.postItem.getTitle());
            holder.titleView.setVisibility(View.VISIBLE);
        }

        if (StringUtils2.isEmpty(item.postItem.getContent())) {
            holder.textView.setVisibility(View.GONE);
            // With no content the right column has nothing to show, so it is hidden even though it
            // was made visible above.
            holder.rightView.setVisibility(View.GONE);
        } else {
            // Content is HTML, rendered as styled text rather than shown with its tags.
            holder.textView.setText(Html.fromHtml(item.postItem.getContent()));
            holder.textView.setVisibility(View.VISIBLE);
        }
        String typeAndDate = "文字 · " + formatTime(Long.parseLong(item.getUpdate_time()));

        holder.dateView.setText(typeAndDate);

        holder.coverContainer.setVisibility(View.GONE);
    }

    /**
     * Question drafts fill the right column in this order: the first existing local image as
     * cover, then the intro text, then the title; the column is hidden when all three are missing.
     */
    private void bindGaskItem(DraftViewHolder holder, final DraftContainer item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, quickRedirect, false, 11038).isSupported) {
            return;
        }

        if (item == null || item.postItem == null) {
            return;
        }

        if (!StringUtils2.isEmpty(item.postItem.getTitle())) {
            holder.titleView.setText(item.postItem.getTitle());
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        String typeAndDate = "提问 · " + formatTime(item.postItem.getSinceModify());
        holder.dateView.setText(typeAndDate);

        boolean hasImage = false;
        for (String path : item.postItem.getArrayImage()) {
            if (fileExists(path)) {
                hasImage = true;
                XImageLoader.getInstance().displayImage("file://" + path, holder.coverView, imageOptions);
                break;
            }
        }

        holder.rightView.setVisibility(View.VISIBLE);
        if (hasImage) {
            holder.coverContainer.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
        } else {
            holder.coverContainer.setVisibility(View.GONE);
            if (StringUtils2.isEmpty(item.postItem.getOptional().getIntro())) {
                if (!StringUtils2.isEmpty(item.postItem.getTitle())) {
                    holder.textView.setText(item.postItem.getTitle());
                    holder.textView.setVisibility(View.VISIBLE);
                } else {
                    holder.rightView.setVisibility(View.GONE);
                }
            } else {
                holder.textView.setText(item.postItem.getOptional().getIntro());
                holder.textView.setVisibility(View.VISIBLE);
            }
        }
        holder.playIcon.setVisibility(View.GONE);
    }

    private void bindClickListeners(DraftViewHolder holder, final int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, quickRedirect, false, 11035).isSupported) {
            return;
        }

        // Both handlers use the position captured at this bind; the notifyDataSetChanged after an
        // article delete rebinds the rows so the captured positions match the list again.
        holder.parentView.setOnLongClickListener(v -> onItemLongClick(position, v));

        holder.parentView.setOnClickListener(v -> onItemClick(position, v));
    }

    /**
     * Returns true so the long press is consumed and does not also fire the tap handler.
     */
    private boolean onItemLongClick(final int position, View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), view}, this, quickRedirect, false, 11045);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Edit behaves like a tap; delete is shown in the dark red colour.
        new ListDialog.Builder(context)
                .addItem(App.context().getResources().getString(R.string.publish_edit), (v) -> onEditClick(position, v))
                .addItem(App.context().getResources().getString(R.string.publish_delete), ContextCompat.getColor(context, R.color.publish_darkred), (v) -> onDeleteClick(position, v))
                .create().safeShow();

        return true;
    }

    private void onEditClick(final int position, View v) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), v}, this, quickRedirect, false, 11031).isSupported) {
            return;
        }

        publishDraft(position);
    }

    private void onDeleteClick(final int position, View v) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), v}, this, quickRedirect, false, 11029).isSupported) {
            return;
        }

        deleteDraft(position);
    }

    private void onItemClick(int position, View v) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), v}, this, quickRedirect, false, 11040).isSupported) {
            return;
        }

        publishDraft(position);
    }

    /**
     * Opens the editor for the draft's type with DraftsActivity.REQUEST_CODE so the result returns
     * to the hosting activity. A context that is not an Activity does nothing, and the security
     * event is reported before the lookup, so it is sent even when the item is null. Video drafts
     * match no branch and open nothing.
     */
    private void publishDraft(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 11042).isSupported) {
            return;
        }

        if (!(context instanceof Activity)) {
            return;
        }

        BcyGuardSecurity.reportEvent("publish_item");

        final DraftContainer item = CollectionUtils.safeGet(drafts, position);

        if (null != item && context instanceof Activity) {
            if (StringUtils2.isEqual(item.type, "article")) {
                // Articles pass only their server draft id; the other types hand over the parsed
                // PostItem.
                CMC.getPluginService(PublishServiceApi.class).publishArticleForResult(context, item.getDraft_id(), DraftsActivity.REQUEST_CODE);
            } else if (StringUtils2.isEqual(item.type, "note")) {
                CMC.getPluginService(PublishServiceApi.class).publishNoteForResult(context, item.postItem, DraftsActivity.REQUEST_CODE);
            } else if (StringUtils2.isEqual(item.type, "gask")) {
                CMC.getPluginService(PublishServiceApi.class).publishGaskForResult((Activity) context, item.postItem, DraftsActivity.REQUEST_CODE);
            } else if (StringUtils2.isEqual(item.type, "moment")) {
                CMC.getPluginService(PublishServiceApi.class).publishQuickForResult((Activity) context, item.postItem, DraftsActivity.REQUEST_CODE);
            }
        }
    }

    private void deleteDraft(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 11028).isSupported) {
            return;
        }

        final DraftContainer item = CollectionUtils.safeGet(drafts, position);
        if (item == null) {
            return;
        }

        if (StringUtils2.isEqual(item.type, "article")) {
            // Articles are deleted on the server first; the row goes only in onSuccess, while a
            // failure leaves the list unchanged and shows a toast.
            listener.deleteDraft2(item.getDraft_id(), new DraftRepository.DraftDeleteCallback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onSuccess(String result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 11026).isSupported) {
                        return;
                    }

                    // Removes by object rather than by the captured index.
                    drafts.remove(item);
                    if (null != drafts & 0 == drafts.size()) {
                        //删去最后一个草稿后发出事件通知
                        DraftEvent event = new DraftEvent();
                        event.setEventCode(241);
                        // Posted on the default EventBus, so any subscriber registered there
                        // receives it.
                        EventBus.getDefault().post(event);
                    }
                    // A full refresh rebinds every row, which also renews the positions captured
                    // by the click listeners.
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure() {
                    if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11025).isSupported) {
                        return;
                    }

                    MyToast.show(App.context().getResources().getString(R.string.publish_operation_fail));
                }
            });
        } else {
            // Non-article drafts go to the presenter by id; an empty id or a missing presenter
            // skips the delete silently, and this adapter does not remove the row itself here.
            if (draftRemover != null) {
                String draftId = item.getDraft_id();
                if (!StringUtils2.isEmpty(draftId)) {
                    draftRemover.deleteDraft(draftId);
                }
            }
        }
    }

    /**
     * Formats milliseconds since the epoch as yyyy-MM-dd HH:mm:ss in the device's default time
     * zone, with a new SimpleDateFormat on each call. As a static method its PatchProxy call
     * passes null for the instance and true for the static flag.
     */
    private static String formatTime(long timeMillis) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timeMillis)}, null, quickRedirect, true, 11036);
        if (result.isSupported) {
            return (String) result.result;
        }

        Date date = new Date(timeMillis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(date);
    }

    /**
     * Returns false both for a missing file and for a path that makes File or exists throw, such
     * as null.
     */
    private boolean fileExists(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, quickRedirect, false, 11037);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        try {
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }
}
