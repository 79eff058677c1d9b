/*
 * Shows local photos in a three-column grid of square thumbnails and lets the user pick at most
 * one, which getSelectedPhoto returns. Binding loads each file through XImageLoader, shows a GIF
 * badge when the detected type is gif, and attaches two click listeners that both lead to
 * toggleSelection. toggleSelection rejects files that fail isValidPhoto, then updates the checked
 * flags on the PhotoModel objects and the selectedPhoto field. It notifies with selectionLock as
 * the payload, so the payload overload of onBindViewHolder redraws only the check box. The photos
 * list is the caller's own list, held by reference.
 */
package com.garnomex.biz.publish.uploadvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.media.StringUtils2;
import com.calvito.bcywebview.base.view.imageview.SquareImageView;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.image.FileTypeUtil;
import com.garnomex.lib.base.image.ImageResize;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Side length of one square cell in pixels. It is computed once in the constructor and used as
     * the decode size for thumbnails.
     */
    private int itemSize;
    private Context context;
    private List<PhotoModel> photos;
    private LayoutInflater inflater;
    private CommonImageOptions imageOptions;
    private int selectedIndex = -1;
    /**
     * The current selection, or null when nothing is picked. Rows are matched to it by original
     * path, not by reference.
     */
    private PhotoModel selectedPhoto;

    /**
     * This object is never locked. It serves only as the non-null payload given to
     * notifyItemRangeChanged, which sends the rebind to updateSelectionState instead of a full
     * bind.
     */
    private Object selectionLock = new Object();

    private class PhotoViewHolder extends RecyclerView.ViewHolder {

        private BcyImageView photoImage;
        private ImageView checkBox;
        private TextView gifLabel;
        private SquareImageView whiteBackground;
        private TextView indexText;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.publish_iv_photo_lpsi);
            checkBox = itemView.findViewById(R.id.publish_cb_photo_lpsi);
            gifLabel = itemView.findViewById(R.id.publish_gif_logo);
            whiteBackground = itemView.findViewById(R.id.publish_iv_white_background);
            indexText = itemView.findViewById(R.id.publish_cb_photo_lpsi_index);
            // Both views are hidden once, when the holder is created, and nothing in this adapter
            // shows them again.
            whiteBackground.setVisibility(View.GONE);
            indexText.setVisibility(View.GONE);
        }
    }

    public PhotoAdapter(Context context, List<PhotoModel> photos) {
        this.context = context;
        this.photos = photos;
        // The screen width loses four 10 dp gaps and is split into three cells. For example, if
        // dip2px returns 30 for 10 dp, a 1080-pixel screen gives (1080 - 120) / 3 = 320.
        itemSize = (UIUtils.getRealScreenWidth(context) - UIUtils.dip2px(10, this.context) * 4) / 3;
        this.imageOptions = new CommonImageOptions();
        // Asks the loader for a square decode at cell size, with a static image and autoplay off,
        // for every thumbnail in the grid.
        this.imageOptions.setResizeOptions(ResizeOptions.forSquareSize(itemSize));
        this.imageOptions.setForceStaticImage(true);
        this.imageOptions.setAutoPlayAnimations(false);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 11622);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        View itemView = inflater.inflate(R.layout.publish_square_photo_item, parent, false);
        return new PhotoViewHolder(itemView);
    }

    /**
     * Does a full bind if this overload is called directly. RecyclerView's own binding goes
     * through the payload overload below.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 11620).isSupported) {
            return;
        }
        if (holder instanceof PhotoViewHolder) {
            bindPhoto((PhotoViewHolder) holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 List<Object> payloads) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), payloads}, this, patchRedirect, false, 11623).isSupported) {
            return;
        }
        if (holder instanceof PhotoViewHolder) {
            if (payloads.isEmpty()) {
                //没有payload时完整绑定，否则只刷新选中状态
                bindPhoto((PhotoViewHolder) holder, position);
            } else {
                // The only payload this class sends is selectionLock, so a non-empty list means
                // only the selection changed.
                updateSelectionState((PhotoViewHolder) holder, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11624);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return photos.size();
    }

    private void updateSelectionState(PhotoViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 11627).isSupported) {
            return;
        }
        // The icon is chosen from selectedPhoto's path, not from PhotoModel.isChecked, so a row
        // shows as checked only while its path equals the current selection's.
        if (selectedPhoto != null && StringUtils2.isEqual(selectedPhoto.getOriginalPath(), photos.get(position).getOriginalPath())) {
            holder.checkBox.setBackgroundResource(R.drawable.publish_select_cover_checked);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.publish_photo_selector_check);
        }
    }

    private void bindPhoto(PhotoViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 11625).isSupported) {
            return;
        }
        File imageFile = new File(photos.get(position).getOriginalPath());
        XImageLoader.getInstance().displayImage("file://" + imageFile.getAbsolutePath(), holder.photoImage, imageOptions);

        FileTypeUtil fileTypeUtil = new FileTypeUtil();
        // Computed on every full bind; the badge shows only when the returned type equals "gif",
        // and is hidden otherwise so a reused holder drops an old badge.
        String type = fileTypeUtil.getFileByFile(imageFile);
        if (StringUtils2.isEqual(type, "gif")) {
            holder.gifLabel.setVisibility(View.VISIBLE);
        } else {
            holder.gifLabel.setVisibility(View.GONE);
        }

        // The thumbnail and the check box both toggle the same selection, using the position
        // captured at bind time.
        holder.photoImage.setOnClickListener(v -> onThumbClicked(position, v));
        holder.checkBox.setOnClickListener(v -> onCheckClicked(position, v));

        // Runs last so a reused holder loses any check icon left over from the row it showed
        // before.
        updateSelectionState(holder, position);
    }

    private void onThumbClicked(int position, View v) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), v}, this, patchRedirect, false, 11626).isSupported) {
            return;
        }
        toggleSelection(position);
    }

    private void onCheckClicked(int position, View v) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), v}, this, patchRedirect, false, 11621).isSupported) {
            return;
        }
        toggleSelection(position);
    }

    private void toggleSelection(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 11628).isSupported) {
            return;
        }
        // An invalid file leaves the selection unchanged; isValidPhoto has already shown a toast
        // for the failed check, except when it failed through an exception.
        if (!isValidPhoto(photos.get(position).getOriginalPath())) {
            return;
        }
        if (selectedIndex == -1) {
            selectedIndex = position;
        }

        // First pick: no other row can be checked yet, so only this row is refreshed.
        if (selectedPhoto == null) {
            selectedPhoto = photos.get(position);
            selectedPhoto.setChecked(true);
            notifyItemRangeChanged(position, 1, selectionLock);
        } else {
            PhotoModel selected = photos.get(position);
            if (StringUtils2.isEqual(selectedPhoto.getOriginalPath(), selected.getOriginalPath())) {
                //选择了自己 切换选中状态
                selected.setChecked(!selected.isChecked());
                // For example, tapping the selected photo again flips isChecked from true to
                // false, so selectedPhoto becomes null and the grid has no selection.
                if (!selected.isChecked()) {
                    selectedPhoto = null;
                }
            } else {
                //选到别人了
                selectedPhoto.setChecked(false);
                // The old selection is unchecked before the new one is checked and stored, so
                // through this path only one model carries the flag.
                selected.setChecked(true);
                selectedPhoto = selected;
            }
            // The previous selection's row is known only by its path, so every row is refreshed
            // with the selectionLock payload. For 30 photos, that means 30 check-box redraws.
            notifyItemRangeChanged(0, photos.size(), selectionLock);
        }
    }

    private boolean isValidPhoto(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, patchRedirect, false, 11629);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            File photoFile = new File(path);
            // Checks run in order and stop at the first failure, so at most one toast appears. The
            // order is the lower size limit (640, 480), the upper limit (18000, 18000), the byte
            // length, then the file type.
            if (!ImageResize.imageLeastLimit(path, 640, 480)) {
                MyToast.show(App.context(), App.context().getResources().getString(R.string.publish_video_upload_photo_least_limit));
                return false;
            }
            if (!ImageResize.imageMaxLimit(path, 18000, 18000)) {
                MyToast.show(App.context(), App.context().getResources().getString(R.string.publish_video_upload_photo_max_limit));
                return false;
            }
            // 10 * 1024 * 1024 is 10,485,760 bytes. A file of exactly that length passes; one byte
            // more fails.
            if (photoFile.length() > (10 * 1024 * 1024)) {
                MyToast.show(App.context(), App.context().getResources().getString(R.string.publish_video_upload_photo_size_limit));
                return false;
            }
            FileTypeUtil fileTypeUtil = new FileTypeUtil();
            String type = fileTypeUtil.getFileByFile(photoFile);
            // Only the type strings png, jpg and gif pass; any other result shows the format
            // toast.
            if (!StringUtils2.isEqual(type, "png") && !StringUtils2.isEqual(type, "jpg") && !StringUtils2.isEqual(type, "gif")) {
                MyToast.show(App.context().getResources().getString(R.string.publish_video_upload_photo_format_limit));
                return false;
            }
        } catch (Exception e) {
            // Any exception thrown by the checks makes the photo invalid without showing a toast.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null when nothing is selected, including after the selected photo was tapped a
     * second time.
     */
    public PhotoModel getSelectedPhoto() {
        return selectedPhoto;
    }
}
