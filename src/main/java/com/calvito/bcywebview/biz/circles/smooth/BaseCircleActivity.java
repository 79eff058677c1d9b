package com.calvito.bcywebview.biz.circles.smooth;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.garnomex.commonbiz.model.DiscoverData;
import com.garnomex.commonbiz.widget.activity.BaseActivity;

import de.greenrobot.daoexample.model.DetailType;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the older circle pages (a fold-away header over a pager of the circle's works): the circle's name, id and
 * where it was opened from come in the Intent ("valueone", "valuetwo", "valuethree", as ActivityNavigator puts
 * them); the page fills the pager with its fragments and keeps the circle's detail once loaded.
 */
public class BaseCircleActivity extends BaseActivity {
    protected String circleId;
    protected String circleName;
    protected String circleType;
    /** Where the page was opened from, for the logs; "other" when the opener gave none. */
    protected DetailType sourceInfo;
    /** How the page shows: 2 keeps the first tab when the circle's works change. */
    protected int pageType;
    protected RequestQueue requestQueue;
    protected ViewPager viewPager;
    protected final List<Fragment> fragments = new ArrayList<>();
    protected DiscoverData discoverData;

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        initFromIntent();
    }

    protected void initFromIntent() {
        circleName = getIntent().getStringExtra("valueone");
        circleId = getIntent().getStringExtra("valuetwo");
        sourceInfo = (DetailType) getIntent().getSerializableExtra("valuethree");
        pageType = getIntent().getIntExtra("valuefour", 0);
        // A tag circle may come by name alone, a work circle by id alone; the requests send both.
        circleName = circleName == null ? "" : circleName;
        circleId = circleId == null ? "" : circleId;
        if (sourceInfo == null) {
            sourceInfo = new DetailType();
            sourceInfo.setSource("other");
        }
    }

    /** The height of what stands above the header (the status bar when the page draws under it). */
    protected int getHeaderOffset() {
        View content = findViewById(android.R.id.content);
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        return location[1];
    }

    /** The header's follow button pops while a follow is sent. */
    protected void showFocusAnimation() {
        View button = findViewById(R.id.circle_focus);
        if (button != null) {
            button.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100)
                    .withEndAction(() -> button.animate().scaleX(1f).scaleY(1f).setDuration(100));
        }
    }
}
