/*
 * Displays how many likes the user has received and, when that number is above zero, a line
 * comparing it with friends. The count and rank arrive as intent extras read in initData, which
 * must run before initViews because initViews only reads the fields. The action bar takes its
 * title from R.string.mine_zan. Page tracking uses "my_liked", with "enter_liked" as the entry
 * event.
 */
package com.calvito.bcywebview.biz.main.mineinfo.zan;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.track.PageInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 点赞收获
 */

public class GetZanActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView zanNumText;
    private TextView overNumText;
    /**
     * Percentage text from the "rank" extra; it is null when the extra is absent.
     */
    private String rank;
    /**
     * Defaults to 0 when the intent carries no "count" extra.
     */
    private int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2897, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2897, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getzan);
        initData();
        initActionBar();
        initViews();
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2898, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2898, new Class[0], Void.TYPE);
            return;
        }
        count = getIntent().getIntExtra("count", 0);
        rank = getIntent().getStringExtra("rank");
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2899, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2899, new Class[0], Void.TYPE);
            return;
        }
        zanNumText = (TextView) findViewById(R.id.zan_num);
        overNumText = (TextView) findViewById(R.id.over_num);
        zanNumText.setText(String.valueOf(count));
        // With no likes, the comparison line is hidden entirely rather than shown empty.
        if (count == 0) {
            overNumText.setVisibility(View.GONE);
        } else {
            overNumText.setVisibility(View.VISIBLE);
            // A rank of "35" becomes "35%" and is inserted into R.string.over_friends, and the
            // result goes through Html.fromHtml so markup in the string resource is rendered. An
            // empty or missing rank falls back to R.string.unlock_zan as plain text.
            if (!TextUtils.isEmpty(rank)) {
                overNumText.setText(Html.fromHtml(String.format(getString(R.string.over_friends), rank + "%")));
            } else {
                overNumText.setText(getString(R.string.unlock_zan));
            }
        }
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2900, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2900, new Class[0], Void.TYPE);
        } else {
            View actionBar = this.findViewById(R.id.base_action_bar);
            ActionBarHelper helper = new ActionBarHelper(this, actionBar);
            helper.setTitle((CharSequence) this.getString(R.string.mine_zan));
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2901, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2901, new Class[0], PageInfo.class);
        }
        // Created once and cached in the inherited currentPageInfo field.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_liked");
        }
        return currentPageInfo;
    }

    @Override
    public String enterEventKey() {
        return "enter_liked";
    }
}
