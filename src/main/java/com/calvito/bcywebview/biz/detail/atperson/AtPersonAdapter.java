/*
 * Adapts the flat list of users to an ExpandableListView by grouping their names under an initial
 * letter. The constructor fills LetterIndexer's GroupedList with each uname, then orders the group
 * keys and each group's names with PinyinComparator; every later call reads groups, children and
 * header text from that cache rather than from users. Group positions therefore equal key indexes
 * in the cache, which the activity relies on when jumping to a letter.
 */
package com.calvito.bcywebview.biz.detail.atperson;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calvito.bcywebview.utils.index.sort.pinyin.PinyinComparator;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.AtUser;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AtPersonAdapter extends BaseExpandableListAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * One indexer per adapter, so a rebuilt adapter starts grouping from an empty cache.
     */
    private LetterIndexer letterIndexer = new LetterIndexer();
    private PinyinComparator comparator = new PinyinComparator();

    private List<AtUser> users;
    private Context context;
    private LayoutInflater inflater;

    public AtPersonAdapter(Context context, List<AtUser> users) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.users = users;
        // A null list becomes empty, which gives zero groups.
        if (users == null) {
            this.users = new ArrayList<>();
        }
        System.currentTimeMillis();
        groupUsers();
    }

    /**
     * Keys come from LetterIndexer.getFirstLetter on each name; e.g. "bob", "Amy" and "ben" are
     * filed into group B with two names and group A with one, after which the keys and each group
     * are ordered by PinyinComparator.
     */
    private void groupUsers() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 555).isSupported) {
            return;
        }
        for (AtUser user : users) {
            letterIndexer.getCache().addItem(user.getUname());
        }
        letterIndexer.getCache().sortKeys(comparator);
        for (int i = 0, l = letterIndexer.getCache().keyCount(); i < l; i++) {
            Collections.sort(letterIndexer.getCache().getGroup(i), comparator);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition)},
                this, changeQuickRedirect, false, 557);
        if (result.isSupported) {
            return (Object) result.result;
        }
        // Returns the name String at that place in the sorted groups.
        return letterIndexer.getCache().getItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within the group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition),
                new Byte(isLastChild ? (byte) 1 : (byte) 0), convertView, parent}, this, changeQuickRedirect, false, 554);
        if (result.isSupported) {
            return (View) result.result;
        }
        View view = convertView;
        // convertView is reused when offered; otherwise a row is inflated without a parent, and
        // the layout params set below fix its height at 45 dp.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_chat, null);
        }

        TextView tvNatural = (TextView) view.findViewById(R.id.name);
        tvNatural.setText((CharSequence) letterIndexer.getCache().getItem(groupPosition, childPosition));
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(45, context)));
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition)}, this, changeQuickRedirect,
                false, 551);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return letterIndexer.getCache().getGroup(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition)}, this, changeQuickRedirect,
                false, 553);
        if (result.isSupported) {
            return (Object) result.result;
        }
        return letterIndexer.getCache().getGroup(groupPosition);
    }

    @Override
    public int getGroupCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 556);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // One group per distinct initial key.
        return letterIndexer.getCache().keyCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition),
                new Byte(isExpanded ? (byte) 1 : (byte) 0), convertView, parent}, this, changeQuickRedirect, false, 552);
        if (result.isSupported) {
            return (View) result.result;
        }
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.list_group_item, null);
            // A clickable group row takes taps itself, so tapping a letter header does not
            // collapse its group.
            view.setClickable(true);
        }
        TextView tvNatural = (TextView) view.findViewById(R.id.name);
        // The header text is recomputed from the group's first name with the same getFirstLetter
        // that produced the group's key.
        tvNatural.setText(letterIndexer.getFirstLetter(letterIndexer.getCache().getItem(groupPosition, 0)));
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(23, context)));
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Exposed so the activity can map an index bar letter to a group position.
     */
    public LetterIndexer getLetterIndexer() {
        return letterIndexer;
    }
}
