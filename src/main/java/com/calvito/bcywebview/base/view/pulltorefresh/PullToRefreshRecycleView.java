/*
 * Wraps a RecyclerView in a vertical pull-to-refresh container that can only be pulled from the
 * top. isReadyForPullStart returns true only when the list is idle at item 0 and that item's top
 * lines up exactly with the top padding. It handles LinearLayoutManager, including its subclasses,
 * and StaggeredGridLayoutManager. With any other layout manager, or with none, it returns false,
 * and isReadyForPullEnd always returns false.
 */
package com.calvito.bcywebview.base.view.pulltorefresh;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PullToRefreshRecycleView extends PullToRefreshBase<RecyclerView>{
	public static ChangeQuickRedirect changeQuickRedirect;

	// ===========================================================
	// Constructors
	// ===========================================================

	public PullToRefreshRecycleView(Context context) {
		super(context);
	}

	public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshRecycleView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshRecycleView(Context context, Mode mode,
                                    AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	// ===========================================================
	// Getter / Setter
	// ===========================================================

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		if (null != changeQuickRedirect) {
			if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, 974, new Class[]{Context.class, AttributeSet.class}, RecyclerView.class)) {
				return (RecyclerView) PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, 974, new Class[]{Context.class, AttributeSet.class}, RecyclerView.class);
			}
		}
		// A plain RecyclerView built from the same attributes. Its layout manager is set
		// elsewhere, and until one is set, pulling is never allowed.
		return new RecyclerView(context, attrs);
	}

	@Override
	public boolean isReadyForPullStart() {
		if (null != changeQuickRedirect) {
			if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 975, new Class[0], Boolean.TYPE)){
				return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 975, new Class[0], Boolean.TYPE);
			}
		}
		// Example: with paddingTop 16, a first child at top 16 gives offset 0, so the list is
		// ready. A child at top 10 gives -6, so it is not. getChildAt(0) is the first attached
		// child, the row at position 0 once first is 0.
		if(refreshableView.getLayoutManager() instanceof LinearLayoutManager){
			LinearLayoutManager layoutManager = (LinearLayoutManager) refreshableView.getLayoutManager();
			int childCount = layoutManager.getChildCount();
			int scrollState = refreshableView.getScrollState();
			int first = layoutManager.findFirstVisibleItemPosition();
			// An empty list, a scroll in progress, or any first visible position other than 0 all
			// block the pull.
			if(childCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE && first == 0){
				int offset = refreshableView.getLayoutManager().getChildAt(0).getTop() - refreshableView.getPaddingTop();
				return  offset == 0;
			}
			else {
				return false;
			}
		}else if(refreshableView.getLayoutManager() instanceof StaggeredGridLayoutManager){
			StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) refreshableView.getLayoutManager();
			int childCount = layoutManager.getChildCount();
			int scrollState = refreshableView.getScrollState();
			// The array is sized to the span count. Only the first span's position is checked, and
			// the offset uses the first attached child.
			int[] firsts = layoutManager.findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
			if(firsts.length > 0 && childCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE && firsts[0] == 0){
				int offset = refreshableView.getLayoutManager().getChildAt(0).getTop() - refreshableView.getPaddingTop();
				return  offset == 0;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	@Override
	public boolean isReadyForPullEnd() {
		// Always false, so a pull from the end never starts in this view.
		return false;
	}
}
