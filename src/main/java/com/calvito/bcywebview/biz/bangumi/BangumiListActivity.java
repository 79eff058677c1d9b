/*
 * Shows a three-column grid of Bangumi items passed in through the launching intent. onCreate sets
 * the layout, then readIntentExtras keeps only the entries of type 2. initViews binds that list to
 * a BangumiAdapter inside the refresh view's RecyclerView, and the span lookup decides which view
 * types fill a whole row.
 */
package com.calvito.bcywebview.biz.bangumi;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.main.bangumi.BangumiAdapter;
import com.calvito.bcywebview.biz.main.bangumi.decoration.BangumiItemDecoration;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager;
import com.garnomex.commonbiz.model.Bangumi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示番剧列表的activity
 */
public class BangumiListActivity extends BaseActivity {
	public static ChangeQuickRedirect patchRedirect;
	/**
	 * Replaced by the filtered list in readIntentExtras; the adapter built in initViews receives
	 * whichever list is held here at that moment.
	 */
	private List<Bangumi> bangumiList = new ArrayList<>();
	private SmartRefreshRecycleView refreshView;
	private RecyclerView recyclerView;
	private BangumiAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When a Robust hot patch is registered for this method, PatchProxy runs it instead and
		// the return skips the body; the same guard opens every method below.
		if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 1204, new Class[]{Bundle.class}, Void.TYPE)){
			PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 1204, new Class[]{Bundle.class}, Void.TYPE);
			return;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_recycle);
		// Must run before initViews, since the adapter is created from bangumiList.
		readIntentExtras();
		initViews();
		initData();
	}

	public void readIntentExtras() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1205, new Class[0], Void.TYPE)){
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1205, new Class[0], Void.TYPE);
			return;
		}
		// The "valueone" extra is cast unchecked to a list of Bangumi and must be present, because
		// filterItems iterates it directly.
		bangumiList = filterItems((List<Bangumi>) getIntent().getSerializableExtra("valueone"));
	}

	public void initViews() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1206, new Class[0], Void.TYPE)){
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1206, new Class[0], Void.TYPE);
			return;
		}
		refreshView = (SmartRefreshRecycleView) findViewById(R.id.recleview);
		recyclerView = refreshView.getRefreshableView();
		adapter = new BangumiAdapter(this, bangumiList);
		// Three spans per row; getSpanSize below decides whether an item takes one column or the
		// full width.
		final GridLayoutManager manager = new SafeGridLayoutManager(this, 3);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			public static ChangeQuickRedirect patchRedirect;

			@Override
			public int getSpanSize(int position) {
				if (PatchProxy.isSupport(new Object[]{position}, this, patchRedirect, false, 1208, new Class[]{int.class}, Integer.TYPE)){
					return (Integer) PatchProxy.accessDispatch(new Object[]{position}, this, patchRedirect, false, 1208, new Class[]{int.class}, Integer.TYPE);
				}
				// View types 0, 1 and 3 span all three columns and type 2 takes one, so type 2
				// items sit three to a row; any other type, or no adapter yet, also gets one span.
				if (adapter != null) {
					switch (adapter.getItemViewType(position)) {
					case 0:
						return 3;
					case 1:
						return 3;
					case 2:
						return 1;
					case 3:
						return 3;
					}
				}
				return 1;
			}
		});
		recyclerView.setLayoutManager(manager);
		recyclerView.addItemDecoration(new BangumiItemDecoration(this));
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Builds a new list holding only items whose getType() is 2, in input order; for types [1, 2,
	 * 3, 2] it returns the second and fourth items, and an empty input yields an empty list.
	 */
	private List<Bangumi> filterItems(List<Bangumi> data) {
		if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 1207, new Class[]{List.class}, List.class)){
			return (List<Bangumi>) PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 1207, new Class[]{List.class}, List.class);
		}
		List<Bangumi> items = new ArrayList<>();
		for (Bangumi item : data) {
			if (item.getType() == 2) {
				items.add(item);
			}
		}
		return items;
	}
}
