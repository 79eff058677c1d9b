/*
 * Shows the share, comment and like row under a feed card and turns taps on each row into list
 * actions. Counts render as numbers when positive and as a label otherwise, and the like row also
 * swaps between an active icon and a plain one. SHARE_CHANGED and LIKE_CHANGED payloads refresh
 * just one row; a LIKE_CHANGED that leaves the item liked also plays a Lottie animation over the
 * icon. Colors chosen in onViewCreated are reused by applyStyle and setLikeState, so onViewCreated
 * must run before either. The share row is enabled or disabled from the SHARABLE_KEY extra.
 */
package com.garnomex.commonbiz.feedcore.block.interaction;

import android.animation.Animator;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.widget.ImageViewCompat;

import com.garnomex.commonbiz.animation.BcyLottieAnimationView;
import com.garnomex.commonbiz.feedcore.R;
import com.garnomex.commonbiz.feedcore.FeedActionTypes;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.lib.list.Runner;
import com.garnomex.lib.list.action.Action;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class SocialActionBlock extends PaddingBlock<SocialActionBlock.SocialActionData> {
    public static ChangeQuickRedirect patchRedirect;
    private ViewGroup container;
    private TextView shareCount;
    private TextView commentCount;
    private TextView likeCount;
    private ImageView likeIcon;
    private BcyLottieAnimationView likeAnim;

    private View shareRow;
    private View commentRow;
    private View likeRow;

    private ImageView shareIcon;
    private ImageView commentIcon;

    /**
     * Tint for icons and counts: D_DarkGray in the isSkippable style and D_Gray otherwise. It is
     * set once in onViewCreated.
     */
    private int activeColor;
    /**
     * Tint used for the share icon and count when sharing is turned off.
     */
    private int inactiveColor;
    private boolean darkMode;
    /**
     * True from the animation's start until it ends or is cancelled. playLikeAnimation returns
     * early while it is set.
     */
    private boolean likeAnimating;

    /**
     * Extras key read by applyStyle. A missing value counts as sharable.
     */
    public static final String SHARABLE_KEY = "sharable";

    public static class SocialActionData {
        public int shareTotal;
        public int commentTotal;
        public int likeTotal;
        public String itemType;
        public String itemId;
        public boolean isLiked;
        public List<TagDetail> tags;
    }

    @Override
    public void onViewCreated(final View view) {
        // Every method first asks PatchProxy; when it reports isSupported, its result is used and
        // the body is skipped.
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 18858).isSupported) {
            return;
        }

        super.onViewCreated(view);
        container = (ViewGroup) view;
        shareRow = container.findViewById(R.id.feed_share_rly);
        commentRow = container.findViewById(R.id.feed_comment_rly);
        likeRow = container.findViewById(R.id.feed_like_rly);

        shareIcon = container.findViewById(R.id.feed_share_img);
        commentIcon = container.findViewById(R.id.feed_comment_img);
        likeIcon = container.findViewById(R.id.feed_like_img);

        shareCount = container.findViewById(R.id.feed_share_tv);
        commentCount = container.findViewById(R.id.feed_comment_tv);
        likeCount = container.findViewById(R.id.feed_like_tv);
        likeAnim = container.findViewById(R.id.feed_lottie_like_anim);
        // Kept gone until a like animation plays.
        likeAnim.setVisibility(View.GONE);

        // In the isSkippable style the row is 52dp high and every icon and count is tinted at
        // once. Otherwise only the color is stored and applied later by applyStyle and
        // setLikeState.
        darkMode = FeedManager.getInstance().getPrimaryStyle().isSkippable();
        if (darkMode) {
            container.getLayoutParams().height = dp2px(52.0f);
            activeColor = getColor2(R.color.D_DarkGray);
            ImageViewCompat.setImageTintList(shareIcon, ColorStateList.valueOf(activeColor));
            ImageViewCompat.setImageTintList(commentIcon, ColorStateList.valueOf(activeColor));
            ImageViewCompat.setImageTintList(likeIcon, ColorStateList.valueOf(activeColor));
            shareCount.setTextColor(activeColor);
            commentCount.setTextColor(activeColor);
            likeCount.setTextColor(activeColor);
        } else {
            activeColor = getColor2(R.color.D_Gray);
        }
        inactiveColor = getColor2(R.color.D_MidGray);
        // All three rows send taps to onSingleClick below.
        bindClickListeners(shareRow, commentRow, likeRow).forbidMultiClick();
    }



    @Override
    public void inflate(LayoutInflater inflater, AsyncLayoutInflater asyncInflater, ViewGroup container) {
        if (PatchProxy.proxy(new Object[]{inflater, asyncInflater, container}, this, patchRedirect, false, 18855).isSupported) {
            return;
        }

        // This block is the finish listener for the async inflation.
        asyncInflater.inflate(R.layout.social_interaction_block_layout, container, this);
    }

    /**
     * Handed over with LIKE_CLICK. It reads props when it runs, so the like or unlike call uses
     * the state at that moment.
     */
    private Runner likeRunner = () -> reportLikeAction();

    private void reportLikeAction() {
        if (PatchProxy.proxy(new Object[]{}, this, patchRedirect, false, 18853).isSupported) {
            return;
        }

        if (getProps() == null) {
            return;
        }

        // A liked item is unliked with its id and type. Otherwise like is called, and it also
        // passes the tag list.
        if (getProps().isLiked) {
            FeedManager.getInstance().getSecondaryStyle().unlike("card_action", this, getProps().itemId, getProps().itemType);
        } else {
            FeedManager.getInstance().getSecondaryStyle().like("card_action", this, getProps().itemId, getProps().itemType, getProps().tags);
        }
    }

    @Override
    public void onSingleClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 18856).isSupported) {
            return;
        }

        if (getProps() == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.feed_share_rly) {
            // Share and comment only emit an action. The like row also passes likeRunner, which
            // makes the like call.
            emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.SHARE_CLICK));
        } else if (id == R.id.feed_comment_rly) {
            emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.COMMENT_CLICK));
        } else if (id == R.id.feed_like_rly) {
            emitUiAction(Action.obtain(FeedActionTypes.FeedListActionTypes.LIKE_CLICK), likeRunner);
        }
    }

    @Override
    public void renderProps(SocialActionData props) {
        if (PatchProxy.proxy(new Object[]{props}, this, patchRedirect, false, 18859).isSupported) {
            return;
        }

        if (props == null) {
            return;
        }

        // Each count helper picks between a number and a label. Example: a commentTotal of 0 shows
        // the comment label, while 5 shows "5".
        setShareCount(props.shareTotal);
        setCommentCount(props.commentTotal);
        setLikeState(props.likeTotal, props.isLiked);
        // A full render hides the animation view.
        likeAnim.setVisibility(View.GONE);
    }

    @Override
    public void applyStyle(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 18863).isSupported) {
            return;
        }

        // When the extra is false, the row is disabled so it no longer fires clicks, and its icon
        // and count turn inactiveColor. Otherwise both get activeColor.
        if (getExtras().getBoolean(SHARABLE_KEY, true)) {
            shareRow.setEnabled(true);
            ImageViewCompat.setImageTintList(shareIcon, ColorStateList.valueOf(activeColor));
            shareCount.setTextColor(activeColor);
        } else {
            shareRow.setEnabled(false);
            ImageViewCompat.setImageTintList(shareIcon, ColorStateList.valueOf(inactiveColor));
            shareCount.setTextColor(inactiveColor);
        }
    }

    @Override
    public void updateProps(SocialActionData props, Object payload) {
        if (PatchProxy.proxy(new Object[]{props, payload}, this, patchRedirect, false, 18854).isSupported) {
            return;
        }

        if (props == null) {
            return;
        }

        // SHARE_CHANGED rewrites only the share count. LIKE_CHANGED plays the animation when the
        // item is now liked, then updates the like row. Any other Integer, or a non-Integer
        // payload, falls back to renderProps.
        if (payload instanceof Integer) {
            if ((Integer) payload == FeedActionTypes.ItemActionTypes.SHARE_CHANGED) {
                setShareCount(props.shareTotal);
                return;
            } else if ((Integer) payload == FeedActionTypes.ItemActionTypes.LIKE_CHANGED) {
                if (props.isLiked) {
                    playLikeAnimation();
                }
                setLikeState(props.likeTotal, props.isLiked);
                return;
            }
        }
        renderProps(props);
    }

    @Override
    public boolean acceptPayload(Object payload) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{payload}, this, patchRedirect, false, 18857);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean handled = false;
        if (payload instanceof Integer) {
            // The accepted payloads match the two that updateProps handles in part.
            handled = (Integer) payload == FeedActionTypes.ItemActionTypes.SHARE_CHANGED
                    || (Integer) payload == FeedActionTypes.ItemActionTypes.LIKE_CHANGED ;
        }
        return handled;
    }

    private void setCommentCount(int count) {
        if (PatchProxy.proxy(new Object[]{count}, this, patchRedirect, false, 18862).isSupported) {
            return;
        }

        // Example: 3 shows "3"; 0 or a negative count shows the comment label.
        if (count > 0) {
            commentCount.setText(String.valueOf(count));
        } else {
            commentCount.setText(container.getContext().getString(R.string.comment));
        }
    }

    private void setLikeState(int count, boolean state) {
        if (PatchProxy.proxy(new Object[]{count, new Byte(state ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 18860).isSupported) {
            return;
        }

        // The liked state uses the active drawable with no tint, so its own colors show, and the
        // count appears even when it is zero. The plain state is tinted with activeColor and shows
        // the praise label only when the count is exactly 0; a negative count still shows as a
        // number.
        if (state) {
            likeIcon.setImageResource(R.drawable.d_ic_glyphs_like_active);
            ImageViewCompat.setImageTintList(likeIcon, null);
            likeCount.setText(String.valueOf(count));
        } else {
            likeIcon.setImageResource(R.drawable.d_ic_glyphs_like);
            ImageViewCompat.setImageTintList(likeIcon, ColorStateList.valueOf(activeColor));
            if (count == 0) {
                likeCount.setText(container.getContext().getString(R.string.praise));
            } else {
                likeCount.setText(String.valueOf(count));
            }
        }
    }

    private void setShareCount(int count) {
        if (PatchProxy.proxy(new Object[]{count}, this, patchRedirect, false, 18864).isSupported) {
            return;
        }

        // Zero or a negative count shows the repost label instead of a number.
        if (count > 0) {
            shareCount.setText(String.valueOf(count));
        } else {
            shareCount.setText(getString2(R.string.repost));
        }
    }

    private void playLikeAnimation() {
        if (PatchProxy.proxy(new Object[]{}, this, patchRedirect, false, 18861).isSupported) {
            return;
        }

        // Returns early while a playback is under way.
        if (likeAnimating) {
            return;
        }
        likeAnim.setVisibility(View.VISIBLE);
        // The listener hides the static icon while the animation runs and shows it again at end or
        // cancel. It then removes itself, so repeated plays do not stack listeners.
        likeAnim.addAnimatorListener(new Animator.AnimatorListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onAnimationStart(Animator animator) {
                if (PatchProxy.proxy(new Object[]{animator}, this, patchRedirect, false, 18851).isSupported) {
                    return;
                }
                likeAnimating = true;
                likeIcon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (PatchProxy.proxy(new Object[]{animator}, this, patchRedirect, false, 18852).isSupported) {
                    return;
                }
                likeAnimating = false;
                likeAnim.setVisibility(View.GONE);
                likeIcon.setVisibility(View.VISIBLE);
                likeAnim.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (PatchProxy.proxy(new Object[]{animator}, this, patchRedirect, false, 18850).isSupported) {
                    return;
                }
                likeAnim.setVisibility(View.GONE);
                likeAnimating = false;
                likeIcon.setVisibility(View.VISIBLE);
                likeAnim.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Playback runs at 1.5 times normal speed.
        likeAnim.setSpeed(1.5f);
        // The start is posted to the view's queue, so it runs after the visibility change above,
        // on a later pass of the main loop.
        likeAnim.post(() -> startLikeAnimation());
    }

    private void startLikeAnimation() {
        if (PatchProxy.proxy(new Object[]{}, this, patchRedirect, false, 18865).isSupported) {
            return;
        }

        likeAnim.playAnimation();
    }
}
