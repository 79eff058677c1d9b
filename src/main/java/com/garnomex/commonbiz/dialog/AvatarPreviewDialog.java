/*
 * Shows a user's avatar full screen in a zoomable, drag-to-dismiss view, with the user's
 * description and, only on the signed-in user's own profile, an edit button. Builder writes the
 * user, the edit click listener and an optional TransitionViewProvider straight into a new dialog,
 * and onCreate needs a non-null user or the dialog dismisses itself. Loading has two stages: a
 * Fresco controller decodes a resized request into a custom hierarchy whose setImage shows the
 * drawable, places the description and animates in, then loadImageFile fetches the full encoded
 * bytes and gives them to the view as an ImageSource. Touch callbacks fade the background and hide
 * the overlays while dragging, and a tap or dismiss gesture animates out before dismissing.
 */
package com.garnomex.commonbiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.viewpic.DraweeImageViewTouch;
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
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.alvabex.touchtileimageview.PullDownToDismissStyle;
import com.alvabex.touchtileimageview.ImageSource;
import com.alvabex.touchtileimageview.TouchCallback;
import com.alvabex.touchtileimageview.TransitionViewProvider;
import com.alvabex.touchtileimageview.interpolator.Interpolators;
import com.alvabex.touchtileimageview.transform.SimpleMatrixStrategy;

import java.io.InputStream;

public class AvatarPreviewDialog extends Dialog {
    /**
     * Shared by the PatchProxy guards at the top of most methods: when a guard reports
     * isSupported, the method returns at once, or returns the proxied result, and skips its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private DraweeImageViewTouch avatarView;
    /**
     * Set only through Builder; when it is null, bindListeners never wires the edit button, so
     * tapping it does nothing.
     */
    private View.OnClickListener clickListener;
    private TextView editAvatarView;
    private TextView userDescView;
    /**
     * Required by onCreate; it is read again by every image and touch callback, which assume it is
     * non-null.
     */
    private UserDetail user;
    /**
     * When null, the dialog animates in and out with no start or end rectangles; otherwise the
     * provider's rectangles are looked up by the avatar URL.
     */
    private TransitionViewProvider uriProvider;
    private ConstraintLayout backgroundLayout;

    public AvatarPreviewDialog(Context context) {
        super(context);
    }

