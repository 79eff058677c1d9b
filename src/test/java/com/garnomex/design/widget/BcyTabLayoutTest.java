/*
 * Lays out a BcyTabLayout above a ViewPager whose three-page adapter supplies titles, connects
 * them with setupWithViewPager, and checks the tab text views in getLineHolder against the pager.
 * A selection callback records each selected index. An optional click filter can refuse a tap, and
 * then neither the pager nor the selection changes.
 */
package com.garnomex.design.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The tab strip over a pager, as the profile, like and message screens lay it: tabs from the pages' titles. */
@RunWith(RobolectricTestRunner.class)
public class BcyTabLayoutTest {

    private static final String[] TITLES = {"Works", "Likes", "Circles"};

    /**
     * Indexes passed to onTabSelected; the initial selection of tab 0 during setup does not add to
     * it, as the later List.of(2) check shows.
     */
    private final List<Integer> selected = new ArrayList<>();
    private BcyTabLayout tabs;
    private ViewPager pager;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        tabs = new BcyTabLayout(activity, Robolectric.buildAttributeSet().build());
        pager = new ViewPager(activity);
        // A minimal adapter: each page is a TextView added to the container, and isViewFromObject
        // matches by identity because instantiateItem returns that same view.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText(TITLES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        // Fixed pixel sizes give both views a real layout in the activity.
        root.addView(tabs, new LinearLayout.LayoutParams(1080, 132));
        root.addView(pager, new LinearLayout.LayoutParams(1080, 1500));
        activity.setContentView(root);
        // The callback is set before setupWithViewPager, so any selection made during setup would
        // reach it.
        tabs.setOnTabSelected(selected::add);
        tabs.setupWithViewPager(pager);
    }

    /**
     * Tabs are read by index straight from the line holder, whose children the test treats as the
     * tab TextViews in page order.
     */
    private TextView tab(int index) {
        return (TextView) tabs.getLineHolder().getChildAt(index);
    }

    @Test
    public void tabsShowThePageTitlesAndATapTurnsToItsPage() {
        assertEquals(3, tabs.getLineHolder().getChildCount());
        assertEquals("Likes", tab(1).getText().toString());
        assertTrue(tab(0).isSelected());
        // Tab 2's colour is sampled while it is unselected, to compare with tab 0 once tab 0 loses
        // its selection.
        int unselectedColor = tab(2).getCurrentTextColor();

        tab(2).performClick();

        assertEquals(2, pager.getCurrentItem());
        assertEquals(List.of(2), selected);
        assertTrue(tab(2).isSelected());
        assertFalse(tab(0).isSelected());
        assertEquals(unselectedColor, tab(0).getCurrentTextColor());
        // The selected colour must differ from the unselected one, or the colour checks above
        // would prove nothing.
        assertTrue(unselectedColor != tab(2).getCurrentTextColor());
    }

    @Test
    public void aTapTheScreenRefusesLeavesThePage() {
        // The filter returns false for position 1, so a tap on that tab is refused, while other
        // positions pass.
        tabs.setOnTabClicked(position -> position != 1);

        tab(1).performClick();

        assertEquals(0, pager.getCurrentItem());
        assertTrue(selected.isEmpty());
        assertTrue(tab(0).isSelected());
    }
}
