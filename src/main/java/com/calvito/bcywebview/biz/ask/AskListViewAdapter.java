/*
 * Binds a list of Ask entries, each a question with an optional answer, into recycled list rows
 * and handles each row's actions. getView fills a ViewHolder cached on the row's tag and attaches
 * one ItemActionListener per row, which routes clicks by view id to showDeleteDialog, doLike or
 * the user service's profile page. Liking runs from doLike into toggleLike, which sends a like or
 * unlike request through the shared GreetingApi; on success it flips the Ask's like flag and count
 * in place and updates the row's views. The animating field is shared state: it is set while the
 * like animation plays, and toggleLike ignores taps until the animation ends or is cancelled.
 * Building the context menu for question or answer text also copies that text to the clipboard.
 */
package com.calvito.bcywebview.biz.ask;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.biz.detail.image.ImageSizeHelper;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.biz.user.greeting.GreetingApi;
import com.garnomex.commonbiz.animation.BcyLottieAnimationView;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.model.Answer;
import com.garnomex.commonbiz.model.Ask;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.text.StringUtil;
import com.garnomex.commonbiz.text.UrlSpanReplacer;
import com.garnomex.commonbiz.text.span.SpanApplier;
import com.garnomex.commonbiz.text.span.TextSpanConfig;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.viewpic.GalleryActivity;
import com.garnomex.commonbiz.viewpic.GalleryConfig;
import com.garnomex.commonbiz.viewpic.ViewPicModel;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.listener.click.BaseClickListener;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 提问ListView适配器
 */