    public AvatarPreviewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AvatarPreviewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 18200).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Without a user, the layout is never set and the view fields stay null, so the view setup
        // is skipped entirely.
        if (user != null) {
            // Order matters: initViews looks up the views that bindListeners and loadAvatar's
            // callbacks use.
            setContentView(R.layout.dialog_avatar_preview);
            initViews();
            bindListeners();
            loadAvatar();
        } else {
            // Posted to the main handler, so the dismissal runs after onCreate returns rather than
            // from inside it.
            BcyHandlers.main().post(() -> dismissSafely());
        }

    }

    private void dismissSafely() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18211).isSupported) {
            return;
        }
        DialogUtils.safeDismiss(AvatarPreviewDialog.this);
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18206).isSupported) {
            return;
        }
        // On Lollipop and later, content is laid out behind transparent status and navigation
        // bars; older versions only get a translucent status bar.
        if (getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setNavigationBarColor(Color.TRANSPARENT);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        avatarView = findViewById(R.id.avatar);
        editAvatarView = findViewById(R.id.edit_avatar);
        backgroundLayout = findViewById(R.id.background);
        userDescView = findViewById(R.id.value_user_des);
        // The background starts fully transparent; onAlphaChanged raises it as the view reports
        // alpha, and setFailure sets it straight to 255.
        setBackgroundAlpha(0);

        // Configures the touch view so that edges, flings and scaling bounce, and so that scaling
        // down or pulling down both lead to dismissal.
        avatarView.setMultiThreadDecodeEnabled(true);
        avatarView.setBounceEdgeEffect(true);
        avatarView.setBounceFlingEffect(true);
        avatarView.setBounceScaleEffect(true);
        avatarView.setConfiguration(new SimpleMatrixStrategy());
        avatarView.setScaleToDismissEnabled(true);
        avatarView.setPullDownToDismissStyle(PullDownToDismissStyle.TransitionAndScale);

        // The description is parsed as HTML and set only when it is non-empty; setImage makes the
        // view visible later.
        if (!TextUtils.isEmpty(user.getValueUserDesc())) {
            userDescView.setText(Html.fromHtml(user.getValueUserDesc()));
        }
    }

    private void loadAvatar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18207).isSupported) {
            return;
        }

        // With no avatar URL, no request is made, so setImage never runs and the edit button's
        // visibility is never set.
        if (user == null || user.getAvatar_fat() == null) {
            return;
        }

        // The first pass decodes a copy resized to 300x300 with EXIF rotation applied, for a quick
        // first display; loadImageFile fetches the unresized bytes afterwards.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(user.getAvatar_fat()))
                .setAutoRotateEnabled(true)
                .setResizeOptions(new ResizeOptions(300, 300))
                .build();

        ImageRequest[] requests = {imageRequest};

        PipelineDraweeControllerBuilder builder =
                Fresco.newDraweeControllerBuilder()
                        .setFirstAvailableImageRequests(requests);

        // The hierarchy draws nothing itself, because getTopLevelDrawable is transparent; it only
        // forwards pipeline results to avatarView through setImage and setFailure.
        DraweeHolder holder = DraweeHolder.create(new SettableDraweeHierarchy() {
            @Override
            public void reset() {

            }

            @Override
            public void setImage(Drawable drawable, float v, boolean b) {
                if (PatchProxy.proxy(new Object[]{drawable, new Float(v), new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18189).isSupported) {
                    return;
                }
                // A null result is handled like a failure: the background becomes opaque and the
                // view is reset.
                if (drawable == null) {
                    setFailure(null);
                } else {
                    // The aspect ratio is width over height in float, so a 600x400 drawable gives
                    // 1.5.
                    float ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
                    avatarView.setImageAspectRatio(ratio);
                    avatarView.setDrawable(drawable);
                    // place the description below the avatar
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) userDescView.getLayoutParams();
                    if (layoutParams != null) {
                        // The description is pushed below a square the size of the screen width:
                        // on a 1080 px wide screen where 28dp is 84 px, the top margin is 1080 +
                        // 84 = 1164 px.
                        layoutParams.topMargin = UIUtils.getRealScreenWidth(getContext()) + UIUtils.dip2px(28, getContext());
                        userDescView.setLayoutParams(layoutParams);
                        userDescView.setVisibility(View.VISIBLE);
                    }
                    // With a provider, the start rectangle, end rectangle and transition flag all
                    // come from the avatar URL, and the animation uses linear interpolation.
                    if (uriProvider == null) {
                        avatarView.animateIn(null, null, null, false, 0, 0F, null, null);
                    } else {
                        avatarView.animateIn(
                                uriProvider.getStartRect(user.getAvatar_fat()), null,
                                uriProvider.getEndRect(user.getAvatar_fat()),
                                uriProvider.canTransition(user.getAvatar_fat()), 0, 0F,
                                Interpolators.LINEAR, null
                        );
                    }
                    // The full-resolution bytes are requested only after a first image has been
                    // shown.
                    loadImageFile();
                }

                // Runs for both null and non-null drawables. TextUtils.equals treats two null uids
                // as equal, so the button is shown in that case too.
                if (TextUtils.equals(user.getUid(), SessionManager.getInstance().getUserSession().getUid())) {
                    editAvatarView.setVisibility(View.VISIBLE);
                } else {
                    editAvatarView.setVisibility(View.GONE);
                }
            }

            @Override
            public void setFailure(Throwable throwable) {
                if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 18190).isSupported) {
                    return;
                }
                // On failure the background is made fully opaque and the view is reset.
                setBackgroundAlpha(255);
                avatarView.resetState();
            }

            @Override
            public void setProgress(float v, boolean b) {
            }

            @Override
            public void setControllerOverlay(Drawable drawable) {
            }

            @Override
            public void setRetry(Throwable throwable) {
            }

            @Override
            public Drawable getTopLevelDrawable() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18188);
                if (proxy.isSupported) {
                    return (Drawable) proxy.result;
                }
                return new ColorDrawable(Color.TRANSPARENT);
            }
        }, getContext());

        holder.setController(builder.build());
        avatarView.setDraweeHolder(holder);
    }

    private void loadImageFile() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18212).isSupported) {
            return;
        }
        // No resize options are set here, so the encoded bytes of the original image are fetched.
        ImageRequest request = ImageRequest.fromUri(user.getAvatar_fat());
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<PooledByteBuffer>> dataSource = imagePipeline.fetchEncodedImage(request, this);
        // Callbacks run on the UI thread, because they call into avatarView.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 18193).isSupported) {
                    return;
                }
                // Results that are not yet final are ignored, so only the finished encoded image
                // reaches the view.
                if (!dataSource.isFinished()) {
                    return;
                }
                // The reference stays open until the ImageSource is closed. Each openStream call
                // makes a new stream over the same buffer, which stays valid until close()
                // releases the reference.
                CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
                if (ref != null) {
                    final PooledByteBuffer buffer = ref.get();
                    if (buffer != null) {
                        avatarView.setImageFile(new ImageSource() {
                            @Override
                            public InputStream openStream() {
                                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18191);
                                if (proxy.isSupported) {
                                    return (InputStream) proxy.result;
                                }
                                return new PooledByteBufferInputStream(buffer);
                            }

                            @Override
                            public void close() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18192).isSupported) {
                                    return;
                                }
                                CloseableReference.closeSafely(ref);
                            }
                        });
                    }
                }
            }

            // A failure is ignored, so the resized first image stays on screen.
            @Override
            public void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18202).isSupported) {
            return;
        }
        // The edit click is wired only when a listener was given; onEditClick calls it and then
        // dismisses.
        if (clickListener != null) {
            editAvatarView.setOnClickListener(view -> onEditClick(view));
        }

        avatarView.setCallback(new TouchCallback() {
            @Override
            public void onAlphaChanged(float v) {
                if (PatchProxy.proxy(new Object[]{new Float(v)}, this, changeQuickRedirect, false, 18195).isSupported) {
                    return;
                }
                // Alpha v, from 0 to 1, is scaled to 0 to 255 with truncation, so 0.5 gives 127.
                // The overlays are shown only at exactly 1 and hidden below it, and the edit
                // button is toggled only on the signed-in user's own profile.
                setBackgroundAlpha((int) (255 * v));
                if (TextUtils.equals(user.getUid(), SessionManager.getInstance().getUserSession().getUid())) {
                    if (v < 1) {
                        editAvatarView.setVisibility(View.GONE);
                    } else {
                        editAvatarView.setVisibility(View.VISIBLE);
                    }
                }

                if (v < 1) {
                    userDescView.setVisibility(View.GONE);
                } else {
                    userDescView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSingleTap() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18196).isSupported) {
                    return;
                }
                // A single tap closes the dialog with the same exit animation as a dismiss
                // gesture.
                showAvatarPreview();
            }

            @Override
            public void onLongPress() {
                // do nothing
            }

            @Override
            public boolean onDismiss() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18194);
                if (proxy.isSupported) {
                    return (boolean) proxy.result;
                }
                // Starts the exit animation, which dismisses the dialog when it ends, and returns
                // true.
                showAvatarPreview();
                return true;
            }
        });
    }

    private void onEditClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 18208).isSupported) {
            return;
        }
        // The listener runs before the dialog goes away.
        clickListener.onClick(view);
        DialogUtils.safeDismiss(this);
    }

    private void showAvatarPreview() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18204).isSupported) {
            return;
        }
        // Without a provider, the view animates out on its own; with one, it animates toward the
        // provider's rectangles for the avatar URL. Each path dismisses when its animation
        // completes.
        if (uriProvider == null) {
            avatarView.animateOut(null, () -> dismissAfterLoad());
        }else {
            avatarView.animateOutTo(
                    uriProvider.getStartRect(user.getAvatar_fat()), null,
                    uriProvider.getEndRect(user.getAvatar_fat()),
                    uriProvider.canTransition(user.getAvatar_fat()), 0, 0F,
                    Interpolators.LINEAR, null,
                    () -> dismissAfterTransition()
            );
        }

    }

    private void dismissAfterLoad() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18209).isSupported) {
            return;
        }
        DialogUtils.safeDismiss(this);
    }

    private void dismissAfterTransition() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18210).isSupported) {
            return;
        }
        DialogUtils.safeDismiss(this);
    }

    private void setBackgroundAlpha(int alpha) {
        if (PatchProxy.proxy(new Object[]{new Integer(alpha)}, this, changeQuickRedirect, false, 18203).isSupported) {
            return;
        }
        // Sets the alpha on the background drawable of the root layout, so it needs initViews to
        // have run and the layout to have a background.
        backgroundLayout.getBackground().setAlpha(alpha);
    }

    /**
     * The dialog is created in the constructor, and each setter writes straight into its fields.
     * build returns that same instance, and all values must be set before show, because onCreate
     * reads them.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private AvatarPreviewDialog dialog;

        public Builder(Context context) {
            // Always uses the avatar_preview_dialog style.
            dialog = new AvatarPreviewDialog(context, R.style.avatar_preview_dialog);
        }

        public AvatarPreviewDialog build() {
            return dialog;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{clickListener}, this, changeQuickRedirect, false, 18199);
            if (proxy.isSupported) {
                return (Builder) proxy.result;
            }
            dialog.clickListener = clickListener;
            return this;
        }

        public Builder setUser(UserDetail user) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{user}, this, changeQuickRedirect, false, 18197);
            if (proxy.isSupported) {
                return (Builder) proxy.result;
            }
            dialog.user = user;
            return this;

        }

        public Builder setUriProvider(TransitionViewProvider uriProvider) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uriProvider}, this, changeQuickRedirect, false, 18198);
            if (proxy.isSupported) {
                return (Builder) proxy.result;
            }
            dialog.uriProvider = uriProvider;
            return this;
        }
    }

}
