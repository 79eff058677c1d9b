/*
 * List adapter that renders greeting items (Ask objects, each with an optional Answer) and handles
 * per-row delete, like, avatar and copy actions. getView binds a recycled row through a
 * ViewHolder: HTML question text, parsed and span-styled answer text, the time, the like state and
 * count, the avatar, and an optional first answer image that opens a gallery. Row taps go to
 * AskItemClickListener. Delete asks for confirmation, then calls the delete API and removes the
 * item from the shared list. Like goes through doLike, whose Checkpoint annotation is passed to
 * CheckpointAspect, and handleLike then sends a like or unlike request with a GreetAdapter$2
 * callback.
 */
package com.garnomex.biz.user.greeting;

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
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.animation.BcyLottieAnimationView;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.model.Answer;
import com.garnomex.commonbiz.model.Ask;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.text.StringUtil;
import com.garnomex.commonbiz.text.UrlSpanReplacer;
import com.garnomex.commonbiz.text.span.SpanApplier;
import com.garnomex.commonbiz.text.span.TextSpanConfig;
import com.garnomex.commonbiz.viewpic.GalleryActivity;
import com.garnomex.commonbiz.viewpic.GalleryConfig;
import com.garnomex.commonbiz.viewpic.ViewPicModel;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.listener.click.DefCriticalClickListener;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.imagepipeline.common.ResizeOptions;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public class GreetAdapter extends BaseAdapter implements
        View.OnCreateContextMenuListener {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * This boxed flag is read with booleanValue() in getView, so it must not be null.
     */
    private Boolean deletable;
    /**
     * The caller's list is kept by reference, so deleteItem removes items from the caller's own
     * list.
     */
    private List<Ask> asks;
    Context context;
    private LayoutInflater inflater;
    /**
     * Package-private so the GreetAdapter$2 animation listener can write it; it is true from
     * animation start until end or cancel.
     */
    boolean likeInProgress;
    /**
     * The join point is built once in the static initializer; the annotation is cached on the
     * first doLike call.
     */
    private static JoinPoint.StaticPart doLikeJoinPoint;
    private static Annotation checkpointAnnotation;

    private static void initJoinPoints() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 14686).isSupported) {
            return;
        }
        Factory factory = new Factory("GreetAdapter.java", GreetAdapter.class);
        // Records doLike's signature (parameters Ask and View, returning void) as a
        // method-execution join point for the aspect runtime.
        doLikeJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "doLike", "com.garnomex.biz.user.greeting.GreetAdapter", "com.garnomex.commonbiz.model.Ask:android.view.View", "ask:view", "", "void"), 252);
    }

    static {
        initJoinPoints();
    }

    public GreetAdapter(Context context, List<Ask> asks,
                               Boolean deletable) {
        this.context = context;
        this.asks = asks;
        this.deletable = deletable;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Each guarded method first asks PatchProxy whether a patch handles the call; if it does,
        // the patch's result is returned and the body is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14690);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return this.asks.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 14685);
        if (result.isSupported) {
            return result.result;
        }
        return this.asks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an item is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 14692);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Rows are recycled, so every field is reset on each bind; that is why the empty cases set
        // "" and the answer image is hidden explicitly.
        Ask ask = this.asks.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_greeting, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(ask.getContent())) {
            holder.questionText.setText(Html.fromHtml(ask.getContent()));
        } else {
            holder.questionText.setText("");
        }
        if (ask.getAnswer() != null && !TextUtils.isEmpty(ask.getAnswer().getContent())) {
            // LinkMovementMethod makes the URL spans produced below clickable. The content is
            // parsed, styled with span config 1, and its URL spans are then replaced.
            holder.answerText.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence htmlStr = StringUtil.parseContent(ask.getAnswer().getContent());
            SpannableString spannableString = new SpannableString(htmlStr);
            SpanApplier.apply(spannableString, TextSpanConfig.CONFIGS.get(1));
            holder.answerText.setText(UrlSpanReplacer.replaceUrlSpans(this.context, spannableString));
        } else {
            holder.answerText.setText("");
        }
        holder.timeText.setText(StringUtil.formatTime(ask.getAtime()));
        // Both text views use this adapter as their context-menu listener, which offers copy.
        holder.questionText.setOnCreateContextMenuListener(this);
        holder.answerText.setOnCreateContextMenuListener(this);
        // Liked rows always show the number. Unliked rows show the R.string.good label when the
        // count string is exactly "0", so "0" shows the label and "3" shows 3.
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
        // Anonymous askers (value 1) get a placeholder avatar with no pendant, and avatar taps for
        // them do nothing in AskItemClickListener.
        if (ask.getAnonymous() == 1) {
            holder.avatar.setAvatarResource(R.drawable.placeholder_user_pic_anonymous);
        } else {
            holder.avatar.setAvatarUrl(ask.getCavatar());
            AvatarRightsHelper.showPendant(holder.avatar, ask.getRights());
        }
        Answer answer = ask.getAnswer();
        // The image is shown only when the answer's first media item has a non-empty path and type
        // "image". A null answer, an empty media list or any other type hides it.
        if (answer == null || !CollectionUtils.notEmpty(answer.getMulti()) || TextUtils.isEmpty(answer.getMulti().get(0).getPath()) || !StringUtil.isEqual(answer.getMulti().get(0).getType(), "image")) {
            holder.answerImage.setVisibility(View.GONE);
        } else {
            holder.answerImage.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) holder.answerImage.getLayoutParams();
            // ImageSizeHelper turns the source width and height into display dimensions. The same
            // values size the view and are passed as ResizeOptions to the image loader.
            int[] size = new ImageSizeHelper().calculateSize(answer.getMulti().get(0).getW(), answer.getMulti().get(0).getH(), this.context);
            int iwDip = size[0];
            int ihDip = size[1];
            pa.width = iwDip;
            pa.height = ihDip;
            pa.setMargins(UIUtils.dip2px(16, this.context), UIUtils.dip2px(8, this.context), 0, 0);
            holder.answerImage.setLayoutParams(pa);
            int width = iwDip;
            int height = ihDip;
            CommonImageOptions builder = new CommonImageOptions();
            builder.setResizeOptions(new ResizeOptions(width, height));
            XImageLoader.getInstance().displayImage(answer.getMulti().get(0).getPath(), holder.answerImage, builder);
            holder.answerImage.setOnClickListener(v -> showImageGallery(answer, v));
        }
        // One listener per bind handles delete, like and avatar taps, told apart by view id; it
        // captures the position and the Ask at that position.
        AskItemClickListener listener = new AskItemClickListener(position);
        if (this.deletable.booleanValue()) {
            holder.deleteImage.setVisibility(View.VISIBLE);
            holder.deleteImage.setOnClickListener(listener);
        } else {
            holder.deleteImage.setVisibility(View.GONE);
        }
        holder.likeLayout.setOnClickListener(listener);
        holder.deleteImage.setOnClickListener(listener);
        holder.avatar.setOnClickListener(listener);
        return convertView;
    }

    private void showImageGallery(Answer answer, View v) {
        if (PatchProxy.proxy(new Object[]{answer, v}, this, patchRedirect, false, 14691).isSupported) {
            return;
        }
        ArrayList<ViewPicModel> viewPicModels = new ArrayList<>();
        // Opens the gallery with only the first media item, using its origin path rather than the
        // path loaded in getView.
        ViewPicModel viewPicModel = new ViewPicModel.Builder().withPath(answer.getMulti().get(0).getOrigin()).getModel();
        viewPicModels.add(viewPicModel);
        GalleryConfig galleryConfig = new GalleryConfig.Builder().setViewPicModels(viewPicModels).build();
        GalleryActivity.start(this.context, galleryConfig);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        if (PatchProxy.proxy(new Object[]{menu, v, menuInfo}, this, patchRedirect, false, 14687).isSupported) {
            return;
        }
        // Creating the menu both adds a copy item and copies the view's text to the clipboard
        // right away. The cast assumes v is a TextView, and any exception is printed and
        // swallowed.
        try {
            menu.add(0, v.getId(), 0, this.context.getString(R.string.copy_paste));
            setClipboardText((ClipboardManager) this.context.getSystemService("clipboard"), ClipData.newPlainText("shareText", ((TextView) v).getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setClipboardText(ClipboardManager clipboardManager, ClipData clipData) {
        // setPrimaryClip runs only when the static hook's check returns false.
        if (!new com.bytedance.helios.statichook.a.c().a(101807, "android/content/ClipboardManager", "setPrimaryClip", clipboardManager, new Object[]{clipData}, "void", new com.bytedance.helios.statichook.a.b(false, "(Landroid/content/ClipData;)V")).a()) {
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    public void deleteItem(int p) {
        if (PatchProxy.proxy(new Object[]{new Integer(p)}, this, patchRedirect, false, 14694).isSupported) {
            return;
        }
        // Position and ask are captured when the dialog is built, and the confirm handler removes
        // by that index, so the list must not change between opening the dialog and confirming.
        final int position = p;
        final Ask ask = this.asks.get(p);
        View.OnClickListener deleteListener = new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 14677).isSupported) {
                    return;
                }
                // The delete is sent to the API, then the item is removed locally and watchers are
                // notified with event 201, without waiting for a server response.
                GreetingApi.deleteGreeting(ask.getUa_id());
                GreetAdapter.this.asks.remove(position);
                GreetAdapter.this.notifyDataSetChanged();
                BaseObserver.getInstance().notifyWatchers(201);
            }
        };
        DialogUtils.safeShow(new ConfirmDialog.Builder(this.context).setDescString(this.context.getString(R.string.delete_question_became_answer)).setActionString(this.context.getString(R.string.mydialog_delete)).setCancelString(this.context.getString(R.string.mydialog_cancel)).setActionClickListener(deleteListener).create());
    }

    // Body of doLike, invoked through the checkpoint aspect
    static final void handleLike(final GreetAdapter adapter, final Ask ask, final View view, JoinPoint jp) {
        if (PatchProxy.proxy(new Object[]{adapter, ask, view, jp}, null, patchRedirect, true, 14689).isSupported) {
            return;
        }
        // Drops taps while a like animation is playing; unlike responses never set this flag.
        if (adapter.likeInProgress) {
            return;
        }
        // The view is the tapped like layout, so these ids are looked up inside that row.
        final ImageView likeImageView = (ImageView) view.findViewById(R.id.ask_item_like_img);
        final TextView likeCountView = (TextView) view.findViewById(R.id.ask_item_likenumber_tv);
        final BcyLottieAnimationView lottieView = (BcyLottieAnimationView) view.findViewById(R.id.ask_like_lottie);
        GreetAdapter$2 callback = new GreetAdapter$2(adapter, ask, lottieView, likeImageView, likeCountView);
        // Sends a like when the Ask is not yet liked and an unlike otherwise; the Ask itself
        // changes only in the callback's success path.
        if (!ask.isHave_ding()) {
            GreetingApi.likeGreeting2(ask.getUa_id(), callback);
        } else {
            GreetingApi.dislikeGreeting2(ask.getUa_id(), callback);
        }
    }

    @Checkpoint(force = true, value = "login")
    private void doLike(Ask ask, View view) {
        try {
            if (PatchProxy.proxy(new Object[]{ask, view}, this, patchRedirect, false, 14688).isSupported) {
                return;
            }
            // Wraps the call in a closure and a join point so the aspect can decide whether to
            // proceed into handleLike; the annotation asks for the "login" checkpoint with force
            // set.
            ProceedingJoinPoint jp = new GreetAdapterClosure(new Object[]{this, ask, view, Factory.makeJP(doLikeJoinPoint, this, this, ask, view)}).linkClosureAndJoinPoint(69648);
            CheckpointAspect aspectOf = CheckpointAspect.getInstance();
            ProceedingJoinPoint joinPoint = jp;
            Annotation annotation = checkpointAnnotation;
            // The annotation is looked up by reflection once and cached in a static field.
            if (annotation == null) {
                annotation = GreetAdapter.class.getDeclaredMethod("doLike", new Class[]{Ask.class, View.class}).getAnnotation(Checkpoint.class);
                checkpointAnnotation = annotation;
            }
            aspectOf.onCheckpointMethod(joinPoint, (Checkpoint) annotation);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Click handler bound to one row at bind time; DefCriticalClickListener calls onSafeClick.
     */
    class AskItemClickListener extends DefCriticalClickListener {
        public static ChangeQuickRedirect patchRedirect;
        Ask ask;
        int position;

        public AskItemClickListener(int pos) {
            this.position = pos;
            // This Ask is read once at bind time and used for avatar taps; like taps read
            // asks.get(position) again at click time.
            this.ask = (Ask) GreetAdapter.this.getItem(pos);
        }

        public void onSafeClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 14684).isSupported) {
                return;
            }
            int id = v.getId();
            if (id == R.id.ask_item_del_img) {
                GreetAdapter.this.deleteItem(this.position);
            } else if (id == R.id.ask_item_like_rly) {
                GreetAdapter.this.doLike(GreetAdapter.this.asks.get(this.position), v);
            } else if (id == R.id.avatar) {
                if (this.ask.getAnonymous() == 1) {
                    return;
                }
                // Nothing happens if no user service is registered.
                if (CMC.getService(IUserService.class) != null) {
                    CMC.getService(IUserService.class).goPerson(GreetAdapter.this.context, this.ask.getCuid());
                }
            }
        }
    }

    /**
     * Holds the row's child views, looked up once per inflated row, so rebinding a recycled row
     * needs no further findViewById calls.
     */
    private class ViewHolder {
        AvatarView avatar;
        ImageView answerImage;
        TextView answerText;
        ImageView deleteImage;
        TextView likeCountText;
        ImageView likeImage;
        RelativeLayout likeLayout;
        TextView questionText;
        TextView timeText;

        public ViewHolder(View view) {
            this.timeText = (TextView) view.findViewById(R.id.ask_item_time_tv);
            this.questionText = (TextView) view.findViewById(R.id.ask_item_question_tv);
            this.answerText = (TextView) view.findViewById(R.id.ask_item_answer_tv);
            this.likeCountText = (TextView) view.findViewById(R.id.ask_item_likenumber_tv);
            this.likeImage = (ImageView) view.findViewById(R.id.ask_item_like_img);
            this.likeLayout = (RelativeLayout) view.findViewById(R.id.ask_item_like_rly);
            this.deleteImage = (ImageView) view.findViewById(R.id.ask_item_del_img);
            this.avatar = (AvatarView) view.findViewById(R.id.avatar);
            this.answerImage = (ImageView) view.findViewById(R.id.answer_img);
            this.avatar = (AvatarView) view.findViewById(R.id.avatar);
        }
    }
}
