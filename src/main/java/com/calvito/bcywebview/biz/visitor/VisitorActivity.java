/*
 * Hosts a two-page ViewPager (loginFragment, then recommendFragment) and runs the QQ and Weibo
 * sign-in flows started from it. onCreate first registers the Weibo SDK handle and gives it to
 * QQLoginHelper, then builds both fragments and an adapter that pages through the shared fragments
 * list. Back presses are handled per page. onActivityResult sends a successful QQ entry result
 * onward and passes every other result to the Weibo handle.
 */
package com.calvito.bcywebview.biz.visitor;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.apprecommend.RecommendAcgActivity;
import com.calvito.bcywebview.biz.qqapi.QQEntryActivity;
import com.calvito.bcywebview.utils.constants.AppConstants;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.calvito.bcywebview.utils.social.login.QQLoginHelper;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.commonbiz.updater.UpdateRedDotChecker;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class VisitorActivity extends BaseActivity {
    public static final int REQUEST_CODE_LOGIN_WAIT=10010;
    /**
     * Insertion order in onCreate fixes the pages: index 0 is loginFragment and index 1 is
     * recommendFragment. onKeyDown and the from_discover jump both rely on this order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private VisitorPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private VisitorRecommendFragment recommendFragment;
    private VisitorLoginFragment loginFragment;
    /**
     * Epoch milliseconds of the last back press that showed the exit toast. It starts at zero, so
     * the first press always shows the toast.
     */
    private long lastBackPressTime;
    /**
     * onActivityResult matches this code to tell the QQEntryActivity result apart from a Weibo
     * one.
     */
    private int requestCode = 100;
    private AuthInfo weiboAuth;
    private IWBAPI ssoHandler;

    public QQLoginHelper qqLoginHelper;
    private boolean fromDiscover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_layout);
        try {
            // The update check is best effort: any Throwable is printed and creation carries on.
            UpdateRedDotChecker.create(this).checkUpdate(false);
        } catch (Throwable e){
            e.printStackTrace();
        }

        weiboAuth = new AuthInfo(this, AppConstants.WEIBO_APP_KEY,
                "http://www.site.example/public/sinalogin",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // This one Weibo handle goes to QQLoginHelper and also receives every activity result that
        // the QQ branch does not take.
        ssoHandler = WBAPIFactory.createWBAPI(this);
        ssoHandler.registerApp(this, weiboAuth);

        qqLoginHelper = new QQLoginHelper(this,ssoHandler);
        recommendFragment = new VisitorRecommendFragment();
        loginFragment=new VisitorLoginFragment();
        pagerAdapter = new VisitorPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.vistor_vistorpage_vp);
        recommendFragment.setViewPager(viewPager);
        fragments.add(loginFragment);
        fragments.add(recommendFragment);
        // The adapter must be set before setCurrentItem. With from_discover=true the screen opens
        // on index 1.
        viewPager.setAdapter(pagerAdapter);
        fromDiscover = getIntent().getBooleanExtra("from_discover",false);
        if(fromDiscover){
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Reads the activity's fragments list directly, so it has pages only after onCreate fills that
     * list. Every page gets the same title.
     */
    class VisitorPagerAdapter extends FragmentPagerAdapter {
        public VisitorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(R.string.square);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On page 0, back must be pressed twice within 2000 ms to finish. A press at t=0 shows the
        // toast, a press at t=1500 finishes, and a press at t=2500 would show the toast again.
        if(viewPager.getCurrentItem()==0){
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    MyToast.show(this, getString(R.string.more_click_exit));
                    lastBackPressTime = System.currentTimeMillis();
                    return false;
                } else {
                    finish();
                }

            }
            return false;
        }else{
            // On page 1, back scrolls one page left instead of leaving.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                viewPager.arrowScroll(ViewPager.FOCUS_LEFT);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    public void loginWithQq() {
        // Any existing Tencent session is logged out first, so QQEntryActivity starts a fresh
        // sign-in and reports back under requestCode.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        tencent.logout(getApplicationContext());
        Intent i =new Intent(this,QQEntryActivity.class);
        startActivityForResult(i, requestCode);
    }
    public void loginWithWeibo(){
        // Goes through QQLoginHelper, which was built with the Weibo handle from onCreate.
        qqLoginHelper.login();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for the QQ request opens the main screen when the bcy_showrecommend
        // preference is true, and RecommendAcgActivity otherwise. All other results go to the
        // Weibo handle's authorizeCallback.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            if (requestCode == this.requestCode && resultCode == RESULT_OK) {
                if(isRecommendEnabled()){
                    ActivityNavigator.openMain(this);
                }else{
                    IntentUtils.startActivity(this, RecommendAcgActivity.class);
                }
            } else {
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallback(this, requestCode, resultCode, data);
                }
            }
        } else {
            if (ssoHandler != null) {
                ssoHandler.authorizeCallback(this, requestCode, resultCode, data);
            }
        }
    }

    private boolean isRecommendEnabled() {
        return SPHelper.getBoolean(this,"bcy_showrecommend",false);
    }

}
