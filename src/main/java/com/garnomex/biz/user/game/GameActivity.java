/*
 * Shows a list of games, either from a JSON string handed in through start or, when none is given,
 * from a promo request made on open. onCreate reads the extra, binds the action bar and views, and
 * then loads data, so gameListJson, actionBarHelper, listView and progress are all set before
 * renderGameList runs. renderGameList turns the JSON into a title and a GameListAdapter, and sets
 * the progress widget to DONE, EMPTY or FAIL. After FAIL, the progress widget's retry listener
 * starts initData again.
 */
package com.garnomex.biz.user.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.net.UserRequests;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.model.GameItem;
import com.garnomex.commonbiz.model.PlayItemList;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.base.utils.BCYGson;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;

import java.util.List;

import org.json.JSONObject;

public class GameActivity extends BaseActivity {
   public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The intent extra key under which start passes the raw JSON that initArgs reads back.
     */
    private static final String EXTRA_GAME_LIST = "game_list";

    private View actionBar;
    private ListView listView;
    private ActionBar actionBarHelper;
    private BcyProgress progress;
    /**
     * Holds the JSON that renderGameList parses. Once a request succeeds the body stays here, so a
     * retry re-parses it without fetching again.
     */
    private String gameListJson;

    /**
     * Any Context may launch this screen, and a null or empty gameJson makes the screen fetch its
     * own list.
     */
    public static void start(Context context, String gameJson) {
       if (PatchProxy.proxy(new Object[]{context, gameJson}, null, changeQuickRedirect, true, 14632).isSupported) {
           return;
       }
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra(EXTRA_GAME_LIST, gameJson);
        // A non-Activity context has no task to join, so startActivity needs NEW_TASK to launch
        // from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
       if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 14625).isSupported) {
           return;
       }
        ActivityAgent.onTrace("com.garnomex.biz.user.game.GameActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_little_game);
        // The order matters: initArgs must fill gameListJson, and initActionbar and initUi must
        // bind their views, before initData can render.
        initArgs();
        initActionbar();
        initUi();
        initData();
        ActivityAgent.onTrace("com.garnomex.biz.user.game.GameActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
       if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14631).isSupported) {
           return;
       }
        gameListJson = getIntent().getStringExtra(EXTRA_GAME_LIST);
    }

    @Override
    public void onStart() {
       if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14627).isSupported) {
           return;
       }
        ActivityAgent.onTrace("com.garnomex.biz.user.game.GameActivity", "onStart", true);
        super.onStart();
        // Runs on every onStart, so coming back to this screen from a game logs enter_game again.
        AppLogger.logEmptyEvent("enter_game");
        ActivityAgent.onTrace("com.garnomex.biz.user.game.GameActivity", "onStart", false);
    }

    @Override
    public void initActionbar() {
       if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14628).isSupported) {
           return;
       }
        actionBar = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBar(this, actionBar);
    }

    @Override
    public void initUi() {
       if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14622).isSupported) {
           return;
       }
        listView = (ListView) findViewById(R.id.listView);
        progress = findViewById(R.id.common_progress);
        // The retry view calls retryLoad, which puts the spinner back and repeats the whole load.
        progress.setOnRetryListener(v -> retryLoad(v));
        // Loading stays shown until renderGameList or onFailure sets a final state.
        progress.setState(ProgressState.ING);
    }

    private void retryLoad(View view) {
       if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14623).isSupported) {
           return;
       }
        progress.setState(ProgressState.ING);
        initData();
    }

    @Override
    public void initData() {
       if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14630).isSupported) {
           return;
       }
        // No list passed in the intent: fetch it from the server first
        if (TextUtils2.isNullOrEmpty(gameListJson)) {
            // The fetch runs only when no JSON came with the intent; a failed request leaves
            // gameListJson empty, so a retry fetches again.
            UserRequests.getPromoEntry(new Callback<String>() {
               public static ChangeQuickRedirect changeQuickRedirect;


                @Override
                public void onResponse(Call<String> call, SsResponse<String> response) {
                   if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, 14620).isSupported) {
                       return;
                   }
                    // The body is stored before rendering, so a later parse failure followed by a
                    // retry reuses the same string rather than fetching again.
                    gameListJson = response.body();
                    renderGameList();
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                   if (PatchProxy.proxy(new Object[]{call, throwable}, this, changeQuickRedirect, false, 14621).isSupported) {
                       return;
                   }
                    // FAIL is the state that offers the retry action wired in initUi.
                    progress.setState(ProgressState.FAIL);
                }
            });
        } else {
            renderGameList();
        }
    }

    /**
     * Expects an object with an int status and a data string; only status 1 is read further. For
     * example, {"status":0} goes to FAIL, and a status 1 whose data holds an empty item list goes
     * to EMPTY.
     */
    private void renderGameList() {
       if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14626).isSupported) {
           return;
       }
        try {
            JSONObject jsonObject = new JSONObject(gameListJson);
            if (jsonObject.getInt("status") == 1) {
                // data is a JSON string nested inside the outer object, so it is parsed a second
                // time into PlayItemList.
                PlayItemList facade = BCYGson.get().fromJson(jsonObject.getString("data"),
                        PlayItemList.class);
                // An empty title keeps whatever the action bar already shows.
                if (!TextUtils.isEmpty(facade.getTitle())) {
                    actionBarHelper.setTitle((CharSequence) facade.getTitle());
                }
                List<GameItem> games = facade.getPlayItems();
                // A null list and an empty list both end in EMPTY rather than FAIL.
                if (games != null && !games.isEmpty()) {
                    listView.setAdapter(new GameListAdapter(games, this));
                    progress.setState(ProgressState.DONE);
                } else progress.setState(ProgressState.EMPTY);
            } else {
                progress.setState(ProgressState.FAIL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            progress.setState(ProgressState.FAIL);
        }
    }

    @Override
    public void onResume() {
       if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14629).isSupported) {
           return;
       }
        // The paired onTrace calls, true then false, bracket the lifecycle work for the tracing
        // agent.
        ActivityAgent.onTrace("com.garnomex.biz.user.game.GameActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.game.GameActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14633).isSupported) {
           return;
       }
        ActivityAgent.onTrace("com.garnomex.biz.user.game.GameActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
