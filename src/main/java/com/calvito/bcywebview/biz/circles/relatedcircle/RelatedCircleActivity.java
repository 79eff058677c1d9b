/*
 * Shows a circle's header (cover, a cached background image, name and intro) from a DiscoverData
 * extra, with a list of related tags from a serialized list extra below it. onCreate runs
 * readIntent before initViews because initViews reads both extras, and bindListeners last because
 * it needs the list and back views. A tapped row is routed by its type string to a circle-tag page
 * or an event page, through services looked up with CMC. Row positions are shifted by one to allow
 * for the list header.
 */
package com.calvito.bcywebview.biz.circles.relatedcircle;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.biz.circle.adapter.ContainerBridgeModule;
import com.calvito.bcywebview.utils.cache.CacheDirectories;
import com.garnomex.commonbiz.model.DiscoverData;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.event.service.IEventService;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.cmc.CMC;

import de.greenrobot.daoexample.model.DetailType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RelatedCircleActivity extends BaseActivity {
    private ListView listView;
    /**
     * Replaced in readIntent by the intent extra, which is null when the extra is absent, so
     * initViews checks for null before using it.
     */
    private List<TagDetail> relatedTags = new ArrayList();
    private TextView titleView;
    private TextView introView;
    private ImageView backView;
    private ImageView coverView;
    private ImageView backgroundView;
    private View circleView;
    private DiscoverData discoverData;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_grouptaginfo);
        readIntent();
        initViews();
        bindListeners();
    }

    protected void readIntent() {
        // Unchecked cast of the serialized extra; both fields stay null when their keys are
        // missing.
        relatedTags = (List<TagDetail>) getIntent().getSerializableExtra("relacircle");
        discoverData = (DiscoverData) getIntent().getSerializableExtra("discoverdata");
    }

    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        titleView = (TextView) findViewById(R.id.rela_title);
        introView = (TextView) findViewById(R.id.rela_intro);

        backView = (ImageView) findViewById(R.id.back);
        coverView = (ImageView) findViewById(R.id.rela_iv);
        backgroundView = (ImageView) findViewById(R.id.rela_background);
        // Inflated with no parent and only attached to the list when there are related tags;
        // circleView is the label inside this header.
        View headerView = View.inflate(getContext(), R.layout.rela_circle_label, null);
        circleView = headerView.findViewById(R.id.rela_circle);
        if (discoverData != null) {
            XImageLoader.getInstance().displayImage(discoverData.getCover(), coverView);
            // The file name is appended directly to the string returned by getCacheDir, and the
            // background keeps its layout image unless that file exists.
            File f = new File(CacheDirectories.getCacheDir(this) + "screencircle.jpg");
            if (f.exists()) {
                backgroundView.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
            }
            // Name is set first and real_name second, so when both are non-empty the real name is
            // the one shown.
            if (!TextUtils.isEmpty(discoverData.getName())) {
                titleView.setText(discoverData.getName());
            }
            if (!TextUtils.isEmpty(discoverData.getReal_name())) {
                titleView.setText(discoverData.getReal_name());
            }
            if (!TextUtils.isEmpty(discoverData.getIntro())) {
                introView.setText(discoverData.getIntro());
            }

        }
        if (relatedTags != null) {
            // The header is added before setAdapter, as older ListView versions reject headers
            // added after an adapter is set.
            listView.addHeaderView(headerView);
            ContainerBridgeModule adapter = new ContainerBridgeModule(this, relatedTags);
            listView.setAdapter(adapter);
            // The label above the list shows only when at least one related tag exists; a null or
            // empty list hides it.
            if (!relatedTags.isEmpty()) {
                circleView.setVisibility(View.VISIBLE);
            } else {
                circleView.setVisibility(View.GONE);
            }
        } else {
            circleView.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The transition name goes on the cover's parent container, which shared-element
            // transitions need and which exists only from Lollipop on.
            View container = (View) coverView.getParent();
            container.setTransitionName(getString(R.string.circle_name));
        }
    }

    protected void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header view, so shift the position by one
                int pos = position - 1;
                // Position 0 is the header and gives pos -1, which is ignored; position 3 opens
                // relatedTags.get(2).
                if (pos >= 0 && pos < relatedTags.size()) {
                    final TagDetail detail = relatedTags.get(pos);
                    final DetailType type = new DetailType();
                    type.setSource("relevant_hashtag");
                    type.setItem_id("be_null");
                    type.setType("be_null");
                    // "work" opens a circle tag by its relative wid and name, "tag" opens one by
                    // tag name with an empty id, "event" opens the event detail, and any other
                    // type does nothing.
                    if ("work".equals(detail.getType())) {

                        CMC.getService(ICircleService.class).goCircleTag(RelatedCircleActivity.this, detail.getRelativeWid(), detail.getName());
                    } else if ("tag".equals(detail.getType())) {

                        CMC.getService(ICircleService.class).goCircleTag(RelatedCircleActivity.this, "", detail.getTag_name());
                    } else if ("event".equals(detail.getType())) {
                        CMC.getService(IEventService.class).goEventDetail(RelatedCircleActivity.this, detail.getEvent_id());
                    }
                }
            }
        });
        backView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Marshmallow and later, finishing after the transition plays the
                // shared-element animation in reverse; older versions just finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }

        });
    }
}