public class AskListViewAdapter extends BaseAdapter
        implements View.OnCreateContextMenuListener {
    /**
     * Redirect target that PatchProxy checks at the top of most methods here. When PatchProxy
     * reports support for a method, the call is dispatched through it and the body below is
     * skipped.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Backing list, kept as the reference the caller passed in. showDeleteDialog removes entries
     * from it in place, so positions shift after a delete.
     */
    private List<Ask> asks;
    private LayoutInflater inflater;
    /**
     * Single request helper used for the delete, like and unlike calls.
     */
    private GreetingApi questionManager;
    /**
     * True from the like animation's start until its end or cancel, and toggleLike does nothing
     * while it is set. It is package-private so the static toggleLike and its anonymous callbacks
     * can read and write it.
     */
    boolean animating;
    /**
     * Decides whether rows show the delete icon. getView unboxes it on every bind, so it must be
     * non-null.
     */
    private Boolean showDelete;
    /**
     * Used for string resources, the clipboard service, dialogs, the image gallery and profile
     * navigation.
     */
    Context context;

    public AskListViewAdapter(Context context, List<Ask> asks, Boolean showDelete) {
        super();
        this.context = context;
        this.asks = asks;
        this.showDelete = showDelete;
        this.inflater = LayoutInflater.from(context);
        questionManager = new GreetingApi();
    }

    @Override
    public int getCount() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1072, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1072, new Class[0], Integer.TYPE)).intValue();
        }
        return asks.size();
    }

    @Override
    public Object getItem(int position) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(position)}, this, quickRedirect, false, 1073, new Class[]{Integer.TYPE}, Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{Integer.valueOf(position)}, this, quickRedirect, false, 1073, new Class[]{Integer.TYPE}, Object.class);
        }
        return asks.get(position);
    }

    /**
     * The row id is the position itself, so ids change after an item above is deleted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one Ask into a row, reusing convertView and its cached ViewHolder when the list
     * recycles a row. Each view's content is set on both branches of every check, because a
     * recycled row still carries the previous item's text, icons, visibility and listeners.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(position), convertView, parent}, this, quickRedirect, false, 1074, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(position), convertView, parent}, this, quickRedirect, false, 1074, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        }

        final Ask ask = asks.get(position);
        ViewHolder holder;
        View v;
        if (convertView == null) {
            v = inflater.inflate(R.layout.ask_list_item, parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Question content is rendered as HTML. Empty or null content clears the text so a
        // recycled row does not show stale text.
        if (!TextUtils.isEmpty(ask.getContent())) {
            holder.questionText.setText(Html.fromHtml(ask.getContent()));
        } else {
            holder.questionText.setText("");
        }

        // Answer text is parsed, styled with the span config at index 1 and has its URL spans
        // replaced. LinkMovementMethod makes the resulting links respond to taps.
        if (ask.getAnswer() != null && !TextUtils.isEmpty(ask.getAnswer().getContent())) {
            holder.answerText.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spannableString = new SpannableString(
                    StringUtil.parseContent((ask.getAnswer().getContent())));
            SpanApplier.apply(spannableString, TextSpanConfig.CONFIGS.get(1));
            holder.answerText.setText(UrlSpanReplacer.replaceUrlSpans(this.context, spannableString));
        } else {
            holder.answerText.setText("");
        }


        holder.timeText.setText(StringUtil.formatTime(ask.getAtime()));
        holder.questionText.setOnCreateContextMenuListener(this);
        holder.answerText.setOnCreateContextMenuListener(this);
        // Liked rows show the active icon and the raw count. Unliked rows show a gray icon, and a
        // count of exactly "0" is replaced by the good label; for example "0" shows the label
        // while "3" shows "3".
        if (ask.isHave_ding()) {
            holder.likeImage.setImageResource(R.drawable.d_ic_glyphs_like_active);
            holder.likeCountText.setText(ask.getDing_num());
        } else {
            holder.likeImage.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like, R.color.D_Gray));
            holder.likeCountText.setText(ask.getDing_num());
            if (ask.getDing_num().equals("0")) {
                holder.likeCountText.setText(this.context.getString(R.string.good));
            }
        }

        // Anonymous askers, marked by the value 1, get a placeholder picture and no pendant.
        // ItemActionListener also ignores avatar clicks for them.
        if (ask.getAnonymous() == 1) {
            holder.avatar.setAvatarResource(R.drawable.placeholder_user_pic_anonymous);
        } else {
            holder.avatar.setAvatarUrl(ask.getCavatar());
            AvatarRightsHelper.showPendant(holder.avatar, ask.getRights());
        }

        final Answer answer = ask.getAnswer();
        // The image is shown only when the answer's first Multi entry has a non-empty path and the
        // type "image". Later entries are not displayed here.
        if (answer != null && !answer.getMulti().isEmpty() &&
                !TextUtils.isEmpty(answer.getMulti().get(0).getPath()) &&
                StringUtils2.isEqual((answer.getMulti().get(0).getType()), "image")) {
            holder.answerImage.setVisibility(View.VISIBLE);
            int[] widthAndHeight;
            // calculateSize returns the width at index 0 and the height at index 1, which size the
            // image. The margins are 16dp on the left and 8dp on top, converted to pixels.
            widthAndHeight = (new ImageSizeHelper()).calculateSize(answer.getMulti().get(0).getW(), answer.getMulti().get(0).getH(), this.context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthAndHeight[0], widthAndHeight[1]);
            params.setMargins(UIUtils.dip2px(16,context), UIUtils.dip2px(8,context), 0, 0);
            holder.answerImage.setLayoutParams(params);
            XImageLoader.getInstance().displayImage(answer.getMulti().get(0).getPath(), holder.answerImage);
            holder.answerImage.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 1079, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 1079, new Class[]{View.class}, Void.TYPE);
                    } else {
                        // The gallery opens with a single model built from the entry's origin
                        // path, which is a different getter from the path used for the inline
                        // image.
                        ArrayList<ViewPicModel> modelArrayList = new ArrayList<>();
                        modelArrayList.add(new ViewPicModel.Builder()
                                .withPath(answer.getMulti().get(0).getOrigin())
                                .getModel());

                        GalleryActivity.start(context, new GalleryConfig.Builder()
                                .setViewPicModels(modelArrayList)
                                .build());
                    }
                }
            });
        } else {
            holder.answerImage.setVisibility(View.GONE);
        }

        // A new listener is made on every bind, capturing the current position and the Ask at that
        // position.
        AskListViewAdapter.ItemActionListener listener = new AskListViewAdapter.ItemActionListener(position);
        if (this.showDelete) {
            holder.deleteImage.setVisibility(View.VISIBLE);
            holder.deleteImage.setOnClickListener(listener);
        } else {
            holder.deleteImage.setVisibility(View.GONE);
        }

        // These listeners are set on every bind, so a recycled row never keeps the previous item's
        // position.
        holder.likeLayout.setOnClickListener(listener);
        holder.deleteImage.setOnClickListener(listener);
        holder.avatar.setOnClickListener(listener);
        return v;
    }


    /**
     * Adds a single copy item to the menu and, while building it, puts the pressed TextView's text
     * on the clipboard under the label shareText. Any exception, such as a view that is not a
     * TextView, is caught and printed, and the menu keeps whatever was added before it.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (PatchProxy.isSupport(new Object[]{menu, view, menuInfo}, this, quickRedirect, false, 1075, new Class[]{ContextMenu.class, View.class, ContextMenu.ContextMenuInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{menu, view, menuInfo}, this, quickRedirect, false, 1075, new Class[]{ContextMenu.class, View.class, ContextMenu.ContextMenuInfo.class}, Void.TYPE);
            return;
        }

        try {
            menu.add(0, view.getId(), 0, this.context.getString(R.string.copy_paste));
            TextView ex = (TextView) view;
            ClipboardManager cmb = (ClipboardManager)
                    this.context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("shareText", ex
                    .getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a confirmation dialog for the Ask at this position. On confirm, deleteGreeting is
     * called with the item's ua_id, the item is removed from the shared list, the list is redrawn
     * and watchers are notified with the value 201.
     */
    public void showDeleteDialog(final int position) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(position)}, this, quickRedirect, false, 1076, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(position)}, this, quickRedirect, false, 1076, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }

        // The Ask and the position are both captured when the dialog opens. On confirm, the id
        // comes from the captured Ask, while the removal goes by the captured index.
        final Ask ask = asks.get(position);
        View.OnClickListener positiveListener = new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 1080, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 1080, new Class[]{View.class}, Void.TYPE);
                    return;
                }

                questionManager.deleteGreeting(ask.getUa_id());
                asks.remove(position);
                AskListViewAdapter.this.notifyDataSetChanged();
                BaseObserver.getInstance().notifyWatchers(201);
            }
        };
        DialogUtils.safeShow(new ConfirmDialog.Builder(this.context)
                .setDescString(this.context.getString(R.string.delete_question_became_answer))
                .setActionString(this.context.getString(R.string.mydialog_delete))
                .setCancelString(this.context.getString(R.string.mydialog_cancel))
                .setActionClickListener(positiveListener).create());

    }

    /**
     * Entry point for the like button, marked with a login Checkpoint annotation that has force
     * set. It hands the work to the static toggleLike together with this adapter.
     */
    @Checkpoint(value = "login", force = true)
    private void doLike(Ask ask, View view) {
        if (PatchProxy.isSupport(new Object[]{ask, view}, this, quickRedirect, false, 1077, new Class[]{Ask.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ask, view}, this, quickRedirect, false, 1077, new Class[]{Ask.class, View.class}, Void.TYPE);
            return;
        }

        toggleLike(this, ask, view);
    }

    /**
     * Does nothing while adapter.animating is set. Otherwise it finds the like icon, count and
     * animation views, then sends a like request if the Ask is not yet liked or an unlike request
     * if it is. The views change only in the success callback, which reads the Ask's flag again at
     * that point.
     */
    static final void toggleLike(AskListViewAdapter adapter, Ask ask, View view) {
        if (!adapter.animating) {
            // Here view is the clicked like layout passed from ItemActionListener, so these
            // lookups search only inside it.
            final ImageView likeImage = (ImageView) view.findViewById(R.id.ask_item_like_img);
            final TextView likeCountText = (TextView) view.findViewById(R.id.ask_item_likenumber_tv);
            final BcyLottieAnimationView likeAnimation = (BcyLottieAnimationView) view.findViewById(R.id.ask_like_lottie);
            BCYDataCallback callBack = new BCYDataCallback<Void>() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onDataResult(Void data) {
                    onLikeToggled(data);
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (!PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 1082, new Class[]{BCYNetError.class}, Void.TYPE)) {
                        super.onDataError(error);
                        // On failure the Ask and the row stay unchanged, and the error message is
                        // shown as a toast.
                        MyToast.show(adapter.context, error.message);
                    } else {
                        PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 1082, new Class[]{BCYNetError.class}, Void.TYPE);
                    }

                }

                public void onLikeToggled(Void ignored) {
                    if (PatchProxy.isSupport(new Object[]{ignored}, this, quickRedirect, false, 1081, new Class[]{Void.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{ignored}, this, quickRedirect, false, 1081, new Class[]{Void.class}, Void.TYPE);
                    } else {
                        // Like case: the flag is set and the count incremented, so "4" becomes
                        // "5"; a count that is not a plain integer makes parseInt throw. The
                        // static icon is hidden while the animation plays at 1.5 times normal
                        // speed, and the count text changes only when the animation ends or is
                        // cancelled.
                        if (!ask.isHave_ding()) {
                            ask.setHave_ding(true);
                            ask.setDing_num(String.valueOf(Integer.parseInt(ask.getDing_num()) + 1));
                            likeAnimation.setVisibility(View.VISIBLE);
                            likeImage.setVisibility(View.INVISIBLE);
                            // The listener clears animating and removes itself on end or cancel,
                            // so repeated likes do not pile up listeners on the row's animation
                            // view.
                            likeAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                                public static ChangeQuickRedirect quickRedirect;

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    if (PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, 1085, new Class[]{Animator.class}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{animation}, this, quickRedirect, false, 1085, new Class[]{Animator.class}, Void.TYPE);
                                    } else {
                                        likeAnimation.setVisibility(View.GONE);
                                        likeImage.setVisibility(View.VISIBLE);
                                        likeImage.setImageResource(R.drawable.d_ic_glyphs_like_active);
                                        likeCountText.setText(ask.getDing_num());
                                        adapter.animating = false;
                                        likeAnimation.removeAnimatorListener(this);
                                    }

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, 1084, new Class[]{Animator.class}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{animation}, this, quickRedirect, false, 1084, new Class[]{Animator.class}, Void.TYPE);
                                    } else {
                                        likeAnimation.setVisibility(View.GONE);
                                        likeImage.setVisibility(View.VISIBLE);
                                        likeImage.setImageResource(R.drawable.d_ic_glyphs_like_active);
                                        likeCountText.setText(ask.getDing_num());
                                        adapter.animating = false;
                                        likeAnimation.removeAnimatorListener(this);
                                    }

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    if (PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, 1083, new Class[]{Animator.class}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{animation}, this, quickRedirect, false, 1083, new Class[]{Animator.class}, Void.TYPE);
                                    } else {
                                        // The flag is set when the animation starts, not when the
                                        // request is sent, so taps made before the success
                                        // callback are not blocked by it.
                                        adapter.animating = true;
                                    }

                                }
                            });
                            likeAnimation.setSpeed(1.5F);
                            likeAnimation.playAnimation();
                        } else {
                            // Unlike case: no animation plays. The count is decremented, so "1"
                            // becomes "0", and a zero count shows the good label just as getView
                            // does.
                            ask.setHave_ding(false);
                            ask.setDing_num(String.valueOf(Integer.parseInt(ask.getDing_num()) - 1));
                            likeImage.setImageResource(R.drawable.d_ic_glyphs_like);
                            likeCountText.setText(ask.getDing_num());
                            if (ask.getDing_num().equals("0")) {
                                likeCountText.setText(adapter.context.getString(R.string.good));
                            }
                        }
                    }

                }
            };
            // The request is chosen from the state before it is sent. The callback flips that
            // state only after success.
            if (!ask.isHave_ding()) {
                adapter.questionManager.likeGreeting2(ask.getUa_id(), callBack);
            } else {
                adapter.questionManager.dislikeGreeting2(ask.getUa_id(), callBack);
            }
        }

    }

    /**
     * Caches a row's child views so getView looks each one up only once per inflated row.
     */
    private class ViewHolder {
        TextView timeText;
        TextView questionText;
        TextView answerText;
        TextView likeCountText;
        ImageView likeImage;
        RelativeLayout likeLayout;
        ImageView deleteImage;
        AvatarView avatar;
        ImageView answerImage;

        public ViewHolder(View v) {
            this.timeText = (TextView) v.findViewById(R.id.ask_item_time_tv);
            this.questionText = (TextView) v.findViewById(R.id.ask_item_question_tv);
            this.answerText = (TextView) v.findViewById(R.id.ask_item_answer_tv);
            this.likeCountText = (TextView) v.findViewById(R.id.ask_item_likenumber_tv);
            this.likeImage = (ImageView) v.findViewById(R.id.ask_item_like_img);
            this.likeLayout = (RelativeLayout) v.findViewById(R.id.ask_item_like_rly);
            this.deleteImage = (ImageView) v.findViewById(R.id.ask_item_del_img);
            this.avatar = (AvatarView) v.findViewById(R.id.avatar);
            this.answerImage = (ImageView) v.findViewById(R.id.answer_img);
            this.avatar = (AvatarView) v.findViewById(R.id.avatar);
        }
    }

    /**
     * Routes clicks on a row's delete icon, like layout and avatar by view id. The Ask is fetched
     * once in the constructor, while the like branch reads the list again at the stored position.
     */
    class ItemActionListener extends BaseClickListener {
        public static ChangeQuickRedirect quickRedirect;
        int position;
        Ask ask;

        public ItemActionListener(int position) {
            this.position = position;
            this.ask = (Ask) AskListViewAdapter.this.getItem(position);
        }

        @Override
        public void onViewClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 1087, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 1087, new Class[]{View.class}, Void.TYPE);
            } else {
                int id = v.getId();
                if (id == R.id.ask_item_del_img) {
                    AskListViewAdapter.this.showDeleteDialog(this.position);
                } else if (id == R.id.ask_item_like_rly) {
                    AskListViewAdapter.this.doLike(asks.get(this.position), v);
                } else if (id == R.id.avatar) {
                    // Anonymous askers have no profile to open, so the click stops here.
                    if (ask.getAnonymous() == 1) {
                        return;
                    }

                    // If the user service is not available, the avatar click does nothing.
                    if (CMC.getService(IUserService.class) != null) {
                        CMC.getService(IUserService.class).goPerson(AskListViewAdapter.this.context, ask.getCuid());
                    }
                }

            }
        }
    }
}
