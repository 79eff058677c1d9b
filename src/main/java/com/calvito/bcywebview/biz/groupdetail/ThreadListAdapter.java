package com.calvito.bcywebview.biz.groupdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.lib.cmc.CMC;

import de.greenrobot.daoexample.model.ForumThread;

import java.util.List;

/**
 * The team's threads, one row each: the author, the text and the reply and like counts; a tapped row opens the
 * thread in the group's detail screen.
 */
class ThreadListAdapter extends BaseAdapter {
    private final Context context;
    private List<ForumThread> threads;
    private ListView listView;

    ThreadListAdapter(Context context, List<ForumThread> threads) {
        this.context = context;
        this.threads = threads;
    }

    void setData(List<ForumThread> threads) {
        this.threads = threads;
    }

    /** The list the rows sit in: its header rows come before the threads when a row is tapped. */
    void setListView(ListView listView) {
        this.listView = listView;
        listView.setOnItemClickListener((parent, view, position, id) -> {
            int index = position - listView.getHeaderViewsCount();
            if (index >= 0 && index < threads.size()) {
                ForumThread thread = threads.get(index);
                CMC.getService(IItemService.class).goGaskDetail(context, thread.getGid(), "", thread.getPost_id(), "");
            }
        });
    }

    @Override
    public int getCount() {
        return threads.size();
    }

    @Override
    public ForumThread getItem(int position) {
        return threads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.team_thread_item, null);
        ForumThread thread = threads.get(position);
        ((TextView) view.findViewById(R.id.tv_thread_name)).setText(thread.getUname());
        ((TextView) view.findViewById(R.id.tv_thread_content)).setText(thread.getPlain());
        ((TextView) view.findViewById(R.id.tv_thread_counts)).setText(
                context.getString(R.string.team_thread_counts, thread.getReply_count(), thread.getDing_num()));
        return view;
    }
}
