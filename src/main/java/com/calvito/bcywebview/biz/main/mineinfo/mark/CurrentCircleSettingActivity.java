/*
 * Loads circle-entry statistics in the background and shows them in a grid whose first item fills
 * a whole row, with four items per row after it. onCreate sets the layout, titles the action bar,
 * and then calls initViews. initViews builds the grid, attaches an adapter built over the circles
 * list, and starts loadCircles. When the task succeeds, its callback refills that same list and
 * asks the adapter to redraw.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mark;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.lib.base.utils.UIUtils;
import com.calvito.bcywebview.biz.main.mineinfo.task.CircleStatisticsTask;
import com.garnomex.biz.circle.usercircle.adapter.UserCircleAdapter;

import de.greenrobot.daoexample.model.CircleEnterStatistics;

import java.util.ArrayList;
import java.util.List;

public class CurrentCircleSettingActivity extends BaseActivity {

    private RecyclerView            recyclerView;
    private UserCircleAdapter       adapter;
    /**
     * loadCircles clears and refills this instance rather than replacing it, and the adapter is
     * constructed from this instance.
     */
    private List<CircleEnterStatistics> circles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manger_circle);
        initActionBar();
        initViews();
    }

    protected void initActionBar() {
        View viewById = findViewById(R.id.base_action_bar);
        ActionBarHelper helper = new ActionBarHelper(this, viewById);
        helper.setTitle((CharSequence) getString(R.string.local_like_circle));
    }

    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recleview);
        // The grid has four spans, so getSpanSize returning 4 for position 0 makes it full width,
        // and 1 for every other position fits four items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // The first item spans the whole row, the rest are laid out four per row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        adapter = new UserCircleAdapter(CurrentCircleSettingActivity.this, circles);

        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Paints the whole RecyclerView canvas white on each draw, underneath the items.
                c.drawColor(getResources().getColor(R.color.white));
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getAdapter() != null) {
                    // Only items whose view type is 1 get extra space above them, 24dp converted
                    // to pixels for this screen's density. Other types keep zero offsets.
                    if (parent.getAdapter().getItemViewType(parent.getChildAdapterPosition(view)) == 1) {
                        outRect.top = UIUtils.dip2px(24, CurrentCircleSettingActivity.this);
                    }
                }
            }
        });

        loadCircles();
    }

    private void loadCircles() {
        new CircleStatisticsTask(this, new CircleStatisticsTask.Callback2() {
            @Override
            public void succ(List<CircleEnterStatistics> list) {
                circles.clear();
                circles.addAll(list);

                // With an adapter in place, notifyDataSetChanged redraws every item. Otherwise an
                // adapter is built over the refilled list and attached.
                if (adapter == null) {
                    adapter = new UserCircleAdapter(CurrentCircleSettingActivity.this, circles);

                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }, false).execute();
    }
}
