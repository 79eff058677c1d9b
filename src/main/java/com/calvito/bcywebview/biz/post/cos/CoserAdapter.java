package com.calvito.bcywebview.biz.post.cos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvito.bcywebview.R;

import de.greenrobot.daoexample.model.Character;

import java.util.List;

/**
 * The cos post's character rows: each row edits one character's name and its coser; a row's
 * delete takes it out (the first stays) and tells the screen, which may offer "add" again.
 */
public class CoserAdapter extends BaseAdapter {
    private final List<Character> characters;
    private final Context context;
    private final CosPostActivity.OnFinishListener finishListener;

    public CoserAdapter(List<Character> characters, Context context, CosPostActivity.OnFinishListener finishListener) {
        this.characters = characters;
        this.context = context;
        this.finishListener = finishListener;
    }

    /** Forgets the rows' views, so that the next layout binds every row from the list again. */
    public void reset() {
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return characters.size();
    }

    @Override
    public Object getItem(int position) {
        return characters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_cos_character, parent, false);
        Character character = characters.get(position);
        ((TextView) view.findViewById(R.id.character_mname)).setText(character.getCharacter());
        ((TextView) view.findViewById(R.id.character_rname)).setText(character.getCoser());
        View delete = view.findViewById(R.id.character_delete);
        delete.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(v -> {
            characters.remove(position);
            notifyDataSetChanged();
            finishListener.onFinish();
        });
        return view;
    }
}
