/*
 * Shows a user's avatar full screen in a dialog that zooms the image in and out and lets the user
 * pull or tap it away. The nested builder writes the user, the click listeners and an optional
 * transition provider straight into one dialog instance, and onCreate then reads them. onCreate
 * checks whether the avatar belongs to the signed-in user, finds and styles the views, binds
 * listeners and starts loading. Loading has two stages: first a decoded preview of about 300x300
 * goes through a Drawee holder, then the full encoded bytes are handed to the touch view. Each
 * method first runs a PatchProxy check and returns early, with the proxy's result if it has one,
 * when that check reports the call as supported.
 */
package com.garnomex.commonbiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.viewpic.DraweeImageViewTouch;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.handler.BcyHandlers;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.SettableDraweeHierarchy;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.alvabex.touchtileimageview.PullDownToDismissStyle;
import com.alvabex.touchtileimageview.ImageSource;
import com.alvabex.touchtileimageview.TouchCallback;
import com.alvabex.touchtileimageview.TransitionViewProvider;
import com.alvabex.touchtileimageview.interpolator.Interpolators;
import com.alvabex.touchtileimageview.transform.SimpleMatrixStrategy;

import java.io.InputStream;

public class AvatarPreviewDialog2 extends Dialog {
    public static ChangeQuickRedirect quickRedirect;

    private DraweeImageViewTouch avatarView;
    private TextView editAvatarButton;
    private FrameLayout backgroundLayout;
    private TextView goSetBadgeButton;
    private BcyImageView avatarImageView;
    private RelativeLayout bottomLayout;

    private ImageView closeDialogButton;
    /**
     * Read by nearly every method after onCreate; a null user makes onCreate dismiss before any
     * view is set up.
     */
    private UserDetail user;
    /**
     * Optional; when null, the image animates in and out without start or end rects.
     */
    private TransitionViewProvider imageProvider;
    /**
     * Set once in checkIsSelf; decides whether the edit button and bottom layout are ever shown.
     */
    private boolean isSelf;

    /**
     * Set only through the builder; a null listener leaves its button with no click handler at
     * all.
     */
    private View.OnClickListener editClickListener;
    private View.OnClickListener badgeClickListener;

    public AvatarPreviewDialog2(Context context) {
        super(context);
    }

    public AvatarPreviewDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AvatarPreviewDialog2(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 18247).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        // Without a user there is nothing to show. Dismissal is posted to the main handler so it
        // runs after onCreate has returned rather than inside it, and setContentView is never
        // reached.
        if (user == null) {
            BcyHandlers.main().post(() -> dismissDialog());
            return;
        }

        setContentView(R.layout.dialog_avatar_preview_new);

        // Must run before initViews, which reads isSelf to choose the bottom layout's starting
        // visibility.
        checkIsSelf();

        initViews();

        bindListeners();

