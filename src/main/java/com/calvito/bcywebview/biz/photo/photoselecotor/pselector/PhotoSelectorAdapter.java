/*
 * Drives a grid of local photos for picking or multi-selecting images, with a camera tile at
 * adapter position 0 and one square tile per photo after it. The adapter shares the caller's photo
 * list and selected list, mutating the selected list in place as tiles are toggled. Binding loads
 * the thumbnail only on full binds; partial binds with a payload just refresh the check state,
 * index number and limit overlay. Clicks are reported through BaseObserver notifications, with
 * size and pixel checks, toasts and confirm dialogs gating each selection.
 */
package com.calvito.bcywebview.biz.photo.photoselecotor.pselector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.SelectPictureObject;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.utils.file.FileTypeDetector;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.photo.image.CompressStateListener;
import com.garnomex.commonbiz.photo.image.ImageFileUtils;
import com.garnomex.commonbiz.photo.image.MediaImageUtils;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能:图片选择器的adapter
 */
public class PhotoSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static redirect passed to every PatchProxy.proxy call here; a guarded method returns early,
     * or returns the proxy's result, whenever that result reports isSupported.
     */
    public static ChangeQuickRedirect patchRedirect;
    CompressStateListener callback;
    private Context context;
    private LayoutInflater inflater;
    /**
     * When true, tiles hide the check box and check area, and tapping a photo reports its path
     * instead of opening it by position.
     */
    private boolean pickMode;

    /**
     * the everything
     */
    private List<PhotoModel> photos = new ArrayList<>();

    /**
     * the selected things
     */
    private List<PhotoModel> selectedPhotos = new ArrayList<>();

    /**
     * 是否需要校验像素
     */
    private boolean pixelCheckEnabled;

    /**
     * Edge length in pixels of one square tile, also used as the decode resize target.
     */
    private int itemSize;

    private CommonImageOptions imageOptions;

    /**
     * Selects the pixel bounds and decides whether selection events are logged.
     */
    private String publishType;

    /**
     * Pixel bounds used only when pixelCheckEnabled; lowered to 12000 for the "article" type.
     */
    private int maxWidthPx = 18000;

    private int maxHeightPx = 18000;

    /**
     * Number of leading non-photo items; photo i sits at adapter position i + headerCount.
     */
    private int headerCount = 1;

    /**
     * 限制选择图片的数量
     */
    private int maxCount = 200;

    /**
     * Upper limit on selectedPhotos.size(), checked before every add and by the camera tile.
     */
    private int maxSelectCount = 30;

    /**
     * The photo and selected lists are kept by reference, not copied, so later changes the caller
     * makes to them show up here and selections made here change the caller's list.
     */
    public PhotoSelectorAdapter(Context context, List<PhotoModel> photos, List<PhotoModel> selectedPhotos, boolean pickMode, String publishType, boolean pixelCheckEnabled) {
        this.photos = photos;
        this.publishType = publishType;
        this.selectedPhotos = selectedPhotos;
        this.context = context;
        this.pickMode = pickMode;
        inflater = LayoutInflater.from(context);
        // Four columns with five 4dp gaps; for example a 1080px screen at density 3 gives gaps of
        // 12px, so (1080 - 60) / 4 = 255px per tile.
        itemSize = (UIUtils.getRealScreenWidth(context) - UIUtils.dip2px(4, context) * 5) / 4;
        imageOptions = new CommonImageOptions();
        imageOptions.setResizeOptions(ResizeOptions.forSquareSize(itemSize));
        // Thumbnails are decoded static at tile size so animated images do not play in the grid.
        imageOptions.setForceStaticImage(true);
        imageOptions.setAutoPlayAnimations(false);
        if (TextUtils2.isNonEmptyEqual(publishType, "article")) {
            maxHeightPx = 12000;
            maxWidthPx = 12000;
        }

        this.pixelCheckEnabled = pixelCheckEnabled;

    }

    public void setCallback(CompressStateListener callback) {
        this.callback = callback;
    }

    /**
     * Changing this after binding does not refresh existing tiles; the new limit is seen on the
     * next bind or click.
     */
    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 1781);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        // Only position 0 gets view type 0, so only the first item inflates the camera layout.
        if (viewType == 0) {
            return new CameraViewHolder(inflater.inflate(R.layout.camera_layout, parent, false));
        } else {
            return new PhotoViewHolder(inflater.inflate(R.layout.layout_square_photoitem, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Binding happens here rather than in the two-argument overload, which is left empty, so
     * payload-based partial updates from notifySelectionChanged reuse the tile without reloading
     * its image.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), payloads}, this, patchRedirect, false, 1783).isSupported) {
            return;
        }
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            ((CameraViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 1775).isSupported) {
                        return;
                    }
                    // A full selection blocks the camera with the same limit toast used by the
                    // check area.
                    if (selectedPhotos.size() >= maxSelectCount) {
                        MyToast.show(context, String.format(context.getString(R.string.max_img_limit_reached), maxSelectCount));
                    } else {
                        BaseObserver.getInstance().notifyWatchers(190);
                    }
                }
            });
        } else {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            // An empty payload list means a full bind, so the image is reloaded; any payload skips
            // loadImage and only refreshes state.
            if (payloads.isEmpty()) {
                loadImage(photoHolder, photos.get(position - headerCount));
                bindItem(photoHolder, photos.get(position - headerCount), position);
            } else {
                bindItem(photoHolder, photos.get(position - headerCount), position);
            }
        }
    }

    /**
     * Detects and caches the file type on the model on first use, then displays the file through
     * the shared square resize options.
     */
    private void loadImage(PhotoViewHolder photoHolder, PhotoModel model) {
        if (PatchProxy.proxy(new Object[]{photoHolder, model}, this, patchRedirect, false, 1786).isSupported) {
            return;
        }
        File imgFile = new File(model.getOriginalPath());
        // Type detection runs once per model; later binds reuse the stored type.
        if (TextUtils2.isNullOrEmpty(model.getImageType())) {
            model.setImageType(new FileTypeDetector().detectFileType(imgFile));
        }
        XImageLoader.getInstance().displayImage(imgFile, photoHolder.photoImage, imageOptions);
    }

    /**
     * 初始化item
     *
     * @param holder photo holder
     * @param model  数据模型model
     */
    private void bindItem(PhotoViewHolder holder, final PhotoModel model, final int position) {
        if (PatchProxy.proxy(new Object[]{holder, model, new Integer(position)}, this, patchRedirect, false, 1782).isSupported) {
            return;
        }
        // Repeated here because payload-only binds skip loadImage, and the GIF badge below needs
        // the type.
        File imgFile = new File(model.getOriginalPath());
        if (TextUtils2.isNullOrEmpty(model.getImageType())) {
            model.setImageType(new FileTypeDetector().detectFileType(imgFile));
        }
        if (TextUtils2.isNonEmptyEqual(model.getImageType(), "gif")) {
            holder.gifLogo.setVisibility(View.VISIBLE);
        } else {
            holder.gifLogo.setVisibility(View.GONE);
        }
        if (pickMode) {
            holder.checkBox.setVisibility(View.GONE);
            holder.checkArea.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkArea.setVisibility(View.VISIBLE);
        }
        // Membership in selectedPhotos is the source of truth; the model's checked flag is
        // rewritten from it on every bind, and the click handler below reads that flag.
        if (selectedPhotos.contains(model)) {
            model.setChecked(true);
            holder.photoImage.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            holder.indexText.setVisibility(View.VISIBLE);
            // Shows a 1-based order number: the first selected photo has index 0, so it shows "1".
            holder.indexText.setText(String.valueOf(selectedPhotos.indexOf(model) + headerCount));
            holder.whiteBackground.setVisibility(View.GONE);
        } else {
            model.setChecked(false);
            holder.photoImage.clearColorFilter();
            holder.indexText.setVisibility(View.GONE);
            // Unselected tiles get the white overlay only while the selection is full, marking
            // them as not selectable.
            if (selectedPhotos.size() < maxSelectCount) {
                holder.whiteBackground.setVisibility(View.GONE);
            } else {
                holder.whiteBackground.setVisibility(View.VISIBLE);
            }
        }
        holder.checkArea.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 1777).isSupported) {
                    return;
                }
                // Despite its name this holds the selection count before the click, which
                // notifySelectionChanged compares with the count after it.
                final int positionOfBeforeAction = selectedPhotos.size();
                {
                    // Adding is refused at the limit; removing an already checked photo is always
                    // allowed.
                    if (!model.isChecked() && selectedPhotos.size() >= maxSelectCount) {
                        MyToast.show(context, String.format(context.getString(R.string.max_img_limit_reached), maxSelectCount));
                    } else if (!model.isChecked()) {
                        //note： 在这里添加埋点。我们只希望在点击"选择"的时候 （在这个行为触发之前的状态）才去记录select_picture 埋点
                        if (TextUtils2.isNonEmptyEqual(publishType, "note") ||
                                TextUtils2.isNonEmptyEqual(publishType, "gask") ||
                                TextUtils2.isNonEmptyEqual(publishType, "ganswer") ||
                                TextUtils2.isNonEmptyEqual(publishType, "article") ||
                                TextUtils2.isNonEmptyEqual(publishType, "moment")) {
                            // The select_picture event is logged only for these five publish types
                            // and only when a photo is being added.
                            SelectPictureObject object = new SelectPictureObject(model.getOriginalPath());
                            object.setPublishType(publishType);
                            AppLogger.logEvent("select_picture", object);
                        }

                        MediaImageUtils.reportImageType(model.getOriginalPath());   //图片类型上报

                        // Files over 100MB are rejected outright with a toast and never added.
                        if (ImageFileUtils.isFileOver100Mb(model.getOriginalPath())) {
                            MyToast.show(context, context.getString(R.string.dialog_over100m_hint));
                        } else {
                            // Files over 20MB, or over the pixel bounds when pixel checking is on,
                            // need user confirmation before being added.
                            if (ImageFileUtils.isPathOver20Mb(model.getOriginalPath())
                                    || (pixelCheckEnabled && ImageFileUtils.isLargerThanBounds(model.getOriginalPath(), maxWidthPx, maxHeightPx))) {

                                // The hint text differs depending on whether pixel bounds were
                                // part of the check.
                                String tips = pixelCheckEnabled ? context.getString(R.string.dialog_over20m_hint) : context.getString(R.string.dialog_over20m_hint_no_pixel);
                                (new ConfirmDialog.Builder(context)
                                        .setActionString(context.getString(R.string.mydialog_confirm))
                                        .setCancelString(context.getString(R.string.mydialog_cancel))
                                        .setDescString(tips).setActionClickListener(new View.OnClickListener() {
                                            public static ChangeQuickRedirect patchRedirect;

                                            @Override
                                            public void onClick(View v) {
                                                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 1776).isSupported) {
                                                    return;
                                                }
                                                // Toggles from unchecked to checked; the photo is
                                                // marked for compression and keyed by its original
                                                // path before it joins the selection.
                                                model.setChecked(!model.isChecked());
                                                model.setNeedCompress(true);
                                                model.setKey(model.getOriginalPath());
                                                // Nothing is added if the dialog is cancelled, so
                                                // the selection stays unchanged in that case.
                                                selectedPhotos.add(model);

                                                // Runs only on confirm; the outer notification below
                                                // has already run when the dialog was shown, so a
                                                // confirmed add notifies twice.
                                                notifySelectionChanged(model, positionOfBeforeAction);

                                            }
                                        })).create().safeShow();
                            } else {
                                // Small enough files are added immediately with no compression
                                // flag.
                                model.setChecked(!model.isChecked());
                                selectedPhotos.add(model);
                            }
                        }
                    } else {
                        // Unchecking removes the photo, which shifts the order numbers of any
                        // photos selected after it.
                        model.setChecked(!model.isChecked());
                        selectedPhotos.remove(model);
                    }
                }
                // Runs after every click outcome, including a refused or pending add, so the
                // tapped tile is always rebound.
                notifySelectionChanged(model, positionOfBeforeAction);
            }
        });
        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 1779).isSupported) {
                    return;
                }
                // Outside pick mode a tap opens the photo by its adapter position, which includes
                // the camera header.
                if (!pickMode) {
                    BaseObserver.getInstance().notifyWatchers(191, position);
                } else {
                    // 埋点
                    if (TextUtils2.isNonEmptyEqual(publishType, "note") ||
                            TextUtils2.isNonEmptyEqual(publishType, "gask") ||
                            TextUtils2.isNonEmptyEqual(publishType, "ganswer") ||
                            TextUtils2.isNonEmptyEqual(publishType, "article") ||
                            TextUtils2.isNonEmptyEqual(publishType, "moment")) {
                        SelectPictureObject object = new SelectPictureObject(model.getOriginalPath());
                        object.setPublishType(publishType);
                        AppLogger.logEvent("select_picture", object);
                    }
                    // Pick mode applies the same 100MB rejection and 20MB or pixel confirmation as
                    // the check area, but reports the path instead of adding to the selection.
                    if (ImageFileUtils.isFileOver100Mb(model.getOriginalPath())) {
                        MyToast.show(context, context.getString(R.string.dialog_over100m_hint));
                    } else {
                        if (ImageFileUtils.isPathOver20Mb(model.getOriginalPath())
                                || (pixelCheckEnabled && ImageFileUtils.isLargerThanBounds(model.getOriginalPath(), maxWidthPx, maxHeightPx))) {
                            String tips = pixelCheckEnabled ? context.getString(R.string.dialog_over20m_hint) : context.getString(R.string.dialog_over20m_hint_no_pixel);
                            // Confirming the dialog reports the path; cancelling reports nothing.
                            DialogUtils.safeShow(
                                    new ConfirmDialog.Builder(context)
                                            .setActionString(context.getString(R.string.mydialog_confirm))
                                            .setCancelString(context.getString(R.string.mydialog_cancel))
                                            .setDescString(tips)
                                            .setActionClickListener(new View.OnClickListener() {
                                                public static ChangeQuickRedirect patchRedirect;

                                                @Override
                                                public void onClick(View v) {
                                                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 1778).isSupported) {
                                                        return;
                                                    }
                                                    BaseObserver.getInstance().notifyWatchers(192, model.getOriginalPath());
                                                }
                                            })
                                            .create());
                        } else {
                            // Within limits the path is reported at once, with no dialog.
                            BaseObserver.getInstance().notifyWatchers(192, model.getOriginalPath());
                        }
                    }
                }
            }
        });
    }

    /**
     * Broadcasts a selection change, then rebinds with a true payload so tiles refresh state
     * without reloading images.
     */
    private void notifySelectionChanged(PhotoModel model, int positionOfBeforeAction) {
        if (PatchProxy.proxy(new Object[]{model, new Integer(positionOfBeforeAction)}, this, patchRedirect, false, 1785).isSupported) {
            return;
        }
        BaseObserver.getInstance().notifyWatchers(193);
        // Rebinds the clicked tile at its adapter position, offset past the camera tile.
        notifyItemChanged(photos.indexOf(model) + headerCount, true);
        // Reaching the limit rebinds every photo tile so all unselected ones show the white
        // overlay.
        if (selectedPhotos.size() == maxSelectCount) {
            notifyItemRangeChanged(headerCount, photos.size(), true);
        } else if (selectedPhotos.size() == maxSelectCount - headerCount && positionOfBeforeAction - selectedPhotos.size() == 1) {
            notifyItemRangeChanged(headerCount, photos.size(), true);
        } else {
            // Otherwise only the selected tiles are rebound, since a removal can change their
            // order numbers.
            for (PhotoModel photo : selectedPhotos) {
                notifyItemChanged(photos.indexOf(photo) + headerCount, true);
            }
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1784);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // One extra item for the camera tile ahead of the photos.
        return photos.size() + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Non-zero positions return headerCount, which is 1 here, so they map to the photo layout.
        return position == 0 ? 0 : headerCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Caches the tile's image, check box, order number, GIF badge, limit overlay and check tap
     * area, looked up once per inflated view.
     */
    private class PhotoViewHolder extends RecyclerView.ViewHolder {

        private BcyImageView photoImage;
        private ImageView checkBox;
        private TextView indexText;
        private TextView gifLogo;
        private ImageView whiteBackground;
        private FrameLayout checkArea;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = (BcyImageView) itemView.findViewById(R.id.iv_photo_lpsi);
            checkBox = (ImageView) itemView.findViewById(R.id.cb_photo_lpsi);
            indexText = (TextView) itemView.findViewById(R.id.cb_photo_lpsi_index);
            gifLogo = (TextView) itemView.findViewById(R.id.gif_logo);
            whiteBackground = (ImageView) itemView.findViewById(R.id.iv_white_background);
            checkArea = (FrameLayout) itemView.findViewById(R.id.fl_photo_check);
        }
    }

    /**
     * camera  holder
     */
    private class CameraViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds no views; its click listener is set on itemView during binding.
         */
        public CameraViewHolder(View itemView) {
            super(itemView);
        }
    }
}
