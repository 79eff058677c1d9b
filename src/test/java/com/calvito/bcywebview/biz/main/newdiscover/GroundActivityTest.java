/*
 * Opens the square screen against a LocalServer that answers the catalog list path with two
 * catalogs and one circle card, and every other path with an empty success. The test checks the
 * title, then polls the catalog RecyclerView. Each poll measures and lays the view out at a fixed
 * size and collects every TextView text below it, until the second catalog name appears.
 */
package com.calvito.bcywebview.biz.main.newdiscover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The older square screen: under its title it lists the catalogs the server sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class GroundActivityTest {
    @Test
    public void showsTheSquaresCatalogs() throws Exception {
        // Cosplay is marked selected, and the circle card comes in the same response as the
        // catalogs.
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/apiv2/catalog/list")
                ? "{\"status\":1,\"data\":{\"since\":20,"
                + "\"catalog_list\":[{\"catalog_id\":1,\"name\":\"Cosplay\",\"selected\":true},{\"catalog_id\":2,\"name\":\"Drawing\"}],"
                + "\"content_list\":[{\"card_type\":\"circle\",\"circle\":{\"id\":\"11\",\"name\":\"Sword Art\"}}]}}" : "{\"status\":1,\"data\":[]}")) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            KV.init(app);
            // App, KV and then BCYCaller are set up, all before the activity.
            BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

            GroundActivity activity = Robolectric.buildActivity(GroundActivity.class,
                    new Intent(app, GroundActivity.class)).setup().get();
            assertEquals(activity.getString(R.string.square),
                    ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
            View root = activity.findViewById(R.id.rv_explore_catalog);
            List<String> texts = new ArrayList<>();
            LocalServer.await(() -> {
                // Cleared on each poll, so texts from an earlier pass don't count.
                texts.clear();
                // Exact 1080 by 1920 specs force a full layout, so newly bound items become child
                // views to walk.
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                collectTexts(root, texts);
                // The poll stops once Drawing, the second catalog, is present; both names are
                // checked after.
                return texts.contains("Drawing");
            });
            assertTrue(texts.toString(), texts.contains("Cosplay") && texts.contains("Drawing"));
        }
    }

    /**
     * Depth-first walk: it adds a TextView's text, then recurses into a ViewGroup's children in
     * index order; a view that is neither adds nothing.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
