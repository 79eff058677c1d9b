/*
 * Three tests drive the report screens from a shared fixture. setUp starts a local server that
 * records only denounce calls and answers every path with a success body, seeds the stored
 * settings with two reasons (naming Impersonation under report_required_desc_text), rereads them
 * and signs in; tearDown closes the server. The helpers build the reported account, follow the
 * next started intent into a built activity after checking its class, and read the action bar
 * title. The tests click through the chooser into the user-info report, read the private-message
 * reasons, and feed a full photo grid back through onActivityResult.
 */
package com.garnomex.biz.user.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.report.image.ReportImageAdapter;
import com.garnomex.biz.user.utils.UserShareUtil;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.service.user.service.IMessageService;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.settings.SettingsInvocationHandler;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The report screens as a profile's share menu and the private-message service start them: the reason chooser
 * opens the item guide and the user-info report, which sends the picked reason and parts to the server on this
 * machine and closes itself and the chooser; the private-message report lists the reasons the settings give, and
 * its full photo grid gets the add slot back when a photo is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ReportScreensTest {
    /**
     * Started fresh in setUp and closed in tearDown, so each test gets its own server and a
     * failing test still releases it.
     */
    private LocalServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Every path gets the same success body, so the screens' other calls succeed as well; only
        // paths under /apiv2/denounce are recorded.
        server = LocalServer.start((path, body) -> {
            if (path.startsWith("/apiv2/denounce")) {
                requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            }
            return "{\"status\":1,\"data\":\"ok\"}";
        });
        // The settings JSON is written straight into the store, and refresh() follows so the
        // settings are reread before any screen asks for its reasons.
        SharedPrefsStore.putString3("settings", "settings", "{\"bcy_steam_detail_setting\":{"
                + "\"user_report_text\":[\"Spam\",\"Impersonation\"],\"report_required_desc_text\":[\"Impersonation\"]}}");
        SettingsInvocationHandler.refresh();
        LocalServer.signIn(7);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Account 42, named someone; the denounce request is later checked for this uid.
     */
    private static UserDetail user() {
        UserDetail user = new UserDetail();
        user.setUid("42");
        user.setUname("someone");
        return user;
    }

    /**
     * Checks the class of the next started intent before building it, so a wrong target fails with
     * a class-name diff. Each call takes that intent off the shadow's queue, so calls must follow
     * the order in which the screens start.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Every screen here carries the same base action bar, so one id reads each title.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString();
    }

    @Test
    public void theChooserOpensTheGuideAndSendsAUserInfoReport() throws Exception {
        BaseActivity profile = Robolectric.buildActivity(BaseActivity.class).setup().get();
        UserShareUtil.Companion.goReport(profile, user());
        ReportRedirectActivity chooser = next(profile, ReportRedirectActivity.class);
        assertEquals(chooser.getString(R.string.user_redirect_report_reason), title(chooser));

        chooser.findViewById(R.id.tv_item_report).performClick();
        assertEquals(chooser.getString(R.string.user_item_violation), title(next(chooser, ReportGuideActivity.class)));

        // The user-info report is started for a result, so it comes from
        // getNextStartedActivityForResult, and its intent is kept to replay the result to the
        // chooser.
        chooser.findViewById(R.id.tv_user_info_report).performClick();
        ShadowActivity.IntentForResult started = shadowOf(chooser).getNextStartedActivityForResult();
        ReportUserInfoActivity report = Robolectric.buildActivity(ReportUserInfoActivity.class, started.intent).setup().get();
        assertEquals(report.getString(R.string.user_info_violation), title(report));
        // each box names the part of the profile it reports
        for (int box : new int[]{R.id.cb_user_avatar, R.id.cb_user_nickname, R.id.cb_user_background, R.id.cb_user_intro}) {
            assertTrue(((TextView) report.findViewById(box)).getText().length() > 0);
        }
        RadioGroup reasons = report.findViewById(R.id.rg_report_reasons);
        // Two radio buttons, one for each reason seeded in setUp.
        assertEquals(2, reasons.getChildCount());
        // A reason alone sends nothing: a part of the profile has to be ticked too.
        reasons.check(reasons.getChildAt(1).getId());
        report.findViewById(R.id.tv_report_button).performClick();
        assertTrue(requests.isEmpty());
        report.findViewById(R.id.cb_user_avatar).performClick();
        report.findViewById(R.id.tv_report_button).performClick();
        // The report finishes after the server answers, so waiting on it puts the request checks
        // after the single denounce call.
        LocalServer.await(report::isFinishing);

        assertEquals(1, requests.size());
        String request = requests.get(0);
        assertTrue(request, request.startsWith("/apiv2/denounce "));
        // Impersonation is child 1, picked above, and 42 comes from user().
        assertTrue(request, request.contains("42") && request.contains("Impersonation"));
        // This RESULT_OK is the code the chooser is handed below.
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        // The report's result closes the chooser too.
        shadowOf(chooser).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void thePrivateMessageReportListsTheSettingsReasons() {
        Activity conversation = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened through the message service for uid 42, the same way a conversation would open
        // it.
        CMC.getService(IMessageService.class).goPrivateMessageReport(conversation, "42", "someone");
        ReportPrivateMessageActivity report = next(conversation, ReportPrivateMessageActivity.class);

        assertEquals(report.getString(R.string.user_private_message_violation), title(report));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        RadioGroup reasons = report.findViewById(R.id.rg_report_reasons);
        // The first reason is the first entry of user_report_text in the seeded settings.
        assertEquals("Spam", ((RadioButton) reasons.getChildAt(0)).getText().toString());
        // No picture yet: the button stays off.
        reasons.check(reasons.getChildAt(0).getId());
        // The button's selected state is what marks it as on, and it stays false while no picture
        // is attached.
        assertFalse(report.findViewById(R.id.tv_report_button).isSelected());
    }

    @Test
    public void cancellingAPhotoOfAFullGridBringsBackTheAddSlot() {
        Activity conversation = Robolectric.buildActivity(Activity.class).setup().get();
        CMC.getService(IMessageService.class).goPrivateMessageReport(conversation, "42", "someone");
        ReportPrivateMessageActivity report = next(conversation, ReportPrivateMessageActivity.class);
        // The preview hands back a full grid: 30 photos and no add slot.
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            photos.add(new PhotoModel("/sdcard/report" + i + ".jpg"));
        }
        // Hands the list back as the preview screen would, with its request code and the photos
        // extra.
        report.onActivityResult(ReportImageAdapter.Companion.getRequestCodePreview(), Activity.RESULT_OK,
                new Intent().putExtra("photos", photos));
        // Runs the work queued on the main thread by the result, so the grid holds all 30 items
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = report.findViewById(R.id.rv_images_container);
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        // The count sits in a one-element array so the observer can change it. It starts at the
        // current count of 30 and follows each insert and removal, so it matches the adapter only
        // if every change was announced.
        int[] announced = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                announced[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                announced[0] -= count;
            }
        });

        // Cancelling the first photo should announce one removal and one insertion of the add
        // slot: 30 - 1 + 1 = 30.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.report_item_group_cancel).performClick();
        // 29 photos and the add slot, and the list is told of both changes.
        assertEquals(30, adapter.getItemCount());
        assertEquals(adapter.getItemCount(), announced[0]);
    }
}
