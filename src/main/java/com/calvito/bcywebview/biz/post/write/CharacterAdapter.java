package com.calvito.bcywebview.biz.post.write;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.calvito.bcywebview.R;

import java.util.List;

/**
 * The character name rows of a written post, one editable row a name; a row's delete takes it away (what was
 * typed in the others is kept) and hands on to the screen's confirm listener. A row just added takes the focus.
 */
public class CharacterAdapter extends BaseAdapter {
    private final List<String> names;
    private final WriteInfoActivity activity;
    private final WriteInfoActivity.ConfirmListener confirmListener;
    private boolean focusLast;

    public CharacterAdapter(List<String> names, WriteInfoActivity activity,
            WriteInfoActivity.ConfirmListener confirmListener) {
        this.names = names;
        this.activity = activity;
        this.confirmListener = confirmListener;
    }

    public void onItemAdded() {
        focusLast = true;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_write_character, parent, false);
        EditText name = (EditText) view.findViewById(R.id.character_mname);
        name.setText(names.get(position));
        if (focusLast && position == names.size() - 1) {
            focusLast = false;
            name.requestFocus();
        }
        view.findViewById(R.id.character_delete).setOnClickListener(v -> {
            activity.saveCharacterNames();
            names.remove(position);
            notifyDataSetChanged();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        return view;
    }
}
