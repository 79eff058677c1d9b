/*
 * Shows circles related to a source: a cover image, a blurred copy of it as the header background,
 * a title, an intro and a list of TagDetail entries. start() packs these into Intent extras.
 * onCreate runs immersive, setContentView, initArgs, initUi and initAction in that order, since
 * initUi needs both the extras and the inflated views. Tapping a row opens an event page or a
 * circle tag page through services taken from CMC, and the back button closes the screen.
 */
package com.garnomex.biz.circle.related;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvito.bcywebview.biz.circle.adapter.ContainerBridgeModule;
import com.garnomex.biz.circle.R;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.event.service.IEventService;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;

import de.greenrobot.daoexample.model.DetailType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelatedCircleActivity extends BaseActivity {

    /**
     * start() writes and initArgs() reads these keys, so the two must stay in step.
     */
    private static final String EXTRA_TITLE = "related_circle_title";
    private static final String EXTRA_INTRO = "related_circle_intro";
    private static final String EXTRA_COVER = "related_circle_cover";
    private static final String EXTRA_LIST = "related_circle_list";

    private String title;
    private String intro;
    private String cover;
    /**
     * initArgs replaces this with the extra, which is null when none was passed, so later code
     * checks for null.
     */
    private List<TagDetail> tags = new ArrayList<>();
    private BcyImageView backgroundView;
    private BcyImageView coverView;
    private TextView titleView;
    private TextView introView;
    private ListView listView;
    private ImageView backButton;
    private ImageView maskView;
    private View relatedLabel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.garnomex.biz.circle.related.RelatedCircleActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        immersive();

        setContentView(R.layout.activity_related_circle);

        initArgs();

        initUi();

        initAction();
        ActivityAgent.onTrace("com.garnomex.biz.circle.related.RelatedCircleActivity", "onCreate", false);
    }

    /**
     * The list goes in as a Serializable extra, so its runtime class must implement Serializable
     * or the cast throws ClassCastException.
     */
    public static void start(Context context, String title, String intro, String cover, List<TagDetail> tags) {
        Intent intent = new Intent(context, RelatedCircleActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_INTRO, intro);
        intent.putExtra(EXTRA_COVER, cover);
        intent.putExtra(EXTRA_LIST, (Serializable) tags);
        context.startActivity(intent);
    }

    /**
     * Same as the other start, but passes transitionAnim as the options bundle, whose transition
     * onBackClick can play in reverse through finishAfterTransition.
     */
    public static void start(Context context, String title, String intro, String cover, List<TagDetail> tags, Bundle transitionAnim) {
        Intent intent = new Intent(context, RelatedCircleActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_INTRO, intro);
        intent.putExtra(EXTRA_COVER, cover);
        intent.putExtra(EXTRA_LIST, (Serializable) tags);
        context.startActivity(intent, transitionAnim);
    }

    @Override
    public void immersive() {
        // From Lollipop the base class handles immersion; older versions only get a translucent
        // status bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.immersive();
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void initArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(EXTRA_TITLE);
            intro = intent.getStringExtra(EXTRA_INTRO);
            cover = intent.getStringExtra(EXTRA_COVER);
            // Unchecked cast, so the stored list returns with no element checks, or null if
            // absent.
            tags = (List<TagDetail>) intent.getSerializableExtra(EXTRA_LIST);
        }
    }

    @Override
    public void initUi() {
        listView = (ListView) findViewById(R.id.listView);
        titleView = (TextView) findViewById(R.id.rela_title);
        introView = (TextView) findViewById(R.id.rela_intro);
        backButton = (ImageView) findViewById(R.id.back);
        coverView = (BcyImageView) findViewById(R.id.rela_iv);
        backgroundView = (BcyImageView) findViewById(R.id.rela_background);
        maskView = (ImageView) findViewById(R.id.background_mask);


        // Must follow the findViewById calls above, since it resizes backgroundView, maskView,
        // backButton and coverView.
        applyStatusBarInset();

        // Inflated with no parent so it can become the list header; it is built on every path, so
        // relatedLabel is looked up before any branch below sets its visibility.
        View labelView = View.inflate(getContext(), R.layout.rela_circle_label, null);
        relatedLabel = labelView.findViewById(R.id.rela_circle);

        XImageLoader.getInstance().displayImage(cover, coverView, new CommonImageOptions().setAutoPlayAnimations(false));
        XImageLoader.getInstance().displayImage(cover, backgroundView, new CommonImageOptions().setIterations(1).setBlurRadius(50));
        titleView.setText(title);
        introView.setText(intro);
        // A non-null list gets the header and adapter even when empty, only hiding the label; a
        // null list leaves the ListView with neither.
        if (tags != null) {
            listView.addHeaderView(labelView);
            final ContainerBridgeModule adapter = new ContainerBridgeModule(this, tags);
            listView.setAdapter(adapter);
            if (!tags.isEmpty()) {
                relatedLabel.setVisibility(View.VISIBLE);
            } else {
                relatedLabel.setVisibility(View.GONE);
            }
        } else {
            relatedLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void initAction() {
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));


        backButton.setOnClickListener(view -> onBackClick(view));

        EventLogger.log(this, Event.create("go_relevant_hashtag"));
    }


    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (CollectionUtils.nullOrEmpty(tags)) {
            return;
        }
        // the list header occupies position 0
        int postion = position - 1;
        // With 3 tags, the header sits at position 0 and rows 1 to 3 map to indexes 0 to 2;
        // anything outside that range is ignored.
        if (postion >= 0 && postion < tags.size()) {
            TagDetail detial = tags.get(postion);
            DetailType type = new DetailType();
            type.setSource("relevant_hashtag");
            type.setItem_id("");
            type.setType("");
            ICircleService circleService = CMC.getService(ICircleService.class);
            // A type of "event" opens the event detail by event id; any other type, null included,
            // opens the circle tag by id and name.
            if ("event".equals(detial.getType())) {
                CMC.getService(IEventService.class).goEventDetail(this, detial.getEvent_id());
            } else {
                circleService.goCircleTag(this, detial.getTag_id(), detial.getTag_name());
            }

        }
    }

    private void onBackClick(View view) {
        // From Marshmallow the close plays the reverse of any entry transition; older versions
        // just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * Makes room for the status bar. Both header images get full width and the bar height plus
     * 44dp, so a 24px bar with 44dp at 88px gives 112px. The back icon is padded down by the bar
     * height, and the cover's top margin becomes the bar height plus 12dp.
     */
    private void applyStatusBarInset() {
        int statusBarHeight = UIUtils.getFringeStatusBarHeight(this);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight + UIUtils.dip2px(44, this));
        backgroundView.setLayoutParams(layoutParams);
        maskView.setLayoutParams(layoutParams);
        backButton.setPadding(0, statusBarHeight, 0, 0);
        FrameLayout.LayoutParams coverLayoutParams = (FrameLayout.LayoutParams) coverView.getLayoutParams();
        // Edits the existing params in place without setLayoutParams, which works here because
        // this runs from onCreate before the first layout pass.
        coverLayoutParams.topMargin = statusBarHeight + UIUtils.dip2px(12, this);
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // Created once on first use and then reused; currentPageInfo is inherited.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("relevant_hashtag");
        }
        return currentPageInfo;
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.garnomex.biz.circle.related.RelatedCircleActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.circle.related.RelatedCircleActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.garnomex.biz.circle.related.RelatedCircleActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.circle.related.RelatedCircleActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.garnomex.biz.circle.related.RelatedCircleActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
