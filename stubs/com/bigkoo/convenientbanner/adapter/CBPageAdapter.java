// Stand-in for the ConvenientBanner library (JCenter only, not served by any registry): the pager adapter of a
// banner. Looping, it offers many times the real count and maps each position back onto the items.
package com.bigkoo.convenientbanner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bigkoo.convenientbanner.b.b;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

/**
 * The library adapter's finishUpdate moves a looping pager at its first or last position back to
 * the matching middle page; this stub lacks that step, so paging past either end of the repeated
 * range stops there.
 */
public class CBPageAdapter<T> extends PagerAdapter {
    static final int LOOP_TIMES = 300;
    private final CBViewHolderCreator creator;
    private final List<T> items;
    private boolean canLoop = true;
    private OnItemClickListener clickListener;

    public CBPageAdapter(CBViewHolderCreator creator, List<T> items) {
        this.creator = creator;
        this.items = items;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public int getRealCount() {
        return items == null ? 0 : items.size();
    }

    public int toRealPosition(int position) {
        int count = getRealCount();
        return count == 0 ? 0 : position % count;
    }

    @Override
    public int getCount() {
        return canLoop && getRealCount() > 1 ? getRealCount() * LOOP_TIMES : getRealCount();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        int real = toRealPosition(position);
        b<T> holder = creator.createHolder();
        View view = holder.a(container.getContext());
        holder.a(container.getContext(), real, items.get(real));
        view.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onItemClick(real);
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
