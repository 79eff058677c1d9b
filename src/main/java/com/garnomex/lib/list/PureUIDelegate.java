/*
 * Delegate for static item views that need no data binding: a PureUIApi implementation inflates
 * the view, and a PureUICard naming that implementation's class selects this delegate.
 */
package com.garnomex.lib.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PureUIDelegate extends SimpleDelegate<PureUIDelegate.PureUICard, PureUIDelegate.PureUiViewHolder> {
    private PureUIApi pureUIImpl;

    public static PureUIDelegate create(Class<? extends PureUIApi> cls) {
        try {
            // Reflective creation needs a no-argument constructor; any failure is swallowed and
            // null is returned, so callers must check the result.
            return new PureUIDelegate(cls.newInstance());
        } catch (Throwable e) {

        }

        return null;
    }

    public static Object card(Class<? extends PureUIApi> cls) {
        return new PureUICard(cls);
    }

    private PureUIDelegate(PureUIApi pureUIImpl) {
        this.pureUIImpl = pureUIImpl;
    }

    @Override
    public PureUiViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new PureUiViewHolder(pureUIImpl.createItemView(inflater, parent));
    }

    @Override
    public boolean accept(PureUICard data, long type) {
        // Matches by class identity: a card from card(Foo.class) is accepted only by the delegate
        // from create(Foo.class).
        return data.type == pureUIImpl.getClass();
    }

    public interface PureUIApi {
        View createItemView(LayoutInflater inflater, ViewGroup parent);
    }

    public static class PureUICard {
        Object type;


        public PureUICard(Object type) {
            this.type = type;
        }
    }

    public static class PureUiViewHolder extends ListViewHolder<PureUICard> {

        PureUiViewHolder(View itemView) {
            super(itemView);
        }

    }


}
