/*
 * Opens the publish-start screen and records where the post came from. readIntentExtras copies the
 * launch extras into fields and builds a PublishStartView2 bound to a PublishStartPresenter; that
 * view becomes the content, with a different layout when the source is "main". On every start it
 * stores a JSON list of the source details under "mem_from_post_new" in preferences, then logs a
 * "go_to_publish" event that carries the event id when one was passed.
 */
package com.calvito.bcywebview.biz.post;

import android.os.Bundle;
import android.text.TextUtils;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.GoToPublishObject;
import com.garnomex.biz.publish.manager.PublishStartPresenter;
import com.garnomex.biz.publish.manager.PublishStartView2;
import com.garnomex.biz.publish.manager.StartPostContract;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StartPostActivity extends BaseActivity {
    public static final int REQUEST_CODE = 100;
    private StartPostContract.StartPostNavigator postDataSource;
    private StartPostContract.StartPostLayout postViewProvider;
    protected String source = "main";//发布来源
    protected String valueTwo = "";
    protected String[] valueThree;
    protected String valueFour;
    protected String eventId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlideable(false);
        // Must come before setContentView, because it is what creates postViewProvider, which the
        // next line uses.
        readIntentExtras();
        setContentView(postViewProvider.createView(this, "main".equals(source)));
        initUi();
        initAction();
    }

    public void readIntentExtras() {
        // This replaces the "main" default with whatever the extra holds, and keeps the default
        // when the extra is absent.
        String extraSource = getIntent().getStringExtra("valueone");
        if (extraSource != null) {
            source = extraSource;
        }
        valueTwo = getIntent().getStringExtra("valuetwo");
        valueThree = getIntent().getStringArrayExtra("valuethree");
        valueFour = getIntent().getStringExtra("valuefour");
        eventId = getIntent().getStringExtra("valuefive");

        PublishStartView2 postLayoutCreator = new PublishStartView2();

        // The presenter gets every intent extra and this activity's finish as a callback, so it
        // can close the screen itself.
        PublishStartPresenter from = new PublishStartPresenter(this, getIntent().getExtras(), this::finish);
        postLayoutCreator.bindView(from);

        this.postViewProvider = postLayoutCreator;
        this.postDataSource = from;
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so the default exit animation is replaced by a fade.
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }

    @Override
    public void onStart() {
        super.onStart();
        GoToPublishObject object = new GoToPublishObject();
        // The source maps to the first stored value: "animation" gives "animation", "circle" gives
        // "hashtag", "event" gives "event", and anything else, including the "main" default, gives
        // "default".
        if (StringUtils2.isEqual(source, "animation")) {
            SPHelper.putString(this, "mem_from_post_new", new Gson().toJson(buildParams("animation")));
        } else if (StringUtils2.isEqual(source, "circle")) {
            SPHelper.putString(this, "mem_from_post_new", new Gson().toJson(buildParams("hashtag")));
        }else if (StringUtils2.isEqual(source, "event")){
            SPHelper.putString(this, "mem_from_post_new", new Gson().toJson(buildParams("event")));
        }
         else {
            SPHelper.putString(this, "mem_from_post_new", new Gson().toJson(buildParams("default")));
        }

        if (!TextUtils.isEmpty(eventId)) {
            object.setEvent_id(eventId);
        }
        EventLogger.log(this, Event.create("go_to_publish")
                .addParams(AppLogger.convertToJson(object)));
    }

    /**
     * Always returns exactly four strings. They are the source label, then valueTwo or else the
     * first entry of valueThree or else "", then valueFour or "", then eventId or "". For example,
     * "hashtag" with valueTwo null, valueThree {"cos"}, valueFour null and eventId "e1" gives
     * ["hashtag","cos","","e1"].
     */
    private List<String> buildParams(String source) {
        List<String> params = new ArrayList<>();
        params.add(source);
        if (!TextUtils.isEmpty(valueTwo)) {
            params.add(valueTwo);
        } else if (valueThree != null && valueThree.length > 0) {
            params.add(valueThree[0]);
        }

        // Pads the second slot when neither valueTwo nor valueThree supplied a value, so valueFour
        // always lands third.
        if (params.size() == 1) {
            params.add("");//len = 2
        }

        if (!TextUtils.isEmpty(valueFour)) {
            params.add(valueFour);
        } else {
            params.add("");//len = 3
        }

        if (!TextUtils.isEmpty(eventId)) {
            params.add(eventId);
        } else {
            params.add("");
        }
        return params;
    }

}