        // Runs last because its callbacks use the views found in initViews.
        loadAvatar();
    }

    private void dismissDialog() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18262).isSupported) {
            return;
        }
        DialogUtils.safeDismiss(this);
    }

    private void checkIsSelf() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18260).isSupported) {
            return;
        }
        // TextUtils.equals counts two null uids as equal, so a user with no uid matches a session
        // with no uid.
        this.isSelf = TextUtils.equals(user.getUid(), SessionManager.getInstance().getUserSession().getUid());
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18254).isSupported) {
            return;
        }
        // On API 21 and later, content is laid out under the status bar and both system bars are
        // transparent; older versions only get a translucent status bar.
        if (null != getWindow()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setNavigationBarColor(Color.TRANSPARENT);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        closeDialogButton = (ImageView) findViewById(R.id.close_dialog_btn);
        // The content is drawn under the status bar, so the close button's top margin grows by the
        // status bar height. For example, a 48 px margin plus a 72 px bar becomes 120 px.
        int statusBarHeight = UIUtils.getFringeStatusBarHeight(App.context());
        if (closeDialogButton.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) closeDialogButton.getLayoutParams()).topMargin += statusBarHeight;
        }

        avatarView = findViewById(R.id.avatar);
        editAvatarButton = (TextView) findViewById(R.id.edit_avatar);
        backgroundLayout = (FrameLayout) findViewById(R.id.background);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout_container);

        // The margin is 24 dp plus half the real screen width. On a 1080 px wide screen where 24
        // dp converts to 72 px, it is 72 + 540 = 612 px.
        if (editAvatarButton.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) editAvatarButton.getLayoutParams()).topMargin = UIUtils.dip2px(24, getContext()) + UIUtils.getRealScreenWidth(App.context()) / 2;
        }
        goSetBadgeButton = (TextView) findViewById(R.id.go_set_badge_btn);
        avatarImageView = findViewById(R.id.avatar_iv);

        // The background starts fully transparent; only the touch callback's alpha updates and a
        // load failure, which sets 255, change it.
        setBackgroundAlpha(0);
        // INVISIBLE keeps the signed-in user's bottom layout in place but hidden until the preview
        // arrives; for other users, GONE removes it from layout entirely.
        if (isSelf) {
            bottomLayout.setVisibility(View.INVISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        // Configures decoding, edge, fling and scale bounce, and the scale-down and pull-down
        // dismiss gestures on the touch view before any drawable arrives.
        avatarView.setMultiThreadDecodeEnabled(true);
        avatarView.setBounceEdgeEffect(true);
        avatarView.setBounceFlingEffect(true);
        avatarView.setBounceScaleEffect(true);
        avatarView.setConfiguration(new SimpleMatrixStrategy());
        avatarView.setScaleToDismissEnabled(true);
        avatarView.setPullDownToDismissStyle(PullDownToDismissStyle.TransitionAndScale);
    }

    private void loadAvatar() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18257).isSupported) {
            return;
        }
        // Without an avatar_fat URL nothing is requested, so setImage never runs and the close
        // button and bottom layout are never revealed by it.
        if (user == null || user.getAvatar_fat() == null) {
            return;
        }

        // The preview request decodes the avatar_fat image downsized to about 300x300, with
        // auto-rotation enabled; the full-size bytes are fetched separately in loadFullImage.
        ImageRequest[] requests = new ImageRequest[]{
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(user.getAvatar_fat()))
                        .setAutoRotateEnabled(true)
                        .setResizeOptions(new ResizeOptions(300, 300))
                        .build()
        };
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setFirstAvailableImageRequests(requests);

        // A bare hierarchy receives the pipeline results in place of a drawee view. Only setImage
        // and setFailure act, and getTopLevelDrawable returns a new transparent ColorDrawable on
        // each call.
        DraweeHolder<SettableDraweeHierarchy> holder = DraweeHolder.create(
                new SettableDraweeHierarchy() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public Drawable getTopLevelDrawable() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18234);
                        if (result.isSupported) {
                            return (Drawable) result.result;
                        }
                        return new ColorDrawable(Color.TRANSPARENT);
                    }

                    @Override
                    public void setImage(Drawable drawable, float v, boolean b) {
                        if (PatchProxy.proxy(new Object[]{drawable, new Float(v), new Byte(b ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 18235).isSupported) {
                            return;
                        }
                        // A null drawable is routed to the same path as a load failure.
                        if (drawable == null) {
                            setFailure(null);
                        } else {
                            // The aspect ratio is intrinsic width over intrinsic height; for
                            // example, 600x400 gives 1.5.
                            float ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
                            avatarView.setImageAspectRatio(ratio);
                            avatarView.setDrawable(drawable);
                            // With no provider, the view animates in without rects. Otherwise the
                            // provider supplies the start rect, the end rect and whether a
                            // transition is possible, each looked up by the avatar_fat URL.
                            if (imageProvider == null) {
                                avatarView.animateIn(null, null, null, false, 0, 0F, null, null);
                            } else {
                                avatarView.animateIn(imageProvider.getStartRect(user.getAvatar_fat()), null, imageProvider.getEndRect(user.getAvatar_fat()), imageProvider.canTransition(user.getAvatar_fat()), 0, 0F, Interpolators.LINEAR, null);
                            }
                            // Full-resolution bytes are requested only after the preview has been
                            // shown.
                            AvatarPreviewDialog2.this.loadFullImage();

                            // For the signed-in user, avatarImageView loads from getAvatar, a
                            // different URL field from avatar_fat, and the edit button and bottom
                            // layout are revealed; for other users both are hidden.
                            closeDialogButton.setVisibility(View.VISIBLE);
                            if (isSelf) {
                                XImageLoader.getInstance().displayImage(user.getAvatar(), avatarImageView);
                                editAvatarButton.setVisibility(View.VISIBLE);
                                bottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                editAvatarButton.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void setRetry(Throwable throwable) {
                    }

                    @Override
                    public void setProgress(float v, boolean b) {
                    }

                    @Override
                    public void setFailure(Throwable throwable) {
                        if (PatchProxy.proxy(new Object[]{throwable}, this, quickRedirect, false, 18236).isSupported) {
                            return;
                        }
                        // On failure, the background becomes fully opaque and the touch view's
                        // state is reset.
                        setBackgroundAlpha(255);
                        avatarView.resetState();
                    }

                    @Override
                    public void reset() {
                    }

                    @Override
                    public void setControllerOverlay(Drawable drawable) {
                    }
                }, getContext());
        holder.setController(builder.build());
        avatarView.setDraweeHolder(holder);
    }

    private void loadFullImage() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18263).isSupported) {
            return;
        }
        // Fetches the undecoded bytes of the same avatar_fat URL, with no resize options and with
        // this dialog as the caller context.
        DataSource<CloseableReference<PooledByteBuffer>> dataSource = Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(user.getAvatar_fat()), this);
        // Results are delivered through UiThreadImmediateExecutorService, so the touch view is
        // updated on the UI thread.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (PatchProxy.proxy(new Object[]{dataSource}, this, quickRedirect, false, 18239).isSupported) {
                    return;
                }

                // Intermediate results are ignored; only a finished result is passed on.
                if (!dataSource.isFinished()) {
                    return;
                }

                final CloseableReference<PooledByteBuffer> reference = dataSource.getResult();
                if (reference != null) {
                    final PooledByteBuffer buffer = reference.get();
                    if (buffer != null) {
                        // Each openStream call opens a new stream over the same pooled buffer. The
                        // reference is released only when close is called on this source.
                        avatarView.setImageFile(new ImageSource() {
                            public static ChangeQuickRedirect quickRedirect;

                            @Override
                            public InputStream openStream() {
                                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18237);
                                if (result.isSupported) {
                                    return (InputStream) result.result;
                                }
                                return new PooledByteBufferInputStream(buffer);
                            }

                            @Override
                            public void close() {
                                if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18238).isSupported) {
                                    CloseableReference.closeSafely(reference);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18249).isSupported) {
            return;
        }
        // Handlers are attached only for listeners set before onCreate, which lets each handler
        // call its listener without a null check.
        if (editClickListener != null) {
            editAvatarButton.setOnClickListener((v) -> AvatarPreviewDialog2.this.onEditAvatarClick(v));
        }
        if (badgeClickListener != null) {
            goSetBadgeButton.setOnClickListener((v) -> onBadgeClick(v));
        }
        closeDialogButton.setOnClickListener((v) -> onCloseClick(v));
        // A dismiss gesture and a single tap both run animateClose, and onDismiss returns true
        // after starting it. Alpha progress is scaled to 0–255: 0.5 gives 127, because the cast
        // truncates 127.5.
        avatarView.setCallback(new TouchCallback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public boolean onDismiss() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18240);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                animateClose();
                return true;
            }

            @Override
            public void onSingleTap() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18242).isSupported) {
                    return;
                }
                animateClose();
            }

            @Override
            public void onAlphaChanged(float progress) {
                if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, quickRedirect, false, 18241).isSupported) {
                    return;
                }
                setBackgroundAlpha((int) (255 * progress));
            }

            @Override
            public void onLongPress() {

            }
        });
    }

    /**
     * Runs the caller's listener first, then dismisses directly without the closing animation; the
     * badge handler below works the same way.
     */
    private void onEditAvatarClick(View v) {
        if (!PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 18258).isSupported) {
            editClickListener.onClick(v);
            DialogUtils.safeDismiss(this);
        }
    }

    private void onBadgeClick(View v) {
        if (!PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 18248).isSupported) {
            badgeClickListener.onClick(v);
            DialogUtils.safeDismiss(this);
        }
    }

    private void onCloseClick(View v) {
        if (!PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 18256).isSupported) {
            DialogUtils.safeDismiss(this);
        }
    }

    /**
     * Hides the overlay controls before the image animates out. The bottom layout becomes
     * INVISIBLE only if it was VISIBLE, so a GONE layout stays GONE. Without a provider the image
     * animates out on its own; with one it returns to the provider's rects for avatar_fat. Both
     * paths pass a callback that dismisses the dialog.
     */
    private void animateClose() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18253).isSupported) {
            return;
        }
        closeDialogButton.setVisibility(View.GONE);
        editAvatarButton.setVisibility(View.GONE);
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.INVISIBLE);
        }
        if (imageProvider == null) {
            avatarView.animateOut(null, () -> dismissWithoutAnimation());
        } else {
           avatarView.animateOutTo(imageProvider.getStartRect(user.getAvatar_fat()), null,
                    imageProvider.getEndRect(user.getAvatar_fat()),
                    imageProvider.canTransition(user.getAvatar_fat()), 0, 0F,
                    Interpolators.LINEAR, null, () -> dismissWithAnimation()
            );
        }
    }

    /**
     * This and dismissWithAnimation both end in the same safeDismiss call.
     */
    private void dismissWithoutAnimation() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18252).isSupported) {
            return;
        }
        DialogUtils.safeDismiss(this);
    }

    private void dismissWithAnimation() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18251).isSupported) {
            return;
        }
        DialogUtils.safeDismiss(this);
    }

    /**
     * mutate comes before setAlpha, so the alpha change does not spread to other drawables that
     * share this background's constant state.
     */
    private void setBackgroundAlpha(int alpha) {
        if (PatchProxy.proxy(new Object[]{new Integer(alpha)}, this, quickRedirect, false, 18250).isSupported) {
            return;
        }
        backgroundLayout.getBackground().mutate().setAlpha(alpha);
    }

    /**
     * Creates the dialog with the avatar_preview_dialog style at construction. Each setter writes
     * directly into that instance, and build returns it. The user and listeners must be set before
     * the first show, because onCreate reads them then.
     */
    public static class AvatarPreviewBuilder {
        public static ChangeQuickRedirect quickRedirect;
        private AvatarPreviewDialog2 dialog;

        public AvatarPreviewBuilder(Context context) {
            dialog = new AvatarPreviewDialog2(context, R.style.avatar_preview_dialog);
        }

        public AvatarPreviewDialog2 build() {
            return dialog;
        }

        public AvatarPreviewBuilder setEditClickListener(View.OnClickListener listener) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{listener}, this, quickRedirect, false, 18245);
            if (result.isSupported) {
                return (AvatarPreviewBuilder) result.result;
            }
            dialog.editClickListener = listener;
            return this;
        }

        public AvatarPreviewBuilder setBadgeClickListener(View.OnClickListener listener) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{listener}, this, quickRedirect, false, 18243);
            if (result.isSupported) {
                return (AvatarPreviewBuilder) result.result;
            }
            dialog.badgeClickListener = listener;
            return this;
        }

        public AvatarPreviewBuilder setUser(UserDetail user) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{user}, this, quickRedirect, false, 18246);
            if (result.isSupported) {
                return (AvatarPreviewBuilder) result.result;
            }
            dialog.user = user;
            return this;
        }

        public AvatarPreviewBuilder setImageProvider(TransitionViewProvider imageProvider) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{imageProvider}, this, quickRedirect, false, 18244);
            if (result.isSupported) {
                return (AvatarPreviewBuilder) result.result;
            }
            dialog.imageProvider = imageProvider;
            return this;
        }
    }

}
