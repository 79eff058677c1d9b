/*
 * Opens the report screen through ItemReportActivity.start from a plain activity and drives one
 * report. The reason list must match the report_item array with "Other" last. The send button must
 * stay unclickable while Other has a blank description. A send must post one request to the
 * denounce path, finish the screen and show the success toast. The local server answers every path
 * with status 1 and records only denounce requests.
 */
package com.garnomex.biz.item.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The report screen of a work, opened through its start call as the item service opens it: it lists the work's
 * report reasons, "Other" is sent only with a description, and the report goes to the item API on the local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ItemReportActivityTest {
    private LocalServer server;
    /**
     * Decoded denounce requests, kept as "path body"; the handler adds to the list and the test
     * reads it.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void otherNeedsADescriptionAndTheReportGoesToTheItemApi() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the report's count.
            if (path.equals("/apiv2/item/denounce")) {
                requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            }
            // Every path, recorded or not, gets a success reply.
            return "{\"status\":1,\"data\":\"ok\"}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);

        // The work's detail screen opens the report from itself.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // "1001" is the item id the request must carry; the other arguments are not checked here.
        ItemReportActivity.start(detail, "1001", "note", "7", 0, "", "", "", "", "");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ItemReportActivity activity = Robolectric.buildActivity(ItemReportActivity.class, intent).setup().get();

        RadioGroup reasons = activity.findViewById(R.id.report_list);
        String[] expected = app.getResources().getStringArray(R.array.report_item);
        // One radio button per entry in report_item, in order, so Other's index is the array's
        // last.
        assertEquals(expected.length, reasons.getChildCount());
        RadioButton other = (RadioButton) reasons.getChildAt(expected.length - 1);
        assertEquals(activity.getString(R.string.item_other), other.getText().toString());

        // "Other" with a blank description cannot be sent.
        other.performClick();
        // Choosing Other while the description is still empty leaves the button unclickable.
        assertFalse(activity.findViewById(R.id.report_button).isClickable());
        ((EditText) activity.findViewById(R.id.et_report_content)).setText("  copied from my page  ");
        assertTrue(activity.findViewById(R.id.report_button).isClickable());

        activity.findViewById(R.id.report_button).performClick();
        // Waits until the screen finishes, which here follows the denounce request.
        LocalServer.await(() -> activity.isFinishing());
        assertEquals(1, requests.size());
        String request = requests.get(0);
        assertTrue(request, request.startsWith("/apiv2/item/denounce "));
        assertTrue(request, request.contains("\"item_id\":\"1001\""));
        // The chosen reason's label is sent as the type.
        assertTrue(request, request.contains("\"type\":\"" + activity.getString(R.string.item_other) + "\""));
        assertTrue(request, request.contains("\"reason\":\"copied from my page\""));
        assertTrue(activity.isFinishing());
        // The success toast is posted to the main looper, so the looper is run before the toast is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
    }
}
