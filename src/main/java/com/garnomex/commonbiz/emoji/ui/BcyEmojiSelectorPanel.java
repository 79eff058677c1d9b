/*
 * Builds an emoji picker. init inflates the panel layout, populatePanels creates one page for each
 * non-null image collection plus a trailing text page, each with a cover view in the cover strip,
 * and setupPager then binds the pages to a ViewPager. The pages list, the cover container's
 * children and the pager positions share one index. A cover click, a swipe and the initial
 * selection therefore all end in highlightPage, which colours the covers and notifies the
 * collection or cover listener. Item clicks inside a page go to dispatchSelect, which sends
 * strings to the text listener and Emoji objects to the emoji listener.
 */
package com.garnomex.commonbiz.emoji.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnomex.commonbiz.emoji.EmojiManager;
import com.garnomex.commonbiz.emoji.R;
import com.garnomex.commonbiz.emoji.api.Emoji;
import com.garnomex.commonbiz.emoji.api.EmojiCollection;
import com.garnomex.commonbiz.emoji.panel.CollectionPanelItem;
import com.garnomex.commonbiz.emoji.panel.EmojiPage;
import com.garnomex.commonbiz.emoji.panel.TextEmojiPage;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class BcyEmojiSelectorPanel extends FrameLayout {
    public static ChangeQuickRedirect patchRedirect;
    private EmojiSelectListener emojiListener;
    private TextSelectListener textListener;
    private CollectionSelectListener collectionListener;
    private CoverClickListener coverListener;
    private List<EmojiPage> pages;
    private ViewPager pager;
    private HorizontalScrollView collectionScroll;
    private ViewGroup coverContainer;
    /**
     * Starts at -1 so that the first highlightPage(0) call is not skipped as a repeat selection.
     */
    private int selectedIndex = -1;
    /**
     * Set to 0 in populatePanels, which in ARGB is fully transparent, so unselected covers show no
     * background colour.
     */
    private int normalColor;
    private int selectedColor;

    public BcyEmojiSelectorPanel(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BcyEmojiSelectorPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BcyEmojiSelectorPanel(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BcyEmojiSelectorPanel(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Each listener slot holds one listener, and a new one replaces the old. The setters return
     * this so calls can be chained.
     */
    public BcyEmojiSelectorPanel setEmojiListener(
            EmojiSelectListener emojiListener) {
        this.emojiListener = emojiListener;
        return this;
    }

    public BcyEmojiSelectorPanel setTextListener(
            TextSelectListener textListener) {
        this.textListener = textListener;
        return this;
    }

    public BcyEmojiSelectorPanel setCollectionListener(
            CollectionSelectListener collectionListener) {
        this.collectionListener = collectionListener;
        return this;
    }

    public BcyEmojiSelectorPanel setCoverListener(
            CoverClickListener coverListener) {
        this.coverListener = coverListener;
        return this;
    }

    /**
     * The order matters: populatePanels must fill pages and look up pager before setupPager reads
     * both. Because init runs in the constructor, no listener is set yet when the first page is
     * highlighted.
     */
    public void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 18648).isSupported) {
            return;
        }
        // The layout is inflated with attachToRoot false and added to this view only at the end,
        // after its children have been wired.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.emoji_panel_layout, this, false);
        populatePanels(root);
        setupPager();
        addView(root);
    }

    private void populatePanels(ViewGroup root) {
        if (PatchProxy.proxy(new Object[]{root}, this, patchRedirect, false, 18649).isSupported) {
            return;
        }
        EmojiManager.getInstance().parseEmojis();
        List<EmojiCollection> groups = EmojiManager.getInstance().getGroups();
        // Stays 0 when there are no groups, so the text page then becomes the only page, at index
        // 0.
        int normalId = 0;
        normalColor = 0;
        selectedColor = root.getContext().getResources().getColor(R.color.emoji_cover_selected);
        pager = root.findViewById(R.id.emoji_panel_pager);
        collectionScroll = root.findViewById(R.id.emoji_collection_scroll_selector);
        coverContainer = root.findViewById(R.id.emoji_collection_cover_container);
        pages = new ArrayList<>();
        // Null or empty groups skip the image collections entirely, and only the text page is
        // added.
        if (groups != null && groups.size() > 0) {
            int N = groups.size();
            for (int i = 0; i < N; i++) {
                EmojiCollection collection = groups.get(i);
                if (collection != null) {
                    // The cover index is the page's position in pages. Null entries get no
                    // page or cover, and their index is not counted.
                    addPage(new CollectionPanelItem(collection), pages.size());
                }
            }
            // The text page takes the index right after the last added page, e.g. 3 pages put it at 3.
            // With no pages it is 0.
            normalId = pages.size();
        }
        // The text emoji page always comes after the image collections
        addPage(new TextEmojiPage(root.getContext().getResources().getStringArray(R.array.text_emojis), root.getResources().getString(R.string.text_emoji_title)), normalId);
    }

    /**
     * Objects that are neither a String nor an Emoji, including null, are dropped without
     * notifying anyone.
     */
    private void dispatchSelect(Object o) {
        if (PatchProxy.proxy(new Object[]{o}, this, patchRedirect, false, 18645).isSupported) {
            return;
        }
        if (o instanceof String) {
            if (textListener != null) {
                textListener.onSelect((String) o);
            }
        } else if (o instanceof Emoji) {
            if (emojiListener != null) {
                emojiListener.onSelect((Emoji) o);
            }
        }
    }

    /**
     * The index captured by the cover's click lambda must equal this page's position in pages and
     * its cover's position in coverContainer. Callers therefore pass pages.size(), and the two
     * adds below keep both lists aligned.
     */
    private void addPage(EmojiPage page, int index) {
        if (PatchProxy.proxy(new Object[]{page, new Integer(index)}, this, patchRedirect, false, 18647).isSupported) {
            return;
        }
        View cover = page.createCover(coverContainer);
        // The cover is created with coverContainer as its layout parent but is attached only after
        // pages.add.
        cover.setOnClickListener(v -> onCoverClicked(index, v));
        page.setItemClickListener(i -> onPageItemClick(page, i));
        pages.add(page);
        coverContainer.addView(cover);
    }

    /**
     * Highlights first and then scrolls the pager. The onPageSelected that follows calls
     * highlightPage with the same index, which the selectedIndex check skips, so the listeners
     * fire once per click.
     */
    private void onCoverClicked(int index, View v) {
        if (PatchProxy.proxy(new Object[]{new Integer(index), v}, this, patchRedirect, false, 18646).isSupported) {
            return;
        }
        highlightPage(index);
        pager.setCurrentItem(index, true);
    }

    private void onPageItemClick(EmojiPage page, int i) {
        if (PatchProxy.proxy(new Object[]{page, new Integer(i)}, this, patchRedirect, false, 18641).isSupported) {
            return;
        }
        dispatchSelect(page.getItem(i));
    }

    /**
     * Must run after populatePanels, because the adapter's getCount and instantiateItem read
     * pages.
     */
    private void setupPager() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18644).isSupported) {
            return;
        }
        pager.setAdapter(new PanelPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 18635).isSupported) {
                    return;
                }
                highlightPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setCurrentItem(0);
        // Makes sure page 0's cover is highlighted even if setCurrentItem(0) did not report a page
        // change. If it did report one, this call is a no-op because selectedIndex is already 0.
        highlightPage(0);
    }

    /**
     * Recolours every cover and notifies listeners only when the index changes. For example, with
     * 4 covers and index 2, child 2 is scrolled into view and gets selectedColor, while children
     * 0, 1 and 3 get normalColor.
     */
    private void highlightPage(int index) {
        if (PatchProxy.proxy(new Object[]{new Integer(index)}, this, patchRedirect, false, 18639).isSupported) {
            return;
        }
        if (selectedIndex != index) {
            selectedIndex = index;
            if (coverContainer != null && coverContainer.getChildCount() > 0) {
                int N = coverContainer.getChildCount();
                for (int i = 0; i < N; i++) {
                    View child2 = coverContainer.getChildAt(i);
                    if (child2 != null) {
                        if (i == index) {
                            scrollCoverIntoView(child2);
                            child2.setBackgroundColor(selectedColor);
                        } else {
                            child2.setBackgroundColor(normalColor);
                        }
                    }
                }
            }
            // Runs even when the cover container has no children, so the page listeners still hear
            // about the selection.
            dispatchPageSelected(index);
        }
    }

    /**
     * HorizontalScrollView responds to requestChildFocus by scrolling so that the focused child is
     * visible, which brings the selected cover on screen.
     */
    private void scrollCoverIntoView(View target) {
        if (PatchProxy.proxy(new Object[]{target}, this, patchRedirect, false, 18642).isSupported) {
            return;
        }
        collectionScroll.requestChildFocus(target, target);
    }

    /**
     * An index at or past the number of pages is ignored. Image collection pages report their
     * collection, and the text page fires the argument-less cover listener.
     */
    private void dispatchPageSelected(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, patchRedirect, false, 18640).isSupported) {
            return;
        }
        if (pages != null && pages.size() > i) {
            EmojiPage page = pages.get(i);
            if (page instanceof CollectionPanelItem) {
                if (collectionListener != null) {
                    collectionListener.onSelect((EmojiCollection) page.getCollection());
                }
            } else if (page instanceof TextEmojiPage) {
                if (coverListener != null) {
                    coverListener.onSelect();
                }
            }
        }
    }

    /**
     * Supplies the pager with one view per EmojiPage. The view itself is the key object returned
     * from instantiateItem, which is why isViewFromObject compares identity.
     */
    private class PanelPagerAdapter extends PagerAdapter {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 18637);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, quickRedirect, false, 18638);
            if (result.isSupported) {
                return result.result;
            }
            // createPageView is called every time the pager instantiates a position, so a page
            // that was destroyed off screen gets a fresh view when it comes back.
            View itemView = pages.get(position).createPageView(container);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, quickRedirect, false, 18636).isSupported) {
                return;
            }
            container.removeView((View) object);
        }
    }

    /**
     * Receives image emoji picked from a collection page.
     */
    public interface EmojiSelectListener {
        void onSelect(Emoji emoji);
    }

    /**
     * Receives the string picked from the text page.
     */
    public interface TextSelectListener {
        void onSelect(String text);
    }

    /**
     * Fires when an image collection page becomes selected, by cover click, swipe or the initial
     * selection.
     */
    public interface CollectionSelectListener {
        void onSelect(EmojiCollection collection);
    }

    /**
     * Fires when the text page becomes selected, by cover click, swipe or the initial selection.
     */
    public interface CoverClickListener {
        void onSelect();
    }
}
