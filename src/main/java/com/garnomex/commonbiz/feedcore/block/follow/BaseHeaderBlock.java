/*
 * Renders a feed card header with avatar, title, time and badge, and gives subclasses two slots to
 * fill with extra views. inflate saves the synchronous inflater and starts an asynchronous
 * inflation of the header layout, passing this block as the callback. onViewCreated then finds the
 * views and applies the larger-avatar style when the primary style is skippable. It also calls the
 * two create hooks to fill the right-top and title-right containers. renderProps fills avatar,
 * rights and title from HeaderData, and applyStyle recolors the header by background type. Avatar
 * and title clicks emit UI actions carrying a runner that opens the topic page for the feed id.
 */
package com.garnomex.commonbiz.feedcore.block.follow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.content.ContextCompat;

import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.badge.BadgeView;
import com.garnomex.commonbiz.feedcore.FeedActionTypes;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.feedcore.R;
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock;
import com.garnomex.commonbiz.model.CyxRight;
import com.garnomex.commonbiz.model.MetaInfo;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.list.Runner;
import com.garnomex.lib.list.action.Action;

import java.util.List;

/**
 * 作者相关的头部信息展示
 */
public abstract class BaseHeaderBlock<T extends BaseHeaderBlock.HeaderData> extends PaddingBlock<T> {

    /**
     * Protected so subclasses can reach the time view; the base class only looks it up and never
     * writes to it.
     */
    protected TextView timeView;
    private AvatarView avatarView;
    private TextView titleView;
    private FrameLayout titleRightContainer;
    private FrameLayout rightTopContainer;
    private ViewGroup rootView;
    private BadgeView badgeView;
    /**
     * Set in inflate and handed to the create hooks in onViewCreated, so it must be assigned
     * before onViewCreated runs; it stays null until then.
     */
    private LayoutInflater inflater;

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        rootView = (ViewGroup) view;
        rightTopContainer = rootView.findViewById(R.id.right_top_container);
        titleRightContainer = rootView.findViewById(R.id.title_right_container);
        avatarView = rootView.findViewById(R.id.feed_avatar);
        titleView = rootView.findViewById(R.id.feed_title);
        timeView = rootView.findViewById(R.id.feed_time);
        badgeView = rootView.findViewById(R.id.feed_badge_view);
        // In the skippable style the avatar grows to 54 dp, in both avatar size and layout params,
        // and the root padding becomes 7 dp left and top, 16 dp right and 0 bottom.
        if(FeedManager.getInstance().getPrimaryStyle().isSkippable()){
            avatarView.setAvatarSize(54f);
            avatarView.getLayoutParams().height = avatarView.getLayoutParams().width =dp2px(54f);
            rootView.setPadding(dp2px(7f),dp2px(7f),dp2px(16f),0);
        }

        // A non-null hook result replaces whatever the container holds. It is detached first
        // because ViewGroup.addView throws IllegalStateException for a view that already has a
        // parent.
        View rightTopView = createTopRightView(inflater, rightTopContainer);
        if (rightTopView != null) {
            UIUtils.detachFromParent(rightTopView);
            rightTopContainer.removeAllViews();
            rightTopContainer.addView(rightTopView);
        }

        View titleRightView = createTitleRightView(inflater, titleRightContainer);
        if (titleRightView != null) {
            UIUtils.detachFromParent(titleRightView);
            titleRightContainer.removeAllViews();
            titleRightContainer.addView(titleRightView);
        }
        // Only avatar and title are bound here; subclasses bind the views they put into the slots.
        bindClickListeners(avatarView,titleView).forbidMultiClick();
    }

    @Override
    public void inflate(LayoutInflater layoutInflater, AsyncLayoutInflater asyncLayoutInflater, ViewGroup parent) {
        // The inflater is saved before the asynchronous inflation starts, so it is available when
        // onViewCreated needs it.
        inflater = layoutInflater;
        asyncLayoutInflater.inflate(R.layout.author_header_block_layout, parent, this);
    }

    /**
     * Both default hooks return null, which leaves their containers exactly as the layout defines
     * them.
     */
    public View createTopRightView(LayoutInflater layoutInflater, ViewGroup parent) {
        return null;
    }

    public View createTitleRightView(LayoutInflater layoutInflater, ViewGroup parent) {
        return null;
    }

    @Override
    public void renderProps(T props) {
        if(props==null)return;
        // A null or empty avatarUrl falls back to the local user_pic_big drawable.
        if(!TextUtils.isEmpty(props.avatarUrl)){
            avatarView.setAvatarUrl(props.avatarUrl);
        }else {
            avatarView.setAvatarResource(R.drawable.user_pic_big);
        }
        AvatarRightsHelper.bindRights(avatarView, badgeView,props.rights);
        avatarView.setTagVisible(props.avatarVip);

        titleView.setText(props.title);
    }

    /**
     * Title and avatar clicks share one runner, so both open the same page.
     */
    private Runner clickRunner = this::openProfile;

    private void openProfile() {
        HeaderData props = (HeaderData) getProps();
        if(props==null)return;
        // The open is skipped when there is no context, or when feedId is empty or the literal
        // "0".
        if(getContext()!=null&&!TextUtils.isEmpty(props.feedId)&&!TextUtils.equals("0",props.feedId)) {

            FeedManager.getInstance().getSecondaryStyle().openTopicPage(getContext(),"card_header", BaseHeaderBlock.this,props.feedId);
        }

    }

    @Override
    public void onSingleClick(View clicked) {
        Context context = getContext();
        // Clicks are ignored until props are set and while the block has no context.
        if (getProps() == null || context == null) {
            return;
        }
        int id = clicked.getId();

        if (id == R.id.feed_title) {
            emitUiAction(Action.obtain(FeedActionTypes.FeedListActionTypes.CLICK_TITLE),clickRunner);

        } else if (id == R.id.feed_avatar) {
            emitUiAction(Action.obtain(FeedActionTypes.FeedListActionTypes.CLICK_AVATAR), clickRunner);
        }
    }

    @Override
    public void applyStyle(View rootView) {
        // Background type 1 uses a D_Gray title, a black_40 avatar foreground and a D_LightGray
        // border. Any other value uses D_HardGray, a transparent foreground and D_CustomGray. The
        // border width is 0.5 in both cases.
        if(getBackgroundType()==1){
            titleView.setTextColor(ContextCompat.getColor(App.context(),R.color.D_Gray));
            avatarView.setForegroundColor(ContextCompat.getColor(App.context(),R.color.black_40));
            avatarView.setBoarderColor(ContextCompat.getColor(App.context(),R.color.D_LightGray));
            avatarView.setBoarderWidth(0.5f);
        }else{
            titleView.setTextColor(ContextCompat.getColor(App.context(),R.color.D_HardGray));
            avatarView.setForegroundColor(Color.TRANSPARENT);
            avatarView.setBoarderColor(ContextCompat.getColor(App.context(),R.color.D_CustomGray));
            avatarView.setBoarderWidth(0.5f);
        }
    }

    /**
     * Plain data holder whose fields are read in renderProps and by subclasses. ForbidBlock reads
     * metaInfos, and both subclasses read hidden to hide their slot views.
     */
    public static class HeaderData {
        public String avatarUrl;
        public String title;
        public boolean avatarVip;
        public List<MetaInfo> metaInfos;
        public boolean showMeta;
        public List<CyxRight> rights;
        public String followState;//eachfollow havefollow
        public String extra;
        public String feedId;
        public boolean hidden;
    }
}
