/*
 * Short-lived activity that looks up an item's type from the server and then hands off to the
 * matching detail page. onCreate shows a loading layout, reads item_id, rule_id, action_source and
 * from_push from the intent, and requests the item type with the session token; ItemTypeCallback
 * returns the response to onItemTypeResult. A successful response yields the item id and type for
 * openItemDetail, which registers entrance tracking and opens the detail screen for supported
 * types. Every outcome after the response, whether success, rejection or a parse error, finishes
 * this activity.
 */
package com.calvito.bcywebview.biz.detail;

import android.os.Bundle;
import android.view.View;

import com.calvito.bcywebview.net.IItemService;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.TrackCallback;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.TrackManager;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYResult;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoTypeActivity extends BaseActivity {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Read from the "item_id" extra and sent in the request; the id used for navigation comes from
     * the response instead.
     */
    protected String itemId;
    private String ruleId;
    private String actionSource;
    /**
     * False unless the intent says otherwise; passed to the detail page together with ruleId.
     */
    private boolean fromPush;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Robust hot-patch guard: a registered patch runs in place of the body; the other guarded
        // methods work the same way.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 1385, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 1385, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_progressbar_layout);
        // Extras must be read before requestItemType, which sends itemId.
        readIntentExtras();
        initViews();
        requestItemType();
    }

    public void readIntentExtras() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1386, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1386, new Class[0], Void.TYPE);
            return;
        }
        itemId = getIntent().getStringExtra("item_id");
        ruleId = getIntent().getStringExtra("rule_id");
        actionSource = getIntent().getStringExtra("action_source");
        fromPush = getIntent().getBooleanExtra("from_push", false);
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1387, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1387, new Class[0], Void.TYPE);
            return;
        }
        // Stays visible until finish, since the activity shows nothing else.
        this.findViewById(R.id.progressbar_loading_layout).setVisibility(View.VISIBLE);
    }

    private void openItemDetail(String itemId, String type) {
        if (PatchProxy.isSupport(new Object[]{itemId, type}, this, patchRedirect, false, 1388, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{itemId, type}, this, patchRedirect, false, 1388, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        // An unsupported or null type skips navigation and falls through to finish, so the user
        // simply leaves this screen.
        if (this.isSupportedType(type)) {
            final EntranceInfo entranceInfo = this.getEntranceInfo();
            if (entranceInfo != null) {
                // Adds the entrance params to each event passed to it; registered under the
                // entrance name before the detail page opens.
                TrackCallback trackCallback = new TrackCallback() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onTrack(Event event) {
                        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 1393, new Class[]{Event.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 1393, new Class[]{Event.class}, Void.TYPE);
                            return;
                        }
                        event.addParams(entranceInfo.getParams());
                    }
                };

                TrackManager.getInstance().registerEntrance(entranceInfo.getEntranceName(), trackCallback);
            }
            com.garnomex.commonbiz.service.detail.IItemService proxy = CMC.getService(com.garnomex.commonbiz.service.detail.IItemService.class);
            // Without the detail service the transition and finish still run, just with no new
            // page.
            if (proxy != null) {
                GoDetailOptionalParam goDetailOptionalParam = new GoDetailOptionalParam();
                goDetailOptionalParam.setRuleId(ruleId);
                goDetailOptionalParam.setIsFromPush(fromPush);
                proxy.goDetailForResult(this, 5432, type, itemId, actionSource, goDetailOptionalParam);
            }
            // Fade in and out instead of the default animation for the switch.
            this.overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
        }
        finish();
    }

    /**
     * Exact, case-sensitive match against four type names: "video" passes, while "Video" or null
     * does not.
     */
    private boolean isSupportedType(String etype) {
        if (PatchProxy.isSupport(new Object[]{etype}, this, patchRedirect, false, 1389, new Class[]{String.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{etype}, this, patchRedirect, false, 1389, new Class[]{String.class}, Boolean.TYPE);
        }
        List<String> types = new ArrayList<>();
        types.add("note");
        types.add("article");
        types.add("ganswer");
        types.add("video");
        if (types.contains(etype)) {
            return true;
        }
        return false;
    }

    public void requestItemType() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1390, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1390, new Class[0], Void.TYPE);
            return;
        }
        IItemService service = BCYCaller.getService(IItemService.class);
        // If no service is returned, no request goes out and the loading layout stays up.
        if (service != null) {
            BCYCaller.call(
                    service.getItemType(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("item_id", itemId)),
                    new ItemTypeCallback(this));
        }
    }

    /**
     * Any failure finishes: a response that is not a string throws on the cast, and malformed JSON
     * or a missing data, item_id or type key throws a JSONException, all caught below.
     */
    final void onItemTypeResult(BCYResult result) {
        try {
            String json = (String) result.getResponse();
            if (ResponseChecker.isSuccess(json, this)) {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject data = jsonObject.getJSONObject("data");
                openItemDetail(data.getString("item_id"), data.getString("type"));
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1391, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1391, new Class[0], PageInfo.class);
        }
        // Created on the first call and reused after; currentPageInfo and createPageInfo are
        // inherited.
        if (currentPageInfo == null) {
            currentPageInfo = createPageInfo();
        }
        return currentPageInfo;
    }

}
