/*
 * Shows eight on/off switches for the timeline settings, loaded through SettingManager.load into a
 * shared AppSetting. A tap flips one value and sends it with SettingManager.update, and only the
 * server callback writes it into the local model and redraws the switch. A clone of the timeline
 * taken at load time is compared with the live one on exit, and observers are notified only when
 * they differ. onCreate shows the loading state before initData starts, and initUi must run before
 * initData because the load callback draws into the views that initUi looks up. When the traitor
 * value is nonzero, the other switches are hidden and a description is shown instead.
 */
package com.calvito.bcywebview.biz.setting;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;

import de.greenrobot.daoexample.model.AppSetting;
import de.greenrobot.daoexample.model.TimeLineSetting;

public class MainSettingActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private ImageView recommendImageView;
    private ImageView cosImageView;
    private ImageView drawImageView;
    private ImageView writeImageView;
    private ImageView dailyImageView;
    private ImageView groupImageView;
    private ImageView goodsImageView;
    private ImageView traitorImageView;

    private View progressBar;
    private LoadingHelper progressController;
    /**
     * Stays null until the first load succeeds, and taps are ignored until then. applySetting
     * changes this live copy in place.
     */
    private AppSetting appSetting;
    /**
     * Cloned at load so that later setter calls on the live timeline cannot change it. It stays
     * null when the response had no timeline, and then exit sends no notification.
     */
    private TimeLineSetting timeLineSnapshot;
    private View traitorDescView;
    private View multiSettingsView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainpage_setting_layout);
        initArgs();
        initProgressbar();
        initActionbar();
        initUi();
        initAction();
        initData();
    }

    /**
     * Redraws every switch from the loaded model. A traitor value of 0 shows the multi-settings
     * block and hides the description, and any other value does the reverse. Nothing happens
     * before a timeline is loaded.
     */
    private void updateSwitchStates() {
        if (appSetting != null && appSetting.getTimeline() != null) {
            bindSwitchImages();
            if (appSetting.getTimeline().getTraitor() == 0) {
                setSwitchImage(false, traitorImageView);
                multiSettingsView.setVisibility(View.VISIBLE);
                traitorDescView.setVisibility(View.GONE);
            } else {
                setSwitchImage(true, traitorImageView);
                multiSettingsView.setVisibility(View.GONE);
                traitorDescView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A field counts as on only when it is exactly 1, so 0 and any other value such as 2 draw the
     * off image.
     */
    private void bindSwitchImages() {
        boolean user_tuijian = appSetting.getTimeline().getUser_tuijian()
                == 1;
        setSwitchImage(user_tuijian, recommendImageView);

        boolean coser = appSetting.getTimeline().getCoser() == 1 ? true
                : false;
        setSwitchImage(coser, cosImageView);

        boolean drawer = appSetting.getTimeline().getDrawer() == 1 ? true
                : false;
        setSwitchImage(drawer, drawImageView);

        boolean writer = appSetting.getTimeline().getWriter() == 1 ? true
                : false;
        setSwitchImage(writer, writeImageView);

        boolean daily = appSetting.getTimeline().getDaily() == 1 ? true
                : false;
        setSwitchImage(daily, dailyImageView);

        boolean group = appSetting.getTimeline().getGroup() == 1 ? true
                : false;
        setSwitchImage(group, groupImageView);

        boolean goods = appSetting.getTimeline().getZhipin() == 1 ? true
                : false;
        setSwitchImage(goods, goodsImageView);
    }

    /**
     * Chooses switch_on or switch_off. API levels above 21 use the theme-aware getDrawable
     * overload, and level 21 and below use the one-argument form.
     */
    private void setSwitchImage(boolean on, ImageView imageView) {
        if (on) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable
                        .switch_on, getContext().getTheme()));
            } else {
                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable
                        .switch_on));
            }
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable
                        .switch_off, getContext().getTheme()));
            } else {
                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable
                        .switch_off));
            }

        }
    }


    @Override
    protected void initProgressbar() {
        progressBar = findViewById(R.id.base_progressbar);
        progressController = new LoadingHelper(progressBar);
        // Retry shows the spinner again and repeats the whole load.
        progressController.setRetryListener(new LoadingHelper.RetryListener() {
            @Override
            public void onRetry(int i) {
                progressController.showLoading();
                initData();
            }
        });
        progressController.showLoading();
    }


    @Override
    protected void initActionbar() {
        View mainSettingActionBar = findViewById(R.id.base_action_bar);
        ActionBarHelper aActionBar = new ActionBarHelper(this,
                mainSettingActionBar);
        aActionBar.setTitle(getString(R.string.index_recommend_setting));

        aActionBar.setListener(new ActionBarHelper.ActionBarListener() {
            @Override
            public void onBackClick() {
                saveAndExit();
            }

            @Override
            public void onItemClick(int userId) {

            }
        });
    }

    /**
     * The back key and the action-bar back button both go through saveAndExit, so the change
     * notification is sent either way.
     */
    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    private void saveAndExit() {
        // Notifies watchers with code 106, "true" and the updated setting only when a load
        // succeeded and the live timeline is not equal to the snapshot. Otherwise it just
        // finishes.
        if (appSetting != null && appSetting.getTimeline() != null
                && timeLineSnapshot != null
                && !timeLineSnapshot.equals(appSetting.getTimeline())) {
            // 已改变数据
            BaseObserver.getInstance().notifyWatchers(
                    106, "true", appSetting);
        }
        finish();
    }

    @Override
    protected void initUi() {
        multiSettingsView = findViewById(R.id.mulit_settings);
        traitorDescView = findViewById(R.id.tv_traitor_desc);
        recommendImageView = ((ImageView) findViewById(R.id.recommend_iv));
        cosImageView = ((ImageView) findViewById(R.id.cos_iv));
        drawImageView = ((ImageView) findViewById(R.id.draw_iv));
        writeImageView = ((ImageView) findViewById(R.id.write_iv));
        dailyImageView = ((ImageView) findViewById(R.id.daily_iv));
        groupImageView = ((ImageView) findViewById(R.id.group_iv));
        goodsImageView = ((ImageView) findViewById(R.id.goods_iv));
        traitorImageView = ((ImageView) findViewById(R.id.traitor_iv));
        recommendImageView.setOnClickListener(this);
        cosImageView.setOnClickListener(this);
        drawImageView.setOnClickListener(this);
        writeImageView.setOnClickListener(this);
        dailyImageView.setOnClickListener(this);
        groupImageView.setOnClickListener(this);
        goodsImageView.setOnClickListener(this);
        traitorImageView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        SettingManager.load(this, new SettingManager.Callback() {
            @Override
            public void onSuccess(AppSetting response) {
                appSetting = response;
                // Both onError and onFailure below leave the error state showing, so the retry
                // listener can reload the data.
                timeLineSnapshot = response.getTimeline() == null ? null
                        : (TimeLineSetting) response.getTimeline().clone();
                updateSwitchStates();
                progressController.hideLoading();
            }

            @Override
            public void onError(String message) {
                progressController.showError();
            }

            @Override
            public void onFailure() {
                progressController.showError();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ignores taps until the load callback has filled appSetting with a timeline.
        if (appSetting == null || appSetting.getTimeline() == null) {
            return;
        }
        TimeLineSetting setting = appSetting.getTimeline();

        String key;
        int value;

        // Each switch flips its current value between 0 and 1
        switch (v.getId()) {
            // Math.abs(x - 1) maps 1 to 0 and 0 to 1, and any other stored value also lands
            // somewhere, e.g. 2 becomes 1. Unknown ids return before any request is made.
            case R.id.traitor_iv:
                key = SettingManager.KEY_TRAITOR;
                value = Math.abs(setting.getTraitor() - 1);
                break;
            case R.id.recommend_iv:
                key = SettingManager.KEY_RECOMMEND;
                value = Math.abs(setting.getUser_tuijian() - 1);
                break;
            case R.id.draw_iv:
                key = SettingManager.KEY_DRAWER;
                value = Math.abs(setting.getDrawer() - 1);
                break;
            case R.id.cos_iv:
                key = SettingManager.KEY_COSER;
                value = Math.abs(setting.getCoser() - 1);
                break;
            case R.id.write_iv:
                key = SettingManager.KEY_WRITER;
                value = Math.abs(setting.getWriter() - 1);
                break;
            case R.id.daily_iv:
                key = SettingManager.KEY_DAILY;
                value = Math.abs(setting.getDaily() - 1);
                break;
            case R.id.goods_iv:
                key = SettingManager.KEY_ZHIPIN;
                value = Math.abs(setting.getZhipin() - 1);
                break;
            case R.id.group_iv:
                key = SettingManager.KEY_GROUP;
                value = Math.abs(setting.getGroup() - 1);
                break;

            default:
                return;
        }
        // The flipped value is not yet stored in appSetting; toggleSetting writes it only from the
        // server callback.
        toggleSetting(key, value, v);
    }

    private void toggleSetting(final String key, final int value,
                               final View switchView) {
        // A new dialog is created for each toggle and kept in the field, and each of the three
        // callbacks dismisses it.
        loadingDialog = new LoadingDialog(getContext(), R.style.BestDialog);
        loadingDialog.show();
        SettingManager.update(this, key, value, new SettingManager.Callback() {
            @Override
            public void onSuccess(AppSetting response) {
                ImageView imageView = (ImageView) switchView;
                // On success the model and the tapped switch's image take the requested value, and
                // value == 1 picks the on image.
                applySetting(key, value);
                setSwitchImage(value == 1, imageView);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                ImageView imageView = (ImageView) switchView;
                // The onError path applies the value and redraws exactly as the success path does.
                applySetting(key, value);
                setSwitchImage(value == 1, imageView);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure() {
                // On failure only the dialog closes, so both the model and the switch keep their
                // previous value.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Writes one value into the live timeline, chosen by SettingManager key, and keys that match
     * no branch change nothing. For the traitor key it also swaps the two blocks' visibility,
     * using the same rule as updateSwitchStates.
     */
    private void applySetting(String key, int value) {
        if (SettingManager.KEY_TRAITOR.equals(key)) {
            if (value == 1) {
                multiSettingsView.setVisibility(View.GONE);
                traitorDescView.setVisibility(View.VISIBLE);
            } else {
                multiSettingsView.setVisibility(View.VISIBLE);
                traitorDescView.setVisibility(View.GONE);
            }
            appSetting.getTimeline().setTraitor(value);
        } else if (SettingManager.KEY_DRAWER.equals(key)) {
            appSetting.getTimeline().setDrawer(value);
        } else if (SettingManager.KEY_WRITER.equals(key)) {
            appSetting.getTimeline().setWriter(value);
        } else if (SettingManager.KEY_COSER.equals(key)) {
            appSetting.getTimeline().setCoser(value);
        } else if (SettingManager.KEY_DAILY.equals(key)) {
            appSetting.getTimeline().setDaily(value);
        } else if (SettingManager.KEY_RECOMMEND.equals(key)) {
            appSetting.getTimeline().setUser_tuijian(value);
        } else if (SettingManager.KEY_GROUP.equals(key)) {
            appSetting.getTimeline().setGroup(value);
        } else if (SettingManager.KEY_GROUP_POST.equals(key)) {
            appSetting.getTimeline().setGroup_post(value);
        } else if (SettingManager.KEY_ZHIPIN.equals(key)) {
            appSetting.getTimeline().setZhipin(value);
        }
    }
}
