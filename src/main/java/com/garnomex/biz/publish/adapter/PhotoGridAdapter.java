/*
 * Shows the chosen photos of a post being composed as a RecyclerView grid, with a trailing add
 * tile while the list holds fewer than 30 photos. Tapping the add tile calls onPickStart and opens
 * the photo picker with the current list and maxCount; sourceType chooses the picker's scene tag.
 * Tapping a photo opens either the preview screen or, in image edit mode, the image editor plugin.
 * The cancel button removes the photo from the list, which the adapter shares with its caller, and
 * reports the removal to the listeners. Each method first offers the call to PatchProxy and skips
 * its own body when the proxy handles it.
 */
package com.garnomex.biz.publish.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.base.monitor.BcyMonitor;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.calvito.bcywebview.biz.photo.photoselecotor.ui.PhotoPreviewActivity;
import com.garnomex.biz.publish.R;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.design.dialog.WaitDialog;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.plugin.bve.api.BveServiceApi;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Consulted by every PatchProxy.proxy call below; when the proxy reports a call as supported,
     * that method returns the proxy's result instead of running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Values for sourceType; openPhotoPicker maps them to picker scene tags, and TYPE_NOTE also
     * hides the add tile while the list is empty.
     */
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_ASK = -1;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_NOTE = 2;
    public static final int TYPE_GROUP_ASK = 3;
    /**
     * Holds the caller's list itself, not a copy, so a removal through the cancel button changes
     * the caller's list as well.
     */
    private List<PhotoModel> photos = new ArrayList<>();
    private LruCache<String, Bitmap> bitmapCache = new LruCache<>(30);
    private Context context;
    private PhotoGridListener listener;
    private ItemRemovedListener changeListener;
    private final static int VIEW_TYPE_PHOTO = 0;
    private final static int VIEW_TYPE_ADD = 1;
    private LayoutInflater inflater;
    /**
     * The default TYPE_PHOTO matches no branch in openPhotoPicker, so it opens the picker with the
     * "note" tag.
     */
    private int sourceType = TYPE_PHOTO;
    /**
     * Sent to the picker as "max_count"; the grid's own cap on tiles is the fixed 30 in
     * getItemCount and getItemViewType, not this field.
     */
    private int maxCount = 30;

    private CommonImageOptions imageOptions;
    private boolean imageEditMode = false;
    private PostItem postItem;

    private static final int REQUEST_PREVIEW = 100;

    /**
     * Leaves imageEditMode false and postItem null, so tapping a photo opens the preview screen.
     */
    public PhotoGridAdapter(List<PhotoModel> photos, Context context, PhotoGridListener listener) {
        this.photos = photos;
        this.listener = listener;
        this.context = context;
        inflater = LayoutInflater.from(context);

// 固定设置为4列
        int singleWidth = (UIUtils.getRealScreenWidth(context) - UIUtils.dip2px(4, context) * 5) / 4;

        // Images load resized to a square of singleWidth, for example with a 1080 px screen and 4
        // dp = 12 px: (1080 − 5 × 12) / 4 = 255 px. They are rotated automatically, and animated
        // images do not play by themselves.
        imageOptions = new CommonImageOptions();
        imageOptions.setResizeOptions(ResizeOptions.forSquareSize(singleWidth));
        imageOptions.setRotationOptions(RotationOptions.autoRotate());
        imageOptions.setAutoPlayAnimations(false);
    }

    /**
     * Same setup as the first constructor, plus the edit-mode flag; postItem stays null, so the
     * editor gets an empty draft key.
     */
    public PhotoGridAdapter(List<PhotoModel> photos, Context context, PhotoGridListener listener, boolean imageEditMode) {
        this.photos = photos;
        this.listener = listener;
        this.context = context;
        inflater = LayoutInflater.from(context);

// 固定设置为4列
        int singleWidth = (UIUtils.getRealScreenWidth(context) - UIUtils.dip2px(4, context) * 5) / 4;

        imageOptions = new CommonImageOptions();
        imageOptions.setResizeOptions(ResizeOptions.forSquareSize(singleWidth));
        imageOptions.setRotationOptions(RotationOptions.autoRotate());
        imageOptions.setAutoPlayAnimations(false);

        this.imageEditMode = imageEditMode;
    }

    /**
     * Full constructor; postItem supplies the draft key handed to the image editor.
     */
    public PhotoGridAdapter(List<PhotoModel> photos, Context context, PhotoGridListener listener, boolean imageEditMode, PostItem postItem) {
        this.photos = photos;
        this.listener = listener;
        this.context = context;
        inflater = LayoutInflater.from(context);

// 固定设置为4列
        int singleWidth = (UIUtils.getRealScreenWidth(context) - UIUtils.dip2px(4, context) * 5) / 4;

        imageOptions = new CommonImageOptions();
        imageOptions.setResizeOptions(ResizeOptions.forSquareSize(singleWidth));
        imageOptions.setRotationOptions(RotationOptions.autoRotate());
        imageOptions.setAutoPlayAnimations(false);

        this.imageEditMode = imageEditMode;
        this.postItem = postItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 9958);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        // Both view types inflate the same layout; the add tile differs only in how bindAddItem
        // sets its child views.
        if (viewType == VIEW_TYPE_PHOTO) {
            return new PhotoGridAdapter.PhotoViewHolder(inflater.inflate(R.layout.publish_add_group_grid_item, null));
        } else {
            return new PhotoGridAdapter.AddViewHolder(inflater.inflate(R.layout.publish_add_group_grid_item, null));
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 9955).isSupported) {
            return;
        }
        // The list index handed on is the holder's adapter position minus one; bindPhotoItem
        // returns without binding when that index is negative.
        if (getItemViewType(position) == VIEW_TYPE_PHOTO) {
            bindPhotoItem((PhotoViewHolder) holder, holder.getAdapterPosition() - 1);
        } else {
            bindAddItem((PhotoGridAdapter.AddViewHolder) holder);
            // Visibility is set on both branches because holders are recycled; the add tile is
            // hidden only when the list is empty and sourceType is TYPE_NOTE.
            if (photos.size() == 0) {
                holder.itemView.setVisibility(sourceType == TYPE_NOTE ? View.GONE : View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9961);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Adds one slot for the add tile while under 30 photos: 0 photos gives 1 item, 29 gives
        // 30, and 30 gives 30 with no add tile.
        if (photos.size() >= 0 && photos.size() < 30) {
            return photos.size() + 1;
        }
        return photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9957);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The add tile can only be the last position, and only while the list has fewer than 30
        // photos.
        if (photos.size() >= 0 && photos.size() < 30 && position == photos.size()) {
            return VIEW_TYPE_ADD;
        } else {
            return VIEW_TYPE_PHOTO;
        }
    }

    private void bindAddItem(final PhotoGridAdapter.AddViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 9960).isSupported) {
            return;
        }
        // Clears any image and hides the cancel button and progress text that a recycled holder
        // may still carry, leaving only the plus icon.
        holder.contentView.setImageDrawable(null);
        holder.plusView.setVisibility(View.VISIBLE);
        holder.cancelView.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.GONE);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 9952)
                        .isSupported) {
                    return;
                }
                openPhotoPicker();
            }
        });
    }

    private void bindPhotoItem(final PhotoViewHolder holder, final int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 9964).isSupported) {
            return;
        }
        // Returns without binding for a null or empty list or an index outside it, so no image or
        // listener is set on that holder.
        if (photos == null || position > photos.size() || position < 0 || photos.isEmpty()) {
            return;
        }
        final PhotoModel model = photos.get(position);
        if (model != null) {
            String url = model.isHttp() ? model.getOriginalPath() : "file://" + model.getOriginalPath();
            if (model.isHttp()) {
                XImageLoader.getInstance().displayImage(url, holder.contentView);
                holder.progressView.setVisibility(View.GONE);
            } else {
                XImageLoader.getInstance().displayImage(url, holder.contentView, imageOptions);
                updateUploadState(photos.get(position), holder);
            }
        }
        // Runs after updateUploadState, so a compress state of 1 or 2 replaces any upload text
        // with the compressing or compress-failed label.
        if (photos.get(position).getNeedCompress()) {
            if (photos.get(position).getCompressState() == 1) {
                holder.progressView.setText(context.getString(R.string.publish_compressing));
            } else if (photos.get(position).getCompressState() == 2) {
                holder.progressView.setText(context.getString(R.string.publish_fail_to_compress));
            }
        }
        holder.plusView.setVisibility(View.GONE);
        ((View) holder.cancelView.getParent()).setVisibility(View.VISIBLE);
        // Reads the holder's adapter position when clicked rather than the index captured at bind
        // time, and returns if that position minus one is outside the list.
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 9953).isSupported) {
                    return;
                }
                if (photos.isEmpty() || holder.getAdapterPosition() - 1 < 0 || holder.getAdapterPosition() - 1 >= photos.size()) {
                    return;
                }
                // changeListener receives the adapter position, not the list index.
                // onPhotosEmptied fires only when this removal empties the list.
                photos.remove(holder.getAdapterPosition() - 1);
                if (changeListener != null) {
                    changeListener.onItemRemoved(holder.getAdapterPosition());
                }
                if (photos.size() == 0) {
                    listener.onPhotosEmptied();
                }
                BcyMonitor.cancelImageUploadMonitor();
            }
        });
        // The lambda keeps the model captured at bind time, and onPhotoClick uses it to find the
        // preview position.
        holder.contentView.setOnClickListener(view -> onPhotoClick(holder, model, view));
    }

    private void onPhotoClick(PhotoViewHolder holder, PhotoModel model, View view) {
        if (PatchProxy.proxy(new Object[]{holder, model, view}, this, changeQuickRedirect, false, 9959).isSupported)
            return;

        // In edit mode the editor plugin service is fetched through CMC, with a wait dialog, and
        // openImageEdit runs when the service arrives; otherwise the preview screen opens.
        if (imageEditMode) {
            CMC.getPluginService(BveServiceApi.class,
                    bveServiceApi -> openImageEdit(holder, bveServiceApi),
                    new WaitDialog(holder.contentView.getContext(), R.style.Dialog));
        } else {
            Bundle bundle = new Bundle();
            // indexOf gives the first matching entry, so equal models all preview from the first
            // one. The preview starts only when context is an Activity, with request code
            // REQUEST_PREVIEW.
            bundle.putInt("position", photos.indexOf(model));
            bundle.putSerializable("photos", (Serializable) photos);
            Intent intent = new Intent(context, PhotoPreviewActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_PREVIEW);
            }
        }
    }

    private void openImageEdit(PhotoViewHolder holder, BveServiceApi bveServiceApi) {
        if (PatchProxy.proxy(new Object[]{holder, bveServiceApi}, this, changeQuickRedirect, false, 9954).isSupported)
            return;
        if (bveServiceApi != null) {
            // Uses an empty draft key when there is no postItem; the editor receives the whole
            // list and the holder's current position minus one.
            String draftKey = postItem == null ? "" : postItem.getDraftKey();
            bveServiceApi.startImageEdit(holder.contentView.getContext(), photos, holder.getAdapterPosition() - 1, true, draftKey, "", null);
            EventLogger.log(Event.create("enter_picture_edit"));
        }
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    private void openPhotoPicker() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9956).isSupported) {
            return;
        }
        // onPickStart is called before the picker opens; context is cast to Activity here, so the
        // adapter must have been built with one.
        listener.onPickStart();
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", (Serializable) photos);
        bundle.putInt("max_count", maxCount);
        // TYPE_ASK and TYPE_GROUP_ASK both use "gask", TYPE_ADD uses "ganswer", and any other
        // value uses "note"; every branch uses request code 1.
        if (sourceType == TYPE_ASK) {
            PhotoActivity.startActivityForResult((Activity) context, false, null, "gask", bundle, 1, false);
        } else if (sourceType == TYPE_ADD) {
            PhotoActivity.startActivityForResult((Activity) context, false, null, "ganswer", bundle, 1, false);
        } else if (sourceType == TYPE_GROUP_ASK) {
            PhotoActivity.startActivityForResult((Activity) context, false, null, "gask", bundle, 1, false);
        } else {
            PhotoActivity.startActivityForResult((Activity) context, false, null, "note", bundle, 1, false);
        }
    }

    private void updateUploadState(PhotoModel model, PhotoViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{model, holder}, this, changeQuickRedirect, false, 9963).isSupported) {
            return;
        }
        // Shows progress only when the compress state is 0. The fraction is scaled and truncated,
        // so 0.456 shows "45%". On failure, only the text changes and the view keeps its current
        // visibility.
        if (model.getCompressState() == 0) {
            if (!model.isfail()) {
                if (!model.isUpload()) {
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setText(String.valueOf((int) (model.getProgress() * 100.0)) + "%");
                } else {
                    holder.progressView.setVisibility(View.GONE);
                }
            } else {
                holder.progressView.setText(context.getString(R.string.publish_upload_fail_retry));
            }
        }
    }

    /**
     * Optional; removals check it for null before calling it.
     */
    public void setChangeListener(ItemRemovedListener changeListener) {
        this.changeListener = changeListener;
    }


    /**
     * Both methods are called without a null check, so the listener given to a constructor must be
     * set before picking or removing.
     */
    public interface PhotoGridListener {
        void onPickStart();

        void onPhotosEmptied();
    }

    /**
     * Binds the four child views of the shared grid item layout; AddViewHolder looks up the same
     * ids.
     */
    private class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView contentView;
        ImageView cancelView;
        ImageView plusView;
        TextView progressView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.publish_item_group_content);
            cancelView = itemView.findViewById(R.id.publish_item_group_cancel);
            plusView = itemView.findViewById(R.id.publish_item_group_plus);
            progressView = itemView.findViewById(R.id.publish_progress);
        }
    }

    private class AddViewHolder extends RecyclerView.ViewHolder {

        ImageView contentView;
        ImageView cancelView;
        ImageView plusView;
        TextView progressView;

        public AddViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.publish_item_group_content);
            cancelView = itemView.findViewById(R.id.publish_item_group_cancel);
            plusView = itemView.findViewById(R.id.publish_item_group_plus);
            progressView = itemView.findViewById(R.id.publish_progress);
        }
    }
}
