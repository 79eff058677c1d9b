/*
 * Gives other modules one entry point for opening the publishing screens, reading draft counts and
 * fetching publish guides, by implementing PublishServiceApi. Every method except isDefault first
 * passes its arguments to PatchProxy.proxy with changeQuickRedirect and its own number. When that
 * call reports isSupported, the method returns at once, handing back the proxy's result where a
 * value is expected. Most launchers that create new content first go through checkBindPhone, which
 * can start phone binding and refuse the launch, while the edit launchers skip that check and
 * report an "edit_item" event. Draft counts come from helpers that are created on first use and
 * kept in fields, and guides come either from stored server settings or from a network request
 * whose outcome reaches Kotlin callbacks.
 */
package com.garnomex.biz.publish.cmc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.component.IPublishNetService;
import com.garnomex.biz.publish.component.activity.PickPublishActivity;
import com.garnomex.biz.publish.component.activity.PublishAnswerActivity;
import com.garnomex.biz.publish.component.activity.PublishAnswerEditActivity;
import com.garnomex.biz.publish.component.activity.PublishArticleActivity;
import com.garnomex.biz.publish.component.activity.PublishArticleEditActivity;
import com.garnomex.biz.publish.component.activity.PublishGaskActivity;
import com.garnomex.biz.publish.component.activity.PublishNoteActivity;
import com.garnomex.biz.publish.component.activity.PublishNoteEditActivity;
import com.garnomex.biz.publish.component.activity.PublishQuickActivity;
import com.garnomex.biz.publish.component.activity.PublishRepostActivity;
import com.garnomex.biz.publish.component.view.dialog.PublishAnswerDialog;
import com.garnomex.biz.publish.draft.DraftRepository;
import com.garnomex.biz.publish.draft.DraftsActivity;
import com.garnomex.biz.publish.draft.model.DraftPresenter;
import com.garnomex.biz.publish.manager.PublishLauncher;
import com.garnomex.biz.publish.manager.PublishStateManager;
import com.garnomex.biz.publish.manager.StartPostActivity;
import com.garnomex.biz.publish.uploadvideo.PostVideoActivity;
import com.garnomex.biz.publish.uploadvideo.PostVideoEditActivity;
import com.garnomex.biz.publish.uploadvideo.VideoSelectorActivity;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.bve.BveVideoInfo;
import com.garnomex.commonbiz.model.bve.ImageEditData;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.model.publish.PublishGuide;
import com.garnomex.commonbiz.model.publish.RepostItem;
import com.garnomex.commonbiz.photo.PhotosSelectActivity;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.plugin.bve.api.BveServiceApi;
import com.garnomex.plugin.publish.api.ICloudDraftCount;
import com.garnomex.plugin.publish.api.PublishQuickConfig;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.dataplatform.experiment.a_2;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.mira.Mira;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class PublishService implements PublishServiceApi {
    /**
     * Static hook handed to every PatchProxy.proxy call in this class, together with a per-method
     * number and the method's arguments; a supported proxy result replaces the method's own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until the first getLocalDraftCount call, then created and reused; no other method reads
     * or writes it.
     */
    private DraftPresenter presenter;
    /**
     * Null until the first getCloudDraftCount call, then created and reused for later cloud
     * counts.
     */
    private DraftRepository remoteHelper;

    @Override
    public void startPublish(Context context, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{context, bundle}, this, changeQuickRedirect, false, 9979).isSupported) {
            return;
        }
        // The plugin route needs all three: a_2.K(true) equal to 1, the "com.garnomex.plugin.bve"
        // plugin installed, and an installed version of at least 56601. BVE is initialised with
        // the application context before the photo selector opens, so the selector finds it ready.
        // If any check fails, an Activity context opens the publish page directly, and any other
        // context, or an Activity already finishing (the link entry), goes through StartPostActivity.
        boolean usePlugin = a_2.K(true).intValue() == 1
                && Mira.isPluginInstalled("com.garnomex.plugin.bve")
                && Mira.getInstalledPluginVersion("com.garnomex.plugin.bve") >= 56601;
        if (usePlugin) {
            CMC.getPluginService(BveServiceApi.class).initBve(App.context());
            PhotosSelectActivity.launch(context, bundle);
        } else if (context instanceof Activity && !((Activity) context).isFinishing()) {
            PublishLauncher.openPublishPage(context, bundle);
        } else {
            StartPostActivity.launch(context, bundle);
        }
        // Reported after whichever of the three routes ran, so the plugin route, the direct page
        // and StartPostActivity all produce the same "publish_item" event.
        BcyGuardSecurity.reportEvent("publish_item");
    }

    @Override
    public void publishAnswer(Context context, String itemId, String title) {
        if (PatchProxy.proxy(new Object[]{context, itemId, title}, this, changeQuickRedirect, false, 9982).isSupported) {
            return;
        }
        // The answer page opens only when checkBindPhone returns true; on false the user has
        // already been sent to phone binding and shown a toast naming the answer action.
        if (checkBindPhone(context, context.getString(R.string.publish_name_ganswer))) {
            PublishAnswerActivity.start(context, itemId, title);
        }
    }

    @Override
    public void publishAnswerForResult(Activity activity, String itemId, String title, int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, itemId, title, new Integer(requestCode)}, this, changeQuickRedirect, false, 9997).isSupported) {
            return;
        }
        // Same gate as publishAnswer, but the page is started from the Activity so that its result
        // comes back under requestCode.
        if (checkBindPhone(activity, activity.getString(R.string.publish_name_ganswer))) {
            PublishAnswerActivity.startForResult(activity, itemId, title, requestCode);
        }
    }

    @Override
    public void publishGask(Context context, String[] recommends, String tags, CharSequence title) {
        if (PatchProxy.proxy(new Object[]{context, recommends, tags, title}, this, changeQuickRedirect, false, 9980).isSupported) {
            return;
        }
        // Gated with the question label, so a refused launch shows the bind hint for asking rather
        // than for answering.
        if (checkBindPhone(context, context.getString(R.string.publish_question))) {
            PublishGaskActivity.start(context, recommends, tags, title);
        }
    }

    @Override
    public void publishGaskForResult(Activity activity, PostItem gask, int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, gask, new Integer(requestCode)}, this, changeQuickRedirect, false, 9995).isSupported) {
            return;
        }
        if (checkBindPhone(activity, activity.getString(R.string.publish_question))) {
            PublishGaskActivity.startForResult(activity, gask, requestCode);
        }
    }

    @Override
    public void publishArticle(Context context, String[] recommends, String tags, CharSequence title) {
        if (PatchProxy.proxy(new Object[]{context, recommends, tags, title}, this, changeQuickRedirect, false, 9990).isSupported) {
            return;
        }
        if (checkBindPhone(context, context.getString(R.string.publish_name_item))) {
            // Passes -1 as the request code, while the matching publishArticleForResult overload
            // passes the caller's code through the same launch call.
            PublishArticleActivity.Companion.launch(context, recommends, tags, title, -1);
        }
    }

    @Override
    public void publishArticleForDebug(Context context, String fileName) {
        if (PatchProxy.proxy(new Object[]{context, fileName}, this, changeQuickRedirect, false, 10003).isSupported) {
            return;
        }
        if (checkBindPhone(context, context.getString(R.string.publish_name_item))) {
            // Opens the article editor on fileName, with the same bind-phone gate as a normal
            // article and request code -1.
            PublishArticleActivity.Companion.launchEditor(fileName, context, -1);
        }
    }

    @Override
    public void publishArticleForResult(Context context, String[] recommends, String tags, CharSequence title, int requestCode) {
        if (PatchProxy.proxy(new Object[]{context, recommends, tags, title, new Integer(requestCode)}, this, changeQuickRedirect, false, 9999).isSupported) {
            return;
        }
        if (checkBindPhone(context, context.getString(R.string.publish_name_item))) {
            PublishArticleActivity.Companion.launch(context, recommends, tags, title, requestCode);
        }
    }

    @Override
    public void publishArticleForResult(Context context, String info, int requestCode) {
        if (PatchProxy.proxy(new Object[]{context, info, new Integer(requestCode)}, this, changeQuickRedirect, false, 9993).isSupported) {
            return;
        }
        if (checkBindPhone(context, context.getString(R.string.publish_name_item))) {
            // The info string is handed to launchDraft unchanged; this overload differs from the
            // others only in how the page is seeded.
            PublishArticleActivity.Companion.launchDraft(context, info, requestCode);
        }
    }

    @Override
    public void publishArticleForResult(Context context, PostItem post, int requestCode) {
        if (PatchProxy.proxy(new Object[]{context, post, new Integer(requestCode)}, this, changeQuickRedirect, false, 9974).isSupported) {
            return;
        }
        if (checkBindPhone(context, context.getString(R.string.publish_name_item))) {
            // Seeds the article page from an existing PostItem rather than from recommends, tags
            // and title.
            PublishArticleActivity.Companion.launchWithPostItem(context, post, requestCode);
        }
    }

    @Override
    public void publishArticleEditForResult(Context context, String draftId, String content, String tags, int requestCode) {
        if (PatchProxy.proxy(new Object[]{context, draftId, content, tags, new Integer(requestCode)}, this, changeQuickRedirect, false, 10000).isSupported) {
            return;
        }
        // Edit launchers skip checkBindPhone and report "edit_item" right after starting the page;
        // the note, answer and video edit methods below follow the same order.
        PublishArticleEditActivity.Companion.launchEdit(context, draftId, content, tags, requestCode);
        BcyGuardSecurity.reportEvent("edit_item");
    }

    @Override
    public void publishNoteForResult(Context context, PostItem info, int requestCode) {
        if (PatchProxy.proxy(new Object[]{context, info, new Integer(requestCode)}, this, changeQuickRedirect, false, 9987).isSupported) {
            return;
        }
        if (checkBindPhone(context, context.getString(R.string.publish_name_item))) {
            // Reopens the note page from a PostItem draft, with the result returned under
            // requestCode.
            PublishNoteActivity.Launcher.launchForDraft(context, info, requestCode);
        }
    }

    @Override
    public void publishNoteForResult(Context context, String draftId, List<PhotoModel> notes, List<ImageEditData> bve_info, String[] subNote) {
        if (PatchProxy.proxy(new Object[]{context, draftId, notes, bve_info, subNote}, this, changeQuickRedirect, false, 9984).isSupported) {
            return;
        }
        if (checkBindPhone(context, context.getString(R.string.publish_name_item))) {
            // Photos, their edit data and subNote are handed on unchanged; this overload takes no
            // request code.
            PublishNoteActivity.Launcher.launchWithPhotos(context, draftId, notes, bve_info, subNote);
        }
    }

    @Override
    public void publishQuickForResult(Context context, PostItem info, int requestCode) {
        if (PatchProxy.proxy(new Object[]{context, info, new Integer(requestCode)}, this, changeQuickRedirect, false, 9983).isSupported) {
            return;
        }
        if (checkBindPhone(context, context.getString(R.string.publish_name_item))) {
            // Quick publish started from a PostItem draft; the config overload below shares the
            // gate but seeds the page from a PublishQuickConfig.
            PublishQuickActivity.startWithDraft(context, info, requestCode);
        }
    }

    @Override
    public void publishQuickForResult(Context context, PublishQuickConfig config, int requestCode) {
        if (PatchProxy.proxy(new Object[]{context, config, new Integer(requestCode)}, this, changeQuickRedirect, false, 10002).isSupported) {
            return;
        }
        if (checkBindPhone(context, context.getString(R.string.publish_name_item))) {
            PublishQuickActivity.startWithConfig(context, config, requestCode);
        }
    }

    @Override
    public void publishNoteForResult(Context context, String[] recommends, String tags, CharSequence title, int requestCode) {
        if (PatchProxy.proxy(new Object[]{context, recommends, tags, title, new Integer(requestCode)}, this, changeQuickRedirect, false, 10005).isSupported) {
            return;
        }
        if (checkBindPhone(context, context.getString(R.string.publish_name_item))) {
            // The plugin route here needs a_2.K(true) equal to 2, not 1 as in startPublish, plus
            // the same plugin install and minimum version 56601 checks, so a single value never
            // sends both this method and startPublish to their plugin routes.
            Integer publishNoteNew = a_2.K(true);
            boolean usePlugin = publishNoteNew.intValue() == 2 && Mira.isPluginInstalled("com.garnomex.plugin.bve") && Mira.getInstalledPluginVersion("com.garnomex.plugin.bve") >= 56601;
            if (usePlugin) {
                Bundle bundle = new Bundle();
                // The plugin route opens PhotoActivity with a new empty Bundle, the "note" type
                // and an empty draft id; recommends, tags, title and requestCode are not passed on
                // this route.
                PhotoActivity.startActivity(context, false, "note", bundle, true, "");
            } else {
                PublishNoteActivity.Launcher.launch(context, recommends, tags, title, requestCode);
            }
        }
    }

    @Override
    public void publishNoteForResult(Context context, String[] recommends, String tags, CharSequence title, int requestCode, String draftId) {
        if (PatchProxy.proxy(new Object[]{context, recommends, tags, title, new Integer(requestCode), draftId}, this, changeQuickRedirect, false, 9991).isSupported) {
            return;
        }
        if (checkBindPhone(context, context.getString(R.string.publish_name_item))) {
            Integer publishNoteNew = a_2.K(true);
            boolean usePlugin = publishNoteNew.intValue() == 2 && Mira.isPluginInstalled("com.garnomex.plugin.bve") && Mira.getInstalledPluginVersion("com.garnomex.plugin.bve") >= 56601;
            if (usePlugin) {
                Bundle bundle = new Bundle();
                // Same as the overload above except that draftId reaches PhotoActivity; the
                // fallback launch on the next branch does not receive draftId.
                PhotoActivity.startActivity(context, false, "note", bundle, true, draftId);
            } else {
                PublishNoteActivity.Launcher.launch(context, recommends, tags, title, requestCode);
            }
        }
    }

    @Override
    public void publishNoteEditForResult(Context context, String draftId, String content, String tags, int requestCode) {
        if (PatchProxy.proxy(new Object[]{context, draftId, content, tags, new Integer(requestCode)}, this, changeQuickRedirect, false, 9998).isSupported) {
            return;
        }
        // Note edits skip the bind-phone gate and report "edit_item" after the page starts, as the
        // article edit does.
        PublishNoteEditActivity.Launcher.start(context, draftId, content, tags, requestCode);
        BcyGuardSecurity.reportEvent("edit_item");
    }

    @Override
    public void publishAnswerEditForResult(Context context, String itemId, String itemName, String topic, String tag, String draftId, int requestCode) {
        if (PatchProxy.proxy(new Object[]{context, itemId, itemName, topic, tag, draftId, new Integer(requestCode)}, this, changeQuickRedirect, false, 9978).isSupported) {
            return;
        }
        // Answer edits carry the item, topic, tag and draft id straight through, with no
        // bind-phone gate.
        PublishAnswerEditActivity.Companion.start(context, itemId, itemName, topic, tag, draftId, requestCode);
        BcyGuardSecurity.reportEvent("edit_item");
    }

    @Override
    public void publishVideo(Context context, Bundle arg) {
        if (PatchProxy.proxy(new Object[]{context, arg}, this, changeQuickRedirect, false, 9988).isSupported) {
            return;
        }
        if (checkBindPhone(context, context.getString(R.string.publish_name_item))) {
            // The caller's bundle goes to the video selector unchanged, once the bind-phone gate
            // passes.
            VideoSelectorActivity.start(context, arg);
        }
    }

    @Override
    public void publishVideo(Context context, BveVideoInfo info) {
        if (PatchProxy.proxy(new Object[]{context, info}, this, changeQuickRedirect, false, 9996).isSupported) {
            return;
        }
        // Skips checkBindPhone and starts the post page from an already edited BVE video, with
        // request code -1.
        PostVideoActivity.startFromBveVideo(context, info, -1);
    }

    @Override
    public void publishEditVideo(Context context, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{context, bundle}, this, changeQuickRedirect, false, 9985).isSupported) {
            return;
        }
        // Video edits report "edit_item" after the edit page starts, like the other edit
        // launchers.
        PostVideoEditActivity.start(context, bundle);
        BcyGuardSecurity.reportEvent("edit_item");
    }

    @Override
    public void publishPick(Context context, long ptid) {
        if (PatchProxy.proxy(new Object[]{context, new Long(ptid)}, this, changeQuickRedirect, false, 9976).isSupported) {
            return;
        }
        // The primitive ptid is boxed to Long for the start call.
        PickPublishActivity.start(context, Long.valueOf(ptid));
    }

    @Override
    public void publishRepost(Context context, RepostItem item, int requestCode) {
        if (PatchProxy.proxy(new Object[]{context, item, new Integer(requestCode)}, this, changeQuickRedirect, false, 9977).isSupported) {
            return;
        }
        // App mode 2 blocks reposting: a toast asks the user to leave that mode, and the method
        // returns before launching or reporting "repost_item".
        if (CMC.getService(IUserService.class).getAppMode() == 2) {
            MyToast.show(context.getString(R.string.publish_close_base_mode_before_use));
            return;
        }
        PublishRepostActivity.Companion.startForResult(context, item, requestCode);
        BcyGuardSecurity.reportEvent("repost_item");
    }

    @Override
    public int getCloudDraftCount(ICloudDraftCount callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 9975);
        if (result.isSupported) {
            // A supported proxy result is unboxed and returned as the count.
            return ((Integer) result.result).intValue();
        }
        if (this.remoteHelper == null) {
            this.remoteHelper = new DraftRepository();
        }
        // Both the returned int and any callback delivery come from getDraftCount2; this method
        // adds only the lazy creation of its helper.
        return this.remoteHelper.getDraftCount2(callback);
    }

    @Override
    public int getLocalDraftCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9994);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        if (this.presenter == null) {
            this.presenter = new DraftPresenter();
        }
        // The count comes from the presenter's local query, created on the first call and reused
        // afterwards.
        return this.presenter.queryLocalDraftCount();
    }

    @Override
    public void startDraftActivity(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 9992).isSupported) {
            return;
        }
        DraftsActivity.start(context);
    }

    @Override
    public void showPublishAnswerDialog(Activity activity, String itemId, String itemName) {
        if (PatchProxy.proxy(new Object[]{activity, itemId, itemName}, this, changeQuickRedirect, false, 9989).isSupported) {
            return;
        }
        // A new dialog is built for each call, so no dialog state carries over between calls.
        new PublishAnswerDialog(activity, itemId, itemName).showDialog();
    }

    @Override
    public boolean isDefault() {
        // Fixed at false and not routed through PatchProxy.
        return false;
    }

    /**
     * Returns true when publishing may go ahead. It blocks only when getRequireBindMobile() equals
     * 1 and the session has no bound phone; then it starts phone binding with the source
     * "publish_item", shows publish_bind_phone_hint formatted with msg, and returns false.
     * Example: with the setting at 0 it returns true whether or not a phone is bound.
     */
    private boolean checkBindPhone(Context context, String msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, msg}, this, changeQuickRedirect, false, 10004);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        SettingsInterface setSettings = BcySettings.get(SettingsInterface.class);
        if (setSettings.getRequireBindMobile() == 1 && !SessionManager.getInstance().isBindPhone()) {
            IAccountService service = CMC.getService(IAccountService.class);
            // Binding starts before the toast, and the caller gets false straight away without
            // waiting for the binding outcome, so the user has to start the publish action again
            // after binding.
            service.bindPhone(context, "publish_item");
            MyToast.show(String.format(context.getString(R.string.publish_bind_phone_hint), msg));
            return false;
        }
        return true;
    }

    @Override
    public PublishGuide getPublishGlobalGuide() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9986);
        if (result.isSupported) {
            return (PublishGuide) result.result;
        }
        // The stored settings string is read each call; null or empty gives null without any
        // parsing.
        String settingJson = KV.defaultKV().getString("global_server_settings");
        if (TextUtils.isEmpty(settingJson)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(settingJson);
            // optString gives an empty string when "publisher_texts" is missing, and that string
            // is handed to the parser as it is.
            String jsonPublishTexts = jsonObject.optString("publisher_texts");
            return BCYGson.get().fromJson(jsonPublishTexts, PublishGuide.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void getPublishGuide(String type, String postId, Function1<? super PublishGuide, Unit> onSuccess, Function1<? super String, Unit> onError) {
        if (PatchProxy.proxy(new Object[]{type, postId, onSuccess, onError}, this, changeQuickRedirect, false, 10001).isSupported) {
            return;
        }
        // The request carries type as "position" and postId as "primary_id".
        SimpleParamsRequest params = SimpleParamsRequest.create().addParams("position", type).addParams("primary_id", postId);
        BCYCaller.call(BCYCaller.getService(IPublishNetService.class).publishGuide(params), new BCYDataCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Object data) {
                // The callback data is cast to PublishGuide, so a null result still reaches
                // handleGuide and is sorted there.
                handleGuide((PublishGuide) data);
            }

            public void handleGuide(PublishGuide publishGuide) {
                if (PatchProxy.proxy(new Object[]{publishGuide}, this, changeQuickRedirect, false, 9973).isSupported) {
                    return;
                }
                if (publishGuide != null) {
                    onSuccess.invoke(publishGuide);
                    return;
                }
                // A null guide is treated as an error without a BCYNetError, so onError receives
                // an empty string and onSuccess is never called.
                onDataError(null);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 9972).isSupported) {
                    return;
                }
                Function1 function1 = onError;
                String errorMessage = "";
                // Without an error object the message stays empty; with one, error.message is
                // passed on as it is.
                if (error != null) {
                    errorMessage = error.message;
                }
                function1.invoke(errorMessage);
            }
        });
    }

    @Override
    public void setPostStartTime(long startTime) {
        if (PatchProxy.proxy(new Object[]{new Long(startTime)}, this, changeQuickRedirect, false, 9981).isSupported) {
            return;
        }
        // Writes the shared start time on the PublishStateManager singleton; each call overwrites
        // the previous value.
        PublishStateManager.getInstance().startTime = startTime;
    }
}
