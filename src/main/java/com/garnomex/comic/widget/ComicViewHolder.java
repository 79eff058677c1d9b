/*
 * Shows one comic page. It sizes the image container from the page dimensions and read mode,
 * starts the image load through the dependency held by ComicPager, and switches among the retry,
 * fixing, loaded and error views. bind first resets to the retry state, then skips all further
 * work if the same item object is already bound. Load results arrive through an ImageLoadCallback,
 * which switches the visible state, and through a Drawee controller listener, which records a
 * numeric loading state on the image view. The adapter sets colours, listeners and the scale flag
 * through the package-private setters.
 */
package com.garnomex.comic.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.comic.ComicPager;
import com.garnomex.comic.ReadModeEnum;
import com.garnomex.comic.adapter.ScreenUtils;
import com.garnomex.comic.ComicController.ImageVisibilityListener;
import com.garnomex.comic.ComicImageLoader.ImageLoadCallback;
import com.garnomex.comic.model.ComicItem;
import com.garnomex.reader.R;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.article.common.impression.SimpleImpressionItem;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * 漫画viewHolder
 */
public class ComicViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "ComicHolder";

    private View splitLine;

    private FrameLayout imageLayout;

    private ZoomImageView comicImage;

    private TextView debugPage;

    private View placeholder;

    private ViewGroup failedLayout;

    private ProgressBar progressBar;

    private ImageView retryButton;

    private TextView failedDesc;

    private Context context;

    private ImageVisibilityListener stateChangeListener;

    /**
     * The last placeholder resource applied; the retry, error and fixing states restore it because
     * the loaded state clears the background.
     */
    private int placeholderResId;

    private SimpleImpressionItem impressionItem;

    /**
     * The item currently shown, compared by reference so that rebinding the same object skips
     * layout and loading.
     */
    private ComicItem pageItem;

    /**
     * The requested zoom permission; the image becomes zoomable only once it has loaded and only
     * outside strip mode.
     */
    private boolean scaleEnabled;

    public ComicViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        imageLayout = itemView.findViewById(R.id.image_layout);
        comicImage = itemView.findViewById(R.id.comic_image);
        debugPage = itemView.findViewById(R.id.debug_page);
        placeholder = itemView.findViewById(R.id.page_placeholder);
        failedDesc = itemView.findViewById(R.id.loading_failed_desc);
        splitLine = itemView.findViewById(R.id.loading_split_line);
        progressBar = itemView.findViewById(R.id.comic_progress_bar);
        failedLayout = itemView.findViewById(R.id.loading_failed_layout);
        retryButton = itemView.findViewById(R.id.retry_btn);
        comicImage.setLegacyVisibilityHandlingEnabled(true);
        impressionItem = new SimpleImpressionItem(0.3f, 16L);
    }

    public LoadingDraweeView getComicImage() {
        return comicImage;
    }

    public SimpleImpressionItem getImpressionItem() {
        return impressionItem;
    }

    public void setImpressionItem(SimpleImpressionItem impressionItem) {
        this.impressionItem = impressionItem;
    }

    public void setStateChangeListener(ImageVisibilityListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * 加载漫画image
     */
    public void bind(final ComicItem comicItem, ReadModeEnum readMode,
            boolean hasHeaderSpacing, int headerHeight, ImpressionManager mImpressionItem) {
        // 设置当前状态
        showRetryState(comicItem);
        // The retry state set just above applies even when this check returns early, so rebinding
        // the same item shows the retry views without starting a new load.
        if (pageItem == comicItem) {
            return;
        }
        comicImage.centerImage();
        pageItem = comicItem;
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int screenWidth = ScreenUtils.getRealScreenWidth(context);
        // Height is read from getType() and width from getCount(). Below, the strip height is
        // imageHeight / imageWidth * screenWidth, rounded by adding 0.5 before truncation, so 1600
        // and 800 on a 1080 px wide screen give 2160. A zero width makes the quotient infinite,
        // and the cast then yields Integer.MAX_VALUE.
        int imageHeight = comicItem.getType();
        int imageWidth = comicItem.getCount();
        FrameLayout.LayoutParams imageParams =
                (FrameLayout.LayoutParams) comicImage.getLayoutParams();
        MarginLayoutParams layoutParams = (MarginLayoutParams) imageLayout.getLayoutParams();
        //高度是宽度的（imageHeight/imageWidth）
        //所以，高度是屏幕宽度的imageHeight/imageWidth
        int imageParamsHeight = (int) ((float) imageHeight / imageWidth * screenWidth + 0.5f);
        int width;
        int height;
        // Strip mode stretches the bitmap with FIT_XY into a full-width box of the computed
        // height. The placeholder gets the very same params object, so the top margin set further
        // down moves it as well.
        if (readMode == ReadModeEnum.FLIP_STRIP) {
            comicImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            imageParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            imageParams.height = imageParamsHeight;
            placeholder.setLayoutParams(imageParams);
        } else {
            comicImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            imageParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            imageParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            // Other modes fit the page inside the screen. If the full-width height exceeds the
            // screen height, the width is scaled to the screen height instead: 2160 over a 2000 px
            // screen gives 800 / 1600 * 2000 = 1000 px wide at full height. Otherwise the page is
            // full width at the computed height, and both cases are centred.
            if (imageParamsHeight > screenHeight) {
                width = (int) ((float) imageWidth / imageHeight * screenHeight + 0.5f);
                height = FrameLayout.LayoutParams.MATCH_PARENT;
            } else {
                width = FrameLayout.LayoutParams.MATCH_PARENT;
                height = imageParamsHeight;
            }
            placeholder.setLayoutParams(
                    new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL
                            | Gravity.CENTER_VERTICAL));
        }
        // 竖向阅读，如果有header，需要考虑topMargin
        if (readMode == ReadModeEnum.FLIP_STRIP && hasHeaderSpacing) {
            // Adds a 2 dp gap above the image only in strip mode with header spacing.
            imageParams.topMargin = ScreenUtils.dpToPx(2, context);
        } else {
            imageParams.topMargin = 0;
        }

        // The split line shows only in strip mode without header spacing, which is the opposite
        // case to the 2 dp margin.
        splitLine.setVisibility(
                !hasHeaderSpacing && readMode == ReadModeEnum.FLIP_STRIP ? View.VISIBLE : View.GONE);
        // 竖向阅读下，用同imageheight
        if (readMode == ReadModeEnum.FLIP_STRIP) {
            layoutParams.width = imageParams.width;
            // The item whose own index is 0 (not the adapter position) gets headerHeight as top
            // padding and a transparent background, and its container grows by that amount: 2160 +
            // 0 + 120 = 2280 px. Other items get no padding and a black background.
            if (comicItem.getIndex() == 0) {
                imageLayout.setPadding(0, headerHeight, 0, 0);
                layoutParams.height = imageParams.height + imageParams.topMargin + headerHeight;
                imageLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                imageLayout.setPadding(0, 0, 0, 0);
                layoutParams.height = imageParams.height + imageParams.topMargin;
                imageLayout
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.comic_black));
            }

        } else {
            imageLayout
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.comic_black));
            layoutParams.width = MarginLayoutParams.MATCH_PARENT;
            layoutParams.height = MarginLayoutParams.MATCH_PARENT;
        }
        imageLayout.setLayoutParams(layoutParams);

        // Success shows the loaded state and an error shows the error state; the retry click
        // reuses this same callback.
        final ImageLoadCallback imageLoadCallback =
                new ImageLoadCallback() {
                    @Override
                    public void onLoadSuccess(String imageUri) {
                        showLoadedState(comicItem, readMode);
                    }

                    @Override
                    public void onLoadError(String imageUri, String message, Throwable throwable) {
                        showErrorState(comicItem, readMode);
                    }
                };

        // Marks the image as not yet loaded; the controller listener added below sets 1 on a final
        // image or -1 on failure.
        comicImage.setLoadingState(0);
        // Without a ComicPager dependency no load starts, and the retry views stay as set above.
        if (ComicPager.Companion.getDepend() != null) {
            ComicPager.Companion.getDepend().loadImage(comicImage, comicItem, imageLoadCallback);
        }
        // Runs after loadImage, so it attaches to whatever controller the image view holds once
        // loading has started.
        addLoadStateListener();
        // The retry button and the failure text share one listener, which reloads this item with
        // the same callback.
        View.OnClickListener clickListener =
                view -> onRetryClick(comicItem, imageLoadCallback, view);
        retryButton.setOnClickListener(clickListener);
        failedDesc.setOnClickListener(clickListener);

        // The page-index overlay shows only when the dependency reports isLoadEnabled.
        if (ComicPager.Companion.getDepend() != null && ComicPager.Companion.getDepend().isLoadEnabled()) {
            debugPage.setVisibility(View.VISIBLE);
            debugPage.setText(String.valueOf(comicItem.getIndex()));
        } else {
            debugPage.setVisibility(View.GONE);
        }
        // Visibility changes of the whole item view are forwarded to the state listener; itemView
        // must implement ImpressionView for this cast to hold.
        if (mImpressionItem != null) {
            mImpressionItem
                    .bindEventImpression(
                            impressionItem, (ImpressionView) itemView,
                            (OnVisibilityChangedListener) isVisible -> notifyStateChanged(comicItem, isVisible));
        }
    }

    /**
     * Shows the fixing state before reloading. The toast appears only when isLoadEnabled is true,
     * and without a dependency the view stays in the fixing state.
     */
    private void onRetryClick(ComicItem comicItem, ImageLoadCallback imageLoadCallback, View v) {
        if (ComicPager.Companion.getDepend() != null && ComicPager.Companion.getDepend().isLoadEnabled()) {
            Toast.makeText(context, context.getString(R.string.fixing), Toast.LENGTH_SHORT).show();
        }
        showFixing();
        if (ComicPager.Companion.getDepend() != null) {
            ComicPager.Companion.getDepend()
                    .loadImage(comicImage, comicItem, imageLoadCallback);
        }
    }

    private void notifyStateChanged(ComicItem comicItem, boolean isVisible) {
        if (stateChangeListener != null) {
            stateChangeListener.OnChanged(isVisible, comicItem, comicImage);
        }
    }

    void setSplitLineColor(int color) {
        splitLine.setBackgroundColor(color);
    }

    void setPlaceholderResource(int resId) {
        // Stored so the non-loaded states can restore it; if setBackgroundResource throws, the
        // exception is ignored but the value is still kept.
        placeholderResId = resId;
        try {
            placeholder.setBackgroundResource(resId);
        } catch (Exception e) {
            // 设置背景失败时忽略
        }
    }

    void setProgressTint(int tint) {
        // Indeterminate tint lists need API 21, so older devices keep the default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(tint));
        }
    }

    void setRetryImage(int image) {
        retryButton.setImageResource(image);
    }

    void setFailedTextColor(int color) {
        failedDesc.setTextColor(color);
    }

    void setSingleTapListener(ZoomImageView.OnSingleTapListener singleTapListener) {
        comicImage.setSingleTapListener(singleTapListener);
    }

    void setScaleListener(ScaleListener scaleListener) {
        comicImage.setOnScaleListener(scaleListener);
    }

    void setScaleEnabled(boolean enabled) {
        // Stored for showLoadedState and also applied to the image at once.
        scaleEnabled = enabled;
        comicImage.setScaleEnable(enabled);
    }

    private void showLoadedState(ComicItem comicItem, ReadModeEnum readMode) {
        failedLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        // The failure text takes the 1-based page number, so index 4 shows as 5.
        failedDesc.setText(String.format(
                context.getString(R.string.loading_failed_fix), String.valueOf(comicItem.getIndex() + 1)));
        placeholder.setBackground(null);
        // Zoom is allowed only when the adapter enabled it and the mode is not strip.
        comicImage.setScaleEnable(scaleEnabled && readMode != ReadModeEnum.FLIP_STRIP);
    }

    /**
     * 未开始加载，显示初始页，并且显示重试按钮
     */
    private void showRetryState(ComicItem comicItem) {
        // Hides the failure layout and progress bar, shows the retry button and placeholder, and
        // turns zoom off. Any exception from these calls is swallowed.
        try {
            failedLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            failedDesc.setText(String.format(
                    context.getString(R.string.loading_failed_fix), String.valueOf(comicItem.getIndex() + 1)));
            placeholder.setBackgroundResource(placeholderResId);
            comicImage.setScaleEnable(false);
        } catch (Exception e) {
            // 设置状态失败时忽略
        }
    }

    private void showErrorState(ComicItem comicItem, ReadModeEnum readMode) {
        try {
            // Differs from the retry state by showing the failure layout and recentring the image.
            failedLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            failedDesc.setText(String.format(
                    context.getString(R.string.loading_failed_fix), String.valueOf(comicItem.getIndex() + 1)));
            placeholder.setBackgroundResource(placeholderResId);
            comicImage.centerImage();
            comicImage.setScaleEnable(false);
        } catch (Exception e) {
            // 设置状态失败时忽略
        }
    }

    private void showFixing() {
        try {
            failedLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the retry button's space in the layout while it is hidden during the
            // reload.
            retryButton.setVisibility(View.INVISIBLE);
            // The text switches to the fixing string in place of the page-numbered message.
            failedDesc.setText(context.getString(R.string.fixing));
            placeholder.setBackgroundResource(placeholderResId);
            comicImage.centerImage();
            comicImage.setScaleEnable(false);
        } catch (Exception e) {
            // 设置状态失败时忽略
        }
    }

    private void addLoadStateListener() {
        // Each call adds another listener to the current controller, and only the final-image and
        // failure events are handled.
        if (comicImage.getController() instanceof AbstractDraweeController) {
            ((AbstractDraweeController) comicImage.getController()).addControllerListener(
                    new ControllerListener() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }

                        @Override
                        public void onFinalImageSet(String id, Object imageInfo,
                                Animatable animatable) {
                            comicImage.setLoadingState(1);
                        }

                        @Override
                        public void onIntermediateImageSet(String id, Object imageInfo) {

                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {

                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            comicImage.setLoadingState(-1);
                        }

                        @Override
                        public void onRelease(String id) {

                        }
                    });
        }
    }
}
