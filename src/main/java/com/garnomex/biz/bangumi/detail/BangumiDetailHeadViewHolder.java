/*
 * Binds the header row of a series detail list: the title, an intro with HTML stripped that
 * expands on tap, a follow button for the linked circle, and a horizontal strip of episode chips.
 * bindBangumi builds the chips and restores the chapter last picked for that series from
 * preferences. It keeps vid, chapterName and chapterIndex as the current selection, which callers
 * read through the getters. bindCircleStatus stores the circle used by both the follow button and
 * handleTrackEvent, so tracking adds circle fields only after it has run. The binding, tracking
 * and factory methods first consult the patch redirect and return early when it reports the call
 * as handled.
 */
package com.garnomex.biz.bangumi.detail;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnomex.biz.bangumi.R;
import com.garnomex.commonbiz.model.Bangumi;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.text.UrlSpanReplacer;
import com.garnomex.commonbiz.text.span.SpanApplier;
import com.garnomex.commonbiz.text.span.TextSpanConfig;
import com.garnomex.commonbiz.widget.text.ExpandedTextView;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.ListViewHolder;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class BangumiDetailHeadViewHolder extends ListViewHolder<Object> {
    public static ChangeQuickRedirect patchRedirect;
    private ExpandedTextView introView;
    private TextView titleView;
    private TextView circleFocusView;
    private TextView typeView;
    private LinearLayout episodeContainer;
    private HorizontalScrollView episodeScrollView;
    /**
     * Set by bindCircleStatus and null until then, in which case handleTrackEvent adds nothing.
     */
    private CircleStatus circleStatus;

    /**
     * Vid of the selected episode, or null when the restored chapter name matches no episode.
     */
    private String vid;
    /**
     * Set only inside bindBangumi; a chip tap updates vid, chapterIndex and the stored history but
     * leaves this field as it was.
     */
    private String chapterName;
    /**
     * Position of the selected chip inside episodeContainer; the posted scroll uses it to find
     * that chip.
     */
    private int chapterIndex;

    /**
     * The three views of the hot section, which bindItemWithPayloads shows or hides together.
     */
    private View hotLine;
    private View hotTitle;
    private View hotBottomLine;


    /**
     * topMargin is applied as the item view's top padding, and the inflated left, right and bottom
     * paddings are kept.
     */
    public BangumiDetailHeadViewHolder(View itemView, int topMargin) {
        super(itemView);
        itemView.setPadding(itemView.getPaddingLeft(), topMargin, itemView.getPaddingRight(), itemView.getPaddingBottom());

        titleView = itemView.findViewById(R.id.bangumi_title);
        circleFocusView = itemView.findViewById(R.id.bangumi_circle_focus);
        introView = itemView.findViewById(R.id.bangumi_intro);
        typeView = itemView.findViewById(R.id.bangumi_type);
        episodeContainer = itemView.findViewById(R.id.episode);
        // The layout must put the episode container directly inside a HorizontalScrollView, or
        // this cast throws ClassCastException.
        episodeScrollView = (HorizontalScrollView) episodeContainer.getParent();

        hotLine = itemView.findViewById(R.id.bangumi_circle_hot_line);
        hotTitle = itemView.findViewById(R.id.bangumi_circle_hot_title);
        hotBottomLine = itemView.findViewById(R.id.bangumi_circle_hot_bottom_line);
    }

    /**
     * Both list entry points cast to BangumiHeaderItem, so the list must give this holder only
     * items of that type.
     */
    @Override
    public void bindData(Object item) {
        bindItem((BangumiHeaderItem) item);
    }

    @Override
    public void bindData(Object item, List<Object> payloads) {
        bindItemWithPayloads((BangumiHeaderItem) item, payloads);
    }

    public void bindItem(BangumiHeaderItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, patchRedirect, false, 2332).isSupported) {
            return;
        }
        // Calls the base bindData directly, because calling the overridden bindData would route
        // back into bindItem and recurse.
        super.bindData(item);
    }

    public void bindItemWithPayloads(BangumiHeaderItem item, List<Object> payloads) {
        if (PatchProxy.proxy(new Object[]{item, payloads}, this, patchRedirect, false, 2334).isSupported) {
            return;
        }
        // Does the same base binding as bindItem, then sets the hot section; only this payload
        // path touches those views.
        super.bindData(item);
        IUserService service = CMC.getService(IUserService.class);
        boolean c = service.isPersonalizedRecommendOff();
        // With personalized recommendation off, the line, title and bottom line are all hidden;
        // otherwise all three are shown.
        if (c) {
            hotLine.setVisibility(View.GONE);
            hotTitle.setVisibility(View.GONE);
            hotBottomLine.setVisibility(View.GONE);
        } else {
            hotLine.setVisibility(View.VISIBLE);
            hotTitle.setVisibility(View.VISIBLE);
            hotBottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects a non-null status, since its follow state is read without a check.
     */
    public void bindCircleStatus(final CircleStatus circleStatus) {
        if (PatchProxy.proxy(new Object[]{circleStatus}, this, patchRedirect, false, 2333).isSupported) {
            return;
        }
        this.circleStatus = circleStatus;
        // The follow button shows only while the user does not yet follow the circle.
        circleFocusView.setVisibility(circleStatus.getFollowStatus() ? View.GONE : View.VISIBLE);
        circleFocusView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2328).isSupported) {
                    return;
                }
                // Follows the circle by id and name, passing this holder and the string "work"; on
                // success the button hides, and a failure leaves it visible because
                // onFollowFailure does nothing.
                CMC.getService(ICircleService.class).followCircle(BangumiDetailHeadViewHolder.this, circleStatus.getId(), circleStatus.getName(), "work", new ICircleService.CircleFollowCallback() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onFollowSuccess(String attention) {
                        if (PatchProxy.proxy(new Object[]{attention}, this, patchRedirect, false, 2327).isSupported) {
                            return;
                        }
                        circleFocusView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFollowFailure(String error) {
                    }
                });
            }
        });
    }

    /**
     * A null series returns early and leaves the earlier views unchanged; the listener receives
     * the new vid each time the user taps an unselected chip.
     */
    public void bindBangumi(Bangumi data, final OnEpisodeSelectedListener episodeSelectedListener) {
        if (PatchProxy.proxy(new Object[]{data, episodeSelectedListener}, this, patchRedirect, false, 2339).isSupported) {
            return;
        }
        final Bangumi bangumi = data;
        if (bangumi == null) {
            return;
        }
        final Context context = itemView.getContext();
        // The type label is always the fixed series string, while the title is replaced only for a
        // non-empty name, so an empty name keeps the previous text.
        typeView.setText(context.getString(R.string.bangumi_set));
        if (!TextUtils.isEmpty(bangumi.getName())) {
            titleView.setText(bangumi.getName());
        }
        if (!TextUtils.isEmpty(bangumi.getIntro())) {
            introView.setVisibility(View.VISIBLE);
            // Tapping the expand prompt raises the line limit to 200 and requests a new layout.
            introView.setText(buildIntroText(TextUtils2.stripHtml(bangumi.getIntro()), context), new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2329).isSupported) {
                        return;
                    }
                    introView.setMaxLines(200);
                    introView.requestLayout();
                }
            }, R.string.bangumi_spread_brief, 2);
        } else {
            introView.setVisibility(View.GONE);
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Clearing first keeps a rebind from appending a second set of chips.
        episodeContainer.removeAllViews();

        // fall back to the first episode when no chapter was saved
        if (TextUtils.isEmpty(chapterName = SPHelper.getString(context, "history_bangumi_chapter", "bangumi" + bangumi.getId(), ""))) {
            chapterName = bangumi.getEpisode().get(0).getIndexName();
        }
        // If the saved name matches no episode, vid is null and chapterIndex is 0.
        vid = null;
        chapterIndex = 0;
        // Matching is by name, so if two episodes share the saved name both chips show as selected
        // and the later one supplies vid and chapterIndex.
        for (int i = 0; i < bangumi.getEpisode().size(); i++) {
            Bangumi.Episode episode = bangumi.getEpisode().get(i);
            View view = layoutInflater.inflate(R.layout.bangumi_chapter_selector, episodeContainer, false);
            final TextView chapterView = view.findViewById(R.id.bangumi_chapter);
            chapterView.setText(episode.getIndexName());
            // Stores the position on the episode so the click handler, which gets the episode back
            // from the tag, can restore chapterIndex without a search.
            episode.setIndex(i);
            chapterView.setTag(episode);
            if (TextUtils.equals(chapterName, episode.getIndexName())) {
                vid = episode.getVid();
                chapterIndex = i;
                chapterView.setSelected(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2330).isSupported) {
                        return;
                    }
                    // Tapping the chip that is already selected does nothing and does not notify
                    // the listener.
                    if (chapterView.isSelected()) {
                        return;
                    }
                    // Clears every chip before selecting the tapped one, so exactly one chip is
                    // selected after a tap.
                    for (int j = 0; j < episodeContainer.getChildCount(); j++) {
                        View view = episodeContainer.getChildAt(j);
                        TextView chapterTextView = view.findViewById(R.id.bangumi_chapter);
                        chapterTextView.setSelected(false);
                    }
                    chapterView.setSelected(true);
                    Bangumi.Episode episode = (Bangumi.Episode) chapterView.getTag();
                    // History is saved before the listener runs, so the next bindBangumi for this
                    // series restores this chip.
                    saveChapterHistory(episode.getIndexName(), bangumi, context);
                    vid = episode.getVid();
                    chapterIndex = episode.getIndex();
                    episodeSelectedListener.After(vid);
                }
            });
            episodeContainer.addView(view);
        }

        // Posted so the chip's getLeft is read after the new chips are laid out; the child at
        // chapterIndex is the matched chip, or the first chip when no name matched.
        episodeScrollView.post(new Runnable() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2331).isSupported) {
                    return;
                }
                View v = episodeContainer.getChildAt(chapterIndex);
                episodeScrollView.smoothScrollTo(v.getLeft(), 0);
            }
        });
    }

    /**
     * Null if bindBangumi found no match and no chip has been tapped since.
     */
    public String getVid() {
        return vid;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    /**
     * Only changes the stored index; the chip selection and the scroll position stay as they are.
     */
    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public LinearLayout getEpisodeContainer() {
        return episodeContainer;
    }

    /**
     * Wraps the plain intro, applies the span config at index 1 of TextSpanConfig.CONFIGS, then
     * lets UrlSpanReplacer rewrite URL spans using the context.
     */
    private SpannableString buildIntroText(String intro, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intro, context}, this, patchRedirect, false, 2338);
        if (result.isSupported) {
            return (SpannableString) result.result;
        }
        SpannableString spannableString = new SpannableString(intro);
        SpanApplier.apply(spannableString, TextSpanConfig.CONFIGS.get(1));
        UrlSpanReplacer.replaceUrlSpans(context, spannableString);
        return spannableString;
    }

    private void saveChapterHistory(String chapter, Bangumi bangumi, Context context) {
        if (PatchProxy.proxy(new Object[]{chapter, bangumi, context}, this, patchRedirect, false, 2340).isSupported) {
            return;
        }
        SPHelper.putString(context, "history_bangumi_chapter", "bangumi" + bangumi.getId(), chapter);
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 2337).isSupported) {
            return;
        }
        if (circleStatus != null) {
            event.addParams("hashtag_id", circleStatus.getId());
            event.addParams("hashtag_name", circleStatus.getName());
            event.addParams("hashtag_type", circleStatus.getType());
        }
    }

    /**
     * Inflates the header layout without attaching it to parent; the constructor then applies
     * topMargin.
     */
    public static BangumiDetailHeadViewHolder create(LayoutInflater inflater, ViewGroup parent, int topMargin) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, parent, new Integer(topMargin)}, null, patchRedirect, true, 2336);
        return result.isSupported ? (BangumiDetailHeadViewHolder) result.result : new BangumiDetailHeadViewHolder(inflater.inflate(R.layout.bangumi_detail_head, parent, false), topMargin);
    }

    /**
     * Receives the chosen vid when the user taps a different episode chip.
     */
    public interface OnEpisodeSelectedListener {
        void After(String vid);
    }
}
