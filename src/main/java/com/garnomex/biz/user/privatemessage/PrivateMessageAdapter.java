/*
 * Binds a list of private messages to a chat list with two row layouts. Messages from the
 * signed-in user use the right layout and all others use the left one. getItem reads the backing
 * list in reverse, and getItemViewType, getView and the timestamp check all go through it, so
 * neighbouring positions compare neighbouring messages in display order. Each bound content
 * TextView registers this adapter as its context-menu creator. The copy or report item carries the
 * pressed text in an Intent extra, and onMenuItemClick turns it into an action code for the
 * listener set through setMenuActionListener.
 */
package com.garnomex.biz.user.privatemessage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.model.PrivateMessage;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.text.UrlSpanReplacer;
import com.garnomex.commonbiz.text.span.SpanApplier;
import com.garnomex.commonbiz.text.span.TextSpanConfig;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Description : 私信消息列表适配器
 */
public class PrivateMessageAdapter extends BaseAdapter implements MenuItem.OnMenuItemClickListener, View.OnCreateContextMenuListener {

    /**
     * Hotfix redirect hook: when PatchProxy.proxy reports isSupported, a method that calls it
     * returns the patched result, or just returns, instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Intent extra key: onCreateContextMenu stores the pressed text under it and onMenuItemClick
     * reads it back.
     */
    private static final String CONTENT_EXTRA_KEY = "content";

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept as the caller's list reference, not a copy, so later changes by the caller show up
     * here; getItem reads it from the end.
     */
    private List<PrivateMessage> messages;
    // minimum gap in seconds between two messages before the time is shown again
    private long timeGapSeconds = 300L;
    /**
     * May stay null; onMenuItemClick then returns false and dispatches nothing.
     */
    private MenuActionListener menuListener;

    public PrivateMessageAdapter(List<PrivateMessage> messages, Context context) {
        this.messages = messages;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15516);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // One row per element of the backing list, with no filtering.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 15514);
        if (result.isSupported) {
            return result.result;
        }
        // Reversed index: with 5 messages, position 0 reads index 4 and position 4 reads index 0,
        // so the last list element is shown first. A position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return messages.get(messages.size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not a message id, so a message's id changes when rows shift.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts: type 0 for other users' messages and type 1 for the signed-in user's.
        // getItemViewType must stay within 0..1 for view recycling to work.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 15518);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        PrivateMessage msg = (PrivateMessage) getItem(position);
        // isSelf compares the sender uid with the current session; a true result picks the
        // right-side layout.
        if (SessionManager.getInstance().isSelf(msg.getUid())) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (PatchProxy.proxy(new Object[]{menu, view, menuInfo}, this, changeQuickRedirect, false, 15515).isSupported) {
            return;
        }
        try {
            // Only a TextView has text to copy; any other view gets no menu items.
            if (!(view instanceof TextView)) {
                return;
            }
            String content = ((TextView) view).getText().toString();
            Intent intent = new Intent();
            intent.putExtra(CONTENT_EXTRA_KEY, content);
            // LeftViewHolder binds left_text, so a match means the pressed text belongs to another
            // user's message.
            boolean isLeftText = view.getId() == R.id.left_text;
            // Copy is offered for every message. Both items carry the same Intent, and clicks on
            // them come back to onMenuItemClick on this adapter.
            MenuItem copy = menu.add(0, R.id.msg_item_menu_copy, 0, context.getString(R.string.copy_paste));
            copy.setIntent(intent);
            copy.setOnMenuItemClickListener(this);
            // Report is added only for left-side text, at order 1 after copy.
            if (isLeftText) {
                MenuItem report = menu.add(0, R.id.msg_item_menu_report, 1, context.getString(R.string.ban_and_report_content));
                report.setIntent(intent);
                report.setOnMenuItemClickListener(this);
            }
        } catch (Exception e) {
            // Any failure while building the menu is printed and swallowed, leaving whatever items
            // were already added.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 15517);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Intent intent = item.getIntent();
        // Without an Intent or a listener the click is not consumed: it returns false so other
        // handlers can process it.
        if (intent == null || menuListener == null) {
            return false;
        }
        String content = intent.getStringExtra(CONTENT_EXTRA_KEY);
        // Empty text is dropped rather than being copied or reported.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        int action;
        int itemId = item.getItemId();
        // The codes match MenuActionListener.ACTION_COPY (0) and ACTION_REPORT (1). Any other item
        // id sends -1 to the listener and still returns true.
        if (itemId == R.id.msg_item_menu_copy) {
            action = 0;
        } else if (itemId == R.id.msg_item_menu_report) {
            action = 1;
        } else {
            action = -1;
        }
        menuListener.onMenuAction(action, content);
        return true;
    }

