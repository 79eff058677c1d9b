/*
 * Entry activity for starting a new post. It reads its options from the intent extras, creates a
 * PublishStartView2 layout bound to a PublishStartPresenter, and uses the layout's view as its
 * content, opening in main mode when the type extra equals "main". On every onStart it saves a
 * JSON list describing the entry point under "mem_from_post_new" and logs a "go_to_publish" event,
 * adding event_id when one was passed. Pressing back finishes the activity with a fade transition.
 */
package com.garnomex.biz.publish.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.media.StringUtils2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StartPostActivity extends BaseActivity {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Extra key for the entry type; the other extras are read with the literal keys used in
     * initArgs.
     */
    public static final String KEY_TYPE = "valueone";
    public static final String TYPE_MAIN = "main";
    public static final int DEFAULT_REQUEST_CODE = 100;

    protected String eventId;

    /**
     * The TYPE_MAIN default is always overwritten in initArgs, and becomes null when the extra is
     * absent.
     */
    protected String type = TYPE_MAIN;
    protected String secondary = "";
    protected String[] hashtags;
    protected String extraValue;
    private StartPostContract.StartPostLayout presenter;
    private StartPostContract.StartPostNavigator viewCallback;
    private Bundle arguments;

    public static void launch(Context context, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{context, bundle}, null, patchRedirect, true, 11143).isSupported) {
            return;
        }
        Intent intent = new Intent(context, StartPostActivity.class);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 11144).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.manager.StartPostActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        setSlideable(false);
        // Must run before setContentView, because it creates both the presenter and the arguments
        // used on the next line.
        initArgs();
        // Main mode is decided from arguments, which hold the same KEY_TYPE value that initArgs
        // copied into type.
        setContentView(presenter.createView(this, TYPE_MAIN.equals(arguments.getString(KEY_TYPE))));
        initUi();
        initAction();
        ActivityAgent.onTrace("com.garnomex.biz.publish.manager.StartPostActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11149).isSupported) {
            return;
        }
        arguments = getIntent().getExtras();
        if (arguments == null) {
            // Missing extras are replaced by an empty Bundle, so the getString calls below return
            // null instead of failing on a null Bundle.
            arguments = new Bundle();
        }
        type = arguments.getString(KEY_TYPE);
        secondary = arguments.getString("valuetwo");
        hashtags = arguments.getStringArray("valuethree");
        extraValue = arguments.getString("valuefour");
        eventId = arguments.getString("valuefive");
        presenter = new PublishStartView2();
        // The presenter receives the raw extras, which can be null even though arguments was
        // replaced; this::finish is how the presenter closes the activity.
        viewCallback = new PublishStartPresenter(this, getIntent().getExtras(), this::finish);
        ((PublishStartView2) presenter).bindView((PublishStartPresenter) viewCallback);
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11148).isSupported) {
            return;
        }
        this.finish();
        // Must follow finish so the fade animations replace the default exit transition.
        overridePendingTransition(R.anim.plugin_publish_fade_in, R.anim.plugin_publish_fade_out);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11145).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.manager.StartPostActivity", "onStart", true);
        super.onStart();
        Event event;
        // All four branches create the same event and differ only in the entrance label:
        // "animation", "hashtag" for circle, "event", or "default" for any other type.
        if (StringUtils2.isEqual(type, "animation")) {
            event = Event.create("go_to_publish");
            // Written on every onStart, so returning to this activity rewrites the stored entry
            // data.
            SPHelper.putString(this, "mem_from_post_new", new Gson().toJson(buildParams("animation")));
        } else if (StringUtils2.isEqual(type, "circle")) {
            event = Event.create("go_to_publish");
            SPHelper.putString(this, "mem_from_post_new", new Gson().toJson(buildParams("hashtag")));
        } else if (StringUtils2.isEqual(type, "event")) {
            event = Event.create("go_to_publish");
            SPHelper.putString(this, "mem_from_post_new", new Gson().toJson(buildParams("event")));
        } else {
            event = Event.create("go_to_publish");
            SPHelper.putString(this, "mem_from_post_new",
                    new Gson().toJson(buildParams("default")));
        }

        if (!TextUtils.isEmpty(eventId)) {
            event.addParams("event_id", eventId);
        }
        EventLogger.log(this, event);
        ActivityAgent.onTrace("com.garnomex.biz.publish.manager.StartPostActivity", "onStart", false);
    }

    /**
     * Always builds four entries: entrance, secondary or else the first hashtag, extraValue, and
     * eventId, with "" for each one missing. For example, "hashtag" with an empty secondary,
     * hashtags {"cats","dogs"}, a null extraValue and eventId "42" gives
     * ["hashtag","cats","","42"].
     */
    private List<String> buildParams(String entrance) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{entrance}, this, patchRedirect, false, 11146);
        if (proxy.isSupported) {
            return (List<String>) proxy.result;
        }
        List<String> params = new ArrayList<>();
        params.add(entrance);
        if (!TextUtils.isEmpty(secondary)) {
            params.add(secondary);
        } else if (null != hashtags && hashtags.length > 0) {
            params.add(hashtags[0]);
        }
        // Pads the second slot when neither a secondary value nor a hashtag was added, so each
        // value keeps a fixed position.
        if (params.size() == 1) {
            params.add("");
        }
        if (!TextUtils.isEmpty(extraValue)) {
            params.add(extraValue);
        } else {
            params.add("");
        }
        if (!TextUtils.isEmpty(eventId)) {
            params.add(eventId);
        } else {
            params.add("");
        }
        return params;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11147).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.manager.StartPostActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.publish.manager.StartPostActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is passed to PatchProxy boxed as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11150).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.manager.StartPostActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
