/*
 * Post-in-group detail screen built on ComplexDetailActivity, which supplies the layout, the
 * complex data, the recycler view and comment paging. initViews runs the superclass setup, then
 * initViews2 looks up the fields that refreshView and initListeners read. refreshView adds the
 * group title, the post count and the more button. initListeners fades between a title and an info
 * line as the list scrolls, loads further comment pages at the bottom, and handles the one-time
 * favor guide.
 */
package com.calvito.bcywebview.biz.detail.post;

import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.calvito.bcywebview.biz.detail.complex.ComplexDetailActivity;
import com.garnomex.biz.item.groupask.view.GroupAskDetailActivity;
import com.garnomex.lib.base.sp.SPHelper;

public class PostDetailActivity extends ComplexDetailActivity {


    private LinearLayout infoLine;

    private TextView postNumView;
    private TextView postTitleView;
    private TextView titleView;
    private ImageView moreButton;

    /**
     * Running sum of vertical scroll deltas in pixels; it drives the title and info-line fades.
     */
    private int scrollOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected void initViews2() {
        findViewById(R.id.action_title).setVisibility(View.VISIBLE);
        findViewById(R.id.base_action_bar_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping home sends event code 122 to BaseObserver watchers instead of finishing
                // the activity here.
                BaseObserver.getInstance().notifyWatchers(122);
            }
        });
        moreButton = (ImageView) findViewById(R.id.iv_actionbar_right_action);
        infoLine = (LinearLayout) findViewById(R.id.info_line);
        titleView = (TextView) findViewById(R.id.title);
        postNumView = (TextView) findViewById(R.id.post_num);
        postTitleView = (TextView) findViewById(R.id.post_title);
    }


    @Override
    protected void initViews() {
        super.initViews();
        initViews2();
        // Posts hide the user row that the shared complex-detail layout includes.
        findViewById(R.id.user_line).setVisibility(View.GONE);
        if (guideNeeded) {
            // Only when the favor guide will be shown is its padding adjusted for the status bar.
            calculateVideoHeight();
        }
    }

    @Override
    protected void reloadDetail() {
        super.reloadDetail();
    }


    @Override
    protected void refreshView() {
        super.refreshView();
        registerNetworkReceiver();
        if (complex.getGroup() != null && !TextUtils.isEmpty(complex.getGroup().getName())) {
            // The group name is rendered as HTML, so markup in it is shown as formatted text.
            postTitleView.setText(Html.fromHtml(complex.getGroup().getName()));
        }
        if (complex.getGroup() != null && !TextUtils.isEmpty(complex.getGroup().getPost_num())) {
            // The post count is inserted into the answer_unit_without_n format string.
            postNumView.setText(String.format(getString(R.string.answer_unit_without_n), complex.getGroup().getPost_num()));
        }
    }

    private void registerNetworkReceiver() {
        if (complex.getProfile() != null) {
            // The more button appears only when the post has a profile; otherwise it is INVISIBLE,
            // so it keeps its space in the action bar.
            moreButton.setVisibility(View.VISIBLE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // The getDrawable overload that takes a theme exists only from Lollipop on; older
                // versions use the one without a theme.
                moreButton.setImageDrawable(getResources().getDrawable(R.drawable.action_more_icon_dark, getTheme()));
            } else {
                moreButton.setImageDrawable(getResources().getDrawable(R.drawable.action_more_icon_dark));
            }
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActionMenu();
                }
            });
        } else {
            moreButton.setVisibility(View.INVISIBLE);
        }
    }

    private void calculateVideoHeight() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_user_favor_guide);
        int statusBarHeight = 0;
        // The status bar height comes from the platform dimen "status_bar_height" and stays 0 if
        // that resource is not found.
        int resourceId = getApplicationContext().getResources().
                getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getApplicationContext().getResources().
                    getDimensionPixelSize(resourceId);
        }
        // Moves the guide up by the status bar height, e.g. top padding 100 with a 72 px bar
        // becomes 28; left, right and bottom padding are set to 0.
        rl.setPadding(0, rl.getPaddingTop() - statusBarHeight, 0, 0);
    }

    protected void initListeners() {

        infoLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the group question page with the group id, the source "detail", this
                // item's id and the author's uid.
                GroupAskDetailActivity.launch(PostDetailActivity.this, complex.getGid(), "detail", complex.getItem_id(), complex.getUid());
            }
        });

        recyclerView.addOnScrollListener(new OnResultScrollListener() {
            @Override
            public void onTop() {
                // Back at the top, the info line is hidden and the title is made fully opaque.
                infoLine.setVisibility(View.GONE);
                infoLine.setAlpha(0);
                titleView.setAlpha(1);
            }

            @Override
            public void onBottom() {
                // 加载更多
                if (!commentEnd) {
                    page++;
                    loadComments();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset = scrollOffset + dy;

                // At scrollOffset 30, timeShow is 0.7 and nameShow is -0.7, so the title shows at
                // 70% alpha. At 150 they are -0.5 and 0.5, so the info line shows at 50% alpha and
                // the title is gone.
                float timeShow = 1.0f - (float) (scrollOffset * 0.01);
                float nameShow = -1.0f + (float) (scrollOffset * 0.01);

                if (timeShow >= 0) {
                    // 向上滑动为标题
                    if (titleView.getVisibility() == View.GONE) {
                        // show title
                        titleView.setVisibility(View.VISIBLE);
                    }
                    infoLine.setVisibility(View.GONE);
                    titleView.setAlpha(timeShow);
                } else if (timeShow >= 1.f) {
                    titleView.setAlpha(1.f);
                }

                // At exactly 100 both values are 0 and both branches run; this one runs second, so
                // the info line ends up visible at alpha 0 and the title ends up gone.
                if (nameShow >= 0) {
                    if (infoLine.getVisibility() == View.GONE) {
                        infoLine.setVisibility(View.VISIBLE);
                    }
                    titleView.setVisibility(View.GONE);
                    infoLine.setAlpha(nameShow);
                } else if (nameShow >= 1.f) {
                    infoLine.setAlpha(1f);
                }

            }
        });

        if (guideNeeded) {
            favorGuideKnownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the guide and stores is_guide_needed as false, so it is not shown on
                    // later visits.
                    favorGuideStub.setVisibility(View.GONE);
                    SPHelper.putBoolean(PostDetailActivity.this, "is_guide_needed", false);
                }
            });
            // swallow touches so they do not reach the views under the guide
            findViewById(R.id.rl_user_favor_guide).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch on the guide overlay.
                    return true;
                }
            });
        }

    }


}