    public void setMenuActionListener(MenuActionListener menuActionListener) {
        // Replaces any earlier listener. Passing null makes menu clicks return false without doing
        // anything.
        this.menuListener = menuActionListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type gets set; the other stays null, and its branch below
        // is skipped.
        LeftViewHolder leftHolder = null;
        RightViewHolder rightHolder = null;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 15519);
        if (result.isSupported) {
            return (View) result.result;
        }
        // A recycled view is taken to hold the holder for the same view type. This holds because
        // rows are recycled per the types reported by getViewTypeCount and getItemViewType.
        if (convertView != null) {
            switch (getItemViewType(position)) {
                case 0:
                    leftHolder = (LeftViewHolder) convertView.getTag();
                    break;
                case 1:
                    rightHolder = (RightViewHolder) convertView.getTag();
                    break;
            }
        } else {
            switch (getItemViewType(position)) {
                case 0:
                    // Inflated without a parent, so layout_ attributes on the root are not
                    // resolved against the list.
                    convertView = inflater.inflate(R.layout.talk_item_left, null);
                    leftHolder = new LeftViewHolder(convertView);
                    convertView.setTag(leftHolder);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.talk_item_right, null);
                    rightHolder = new RightViewHolder(convertView);
                    convertView.setTag(rightHolder);
                    break;
            }
        }
        final PrivateMessage message = (PrivateMessage) getItem(position);
        // Created on each call; the pattern gives minute precision in the default locale and time
        // zone.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        switch (getItemViewType(position)) {
            case 0:
                if (leftHolder != null) {
                    leftHolder.contentText.setOnCreateContextMenuListener(this);
                    leftHolder.avatar.setAvatarUrl(message.getAvatar());
                    AvatarRightsHelper.showPendant(leftHolder.avatar, message.getRights());
                    // Empty or null content clears the text, so a recycled view does not keep the
                    // previous message.
                    if (!TextUtils.isEmpty(message.getContent())) {
                        leftHolder.contentText.setText(message.getContent());
                        // Span configuration entry 1 is applied first, then the URL spans in the
                        // view are replaced, so the order is text, spans, URL replacement.
                        SpanApplier.apply(leftHolder.contentText, TextSpanConfig.CONFIGS.get(1));
                        UrlSpanReplacer.replaceUrlSpansInView(context, leftHolder.contentText);
                    } else {
                        leftHolder.contentText.setText("");
                    }
                    // the time is shown only when enough time passed since the previous message
                    if (position - 1 >= 0) {
                        PrivateMessage lastMessage = (PrivateMessage) getItem(position - 1);
                        // ctime is in seconds. If the row above has 1000 and this one 1250, the
                        // gap is 250 and the time is hidden; at 1300 the gap is 300 and the time
                        // shows.
                        if (message.getCtime() - lastMessage.getCtime() >= timeGapSeconds) {
                            leftHolder.timeText.setVisibility(View.VISIBLE);
                            // The seconds are multiplied by 1000 to give the milliseconds that
                            // SimpleDateFormat.format expects.
                            leftHolder.timeText.setText(simpleDateFormat.format(message.getCtime() * 1000L));
                        } else {
                            // GONE must be set explicitly, because a recycled view may still show
                            // the time from an earlier bind.
                            leftHolder.timeText.setVisibility(View.GONE);
                        }
                    } else {
                        // The first row always shows its time.
                        leftHolder.timeText.setVisibility(View.VISIBLE);
                        leftHolder.timeText.setText(simpleDateFormat.format(message.getCtime() * 1000L));
                    }
                    // A new listener is set on each bind and captures this row's final message, so
                    // a recycled avatar opens the right profile.
                    leftHolder.avatar.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15512).isSupported) {
                                return;
                            }
                            // If no user service is registered, the click does nothing.
                            if (CMC.getService(IUserService.class) != null) {
                                CMC.getService(IUserService.class).goPerson(context, message.getUid());
                            }
                        }
                    });
                    break;
                }
                break;
            case 1:
                if (rightHolder != null) {
                    // Same steps as the left branch. Both sides register the context menu, but
                    // only left text gets the report item.
                    rightHolder.contentText.setOnCreateContextMenuListener(this);
                    rightHolder.avatar.setAvatarUrl(message.getAvatar());
                    AvatarRightsHelper.showPendant(rightHolder.avatar, message.getRights());
                    if (!TextUtils.isEmpty(message.getContent())) {
                        rightHolder.contentText.setText(message.getContent());
                        SpanApplier.apply(rightHolder.contentText, TextSpanConfig.CONFIGS.get(1));
                        UrlSpanReplacer.replaceUrlSpansInView(context, rightHolder.contentText);
                    } else {
                        rightHolder.contentText.setText("");
                    }
                    // Same 300-second rule as the left branch, measured against the row above
                    // whichever side it is on.
                    if (position - 1 >= 0) {
                        PrivateMessage lastMessage = (PrivateMessage) getItem(position - 1);
                        if (message.getCtime() - lastMessage.getCtime() >= timeGapSeconds) {
                            rightHolder.timeText.setVisibility(View.VISIBLE);
                            rightHolder.timeText.setText(simpleDateFormat.format(message.getCtime() * 1000L));
                        } else {
                            rightHolder.timeText.setVisibility(View.GONE);
                        }
                    } else {
                        rightHolder.timeText.setVisibility(View.VISIBLE);
                        rightHolder.timeText.setText(simpleDateFormat.format(message.getCtime() * 1000L));
                    }
                    rightHolder.avatar.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15513).isSupported) {
                                return;
                            }
                            if (CMC.getService(IUserService.class) != null) {
                                CMC.getService(IUserService.class).goPerson(context, message.getUid());
                            }
                        }
                    });
                    break;
                }
                break;
        }
        // Returns the new or recycled view, with its holder still stored as the tag.
        return convertView;
    }

    /**
     * Caches the left layout's views so getView skips repeated findViewById calls. contentText is
     * left_text, which onCreateContextMenu checks before offering report.
     */
    private class LeftViewHolder {
        private AvatarView avatar;
        private TextView contentText;
        private TextView timeText;

        public LeftViewHolder(View rootView) {
            this.avatar = (AvatarView) rootView.findViewById(R.id.avatar);
            this.contentText = (TextView) rootView.findViewById(R.id.left_text);
            this.timeText = (TextView) rootView.findViewById(R.id.time_tv);
        }
    }

    /**
     * Same as LeftViewHolder but bound to right_text, so its text gets only the copy item.
     */
    private class RightViewHolder {
        private AvatarView avatar;
        private TextView contentText;
        private TextView timeText;

        public RightViewHolder(View rootView) {
            this.avatar = (AvatarView) rootView.findViewById(R.id.avatar);
            this.contentText = (TextView) rootView.findViewById(R.id.right_text);
            this.timeText = (TextView) rootView.findViewById(R.id.time_tv);
        }
    }

    /**
     * Callback for context-menu choices. action is one of the two constants, or -1 for an unknown
     * item, and content is the pressed text, which is never empty.
     */
    public interface MenuActionListener {
        public static final int ACTION_COPY = 0;
        public static final int ACTION_REPORT = 1;

        void onMenuAction(int action, String content);
    }
}
