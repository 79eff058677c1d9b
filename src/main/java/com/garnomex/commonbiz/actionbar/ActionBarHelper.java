package com.garnomex.commonbiz.actionbar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garnomex.commbizwidget.R;

/**
 * The name the older screens give the shared action bar: the same bar as {@link ActionBar}, bound to the views
 * inside contentView. The three-argument form is the one most older screens call; every caller passes false,
 * and no caller shows what true would change, so it binds the same bar.
 */
public class ActionBarHelper extends ActionBar {

    public ActionBarHelper(Context context, View contentView) {
        super(context, contentView);
    }

    public ActionBarHelper(Context context, View contentView, boolean unusedFlag) {
        super(context, contentView);
    }

    /** The one-argument form older screens call: shows the right icon, as showRightIcon does. */
    public ActionBar setRightIcon(int resId) {
        return showRightIcon(resId);
    }

    /** The listener form the React Native screen implements: the tapped bar item's view id. */
    public interface ActionBarItemListener {
        void onMenuItemClicked(int pos);
    }

    /** Bar item taps go to the listener; back still closes the screen, as the bar's default listener does. */
    public void setOnItemClickListener(final ActionBarItemListener itemListener) {
        setListener(new ActionBarListener() {
            @Override
            public void onBackClick() {
                getActivity().finish();
            }

            @Override
            public void onItemClick(int id) {
                itemListener.onMenuItemClicked(id);
            }
        });
    }

    /** Shows the bar's first item (base_action_bar_itemone) with the icon; a tap reaches the item listener. */
    public ActionBar setItemOneIcon(int resId) {
        ImageView itemOne = getActivity().findViewById(R.id.base_action_bar_itemone);
        itemOne.setImageResource(resId);
        itemOne.setVisibility(View.VISIBLE);
        itemOne.setOnClickListener(this);
        return this;
    }
}
