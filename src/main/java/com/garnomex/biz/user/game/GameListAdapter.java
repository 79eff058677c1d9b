/*
 * Binds GameItem rows to a ListView, each showing the game's name and a red dot until that game
 * has been opened. The played list comes from GameCache when the adapter is built. A click logs
 * play_game and opens the item's link as a deep link. On the first click of an item, it also hides
 * the dot, adds the item to the played list, saves that list through GameCache and posts a
 * GameDefaults event on the default EventBus.
 */
package com.garnomex.biz.user.game;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.PlayObject;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.garnomex.commonbiz.model.GameItem;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GameListAdapter extends BaseAdapter {
   public static ChangeQuickRedirect changeQuickRedirect;
    // playedGames: games already opened, shown without the red dot
    private List<GameItem> items, playedGames;
    private Context context;

    public GameListAdapter(List<GameItem> items, Context context) {
        this.playedGames = GameCache.getGameList();
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
       PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14635);
       if (result.isSupported) {
           return (Integer) result.result;
       }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
       PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 14634);
       if (result.isSupported) {
           return (Object) result.result;
       }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, and nothing in this adapter reads ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 14636);
       if (result.isSupported) {
           return (View) result.result;
       }
        GameViewHolder holder;
        // A recycled row keeps its holder in its tag, so only new rows inflate the layout and look
        // up their views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.game_item_layout, null);
            holder = new GameViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GameViewHolder) convertView.getTag();
        }
        final GameItem item = items.get(position);
        if (!TextUtils.isEmpty(item.getName())) {
            holder.nameView.setText(item.getName());
        }
        // Both branches set the visibility, because a recycled row still carries the dot state of
        // whichever item it showed before.
        if (playedGames.contains(item)) {
            holder.redDot.setVisibility(View.GONE);
        } else {
            holder.redDot.setVisibility(View.VISIBLE);
        }
        final GameViewHolder finalHolder = holder;
        // The listener is replaced on every bind, so a recycled row opens its current item and not
        // its old one.
        convertView.setOnClickListener(v -> onItemClick(item, finalHolder, v));
        return convertView;
    }

    private void onItemClick(GameItem item, GameViewHolder holder, View v) {
       if (PatchProxy.proxy(new Object[]{item, holder, v}, this, changeQuickRedirect, false, 14637).isSupported) {
           return;
       }
        AppLogger.logEvent("play_game", new PlayObject(item.getName()));
        String link = item.getLink();
        DeepLinkDispatcher2.openDeepLink(context, Uri.parse(link), true);
        // The guard keeps duplicates out of the played list, and it saves and posts the event only
        // on the first open. The dot is hidden on the holder directly, and later binds keep it
        // hidden because the item is now in playedGames.
        if (!playedGames.contains(item)) {
            holder.redDot.setVisibility(View.GONE);
            playedGames.add(item);
            GameCache.saveGameList(context, playedGames);
            EventBus.getDefault().post(new GameDefaults());
        }
    }

    /**
     * Caches the name view and the dot view so a rebind skips findViewById.
     */
    private class GameViewHolder {
        private TextView nameView;
        private View redDot;

        public GameViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.game_name);
            redDot = convertView.findViewById(R.id.game_red_dot);
        }
    }
}
