package com.calvito.bcywebview.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.garnomex.commonbiz.model.DraftContainer;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;

import de.greenrobot.daoexample.dao.DraftDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * At start the app moves novel drafts from the old per-user preference files into the draft
 * store: the uid comes from the file name, times become milliseconds and a newer content wins.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveDraftServiceTest {

    @Test
    public void movesOldNovelDraftsIntoTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the app's Application does at start.
        App.onCreate(app);
        app.getSharedPreferences("noveldrafts123", Context.MODE_PRIVATE).edit()
                .putString("novel", "[{\"postItem\":{\"content\":\"old\",\"content_new\":\"new text\"},\"updateTime\":1500},"
                        + "\"not a draft\"]")
                .commit();

        MoveDraftService service = Robolectric.buildIntentService(MoveDraftService.class).create().get();
        service.onHandleIntent(new Intent(app, MoveDraftService.class));

        List<DraftContainer> drafts = new DraftDao(app).loadAllDrafts("123");
        assertEquals(1, drafts.size());
        assertEquals("1500000", drafts.get(0).getUpdate_time());
        assertEquals("new text", new JSONObject(drafts.get(0).getDraft()).getString("content"));
        assertTrue(SPHelper.getBoolean(app, "moving_draft", "alias", false));
    }
}
