/*
 * Backs a GridView from a list of Card held by reference: each cell is inflated from
 * item_card_grid, its image loaded by XImageLoader from the card's image source and its text set
 * to the card's uname.
 */
package com.calvito.bcywebview.biz.main.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.imageloader.XImageLoader;

import de.greenrobot.daoexample.model.Card;

import java.util.List;

/**
 * A grid of work cards: each cell the card's picture and its author's name.
 */
public class CardGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Card> cards;

    public CardGridAdapter(Context context, List<Card> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Card getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow a card when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and both the image and the name are set again on
        // every call.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_card_grid, parent, false);
        Card card = getItem(position);
        XImageLoader.getInstance().displayImage(card.getImg_src(), (ImageView) cell.findViewById(R.id.card_image));
        ((TextView) cell.findViewById(R.id.card_name)).setText(card.getUname());
        return cell;
    }
}
