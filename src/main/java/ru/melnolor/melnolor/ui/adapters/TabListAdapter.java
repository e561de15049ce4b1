/*
 * Presents part of the shared static list WhatToDoActivity.data in a ListView, with the part
 * chosen by the two keys given at construction. getCount and getItem apply the same selection so
 * positions stay consistent, and getView binds each entry's name and checkbox. Entries are read
 * from the shared list on every call and never copied. A checkbox tap flips the state of the
 * Problem object in that list itself, so other readers of the list see the change directly.
 */
package ru.melnolor.melnolor.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import ru.melnolor.melnolor.R;
import ru.melnolor.melnolor.data.Problem;
import ru.melnolor.melnolor.ui.activitys.WhatToDoActivity;

public class TabListAdapter extends BaseAdapter {

    Context ctx;
    LayoutInflater lInflater;
    /**
     * Compared with each entry's getFk; in slice mode, 0 picks the part before second0index and
     * any other value picks the part from it onward.
     */
    private int ferstKey = 0;
    /**
     * Compared with each entry's getSk; -1 switches to slice mode, in which sk is not checked at
     * all.
     */
    int secondKey = 0;

    public TabListAdapter(Context context, int ferstKey, int secondKey) {
        ctx = context;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ferstKey = ferstKey;
        this.secondKey = secondKey;
    }

    // кол-во элементов
    @Override
    public int getCount() {
        int countP = 0;
        // With secondKey -1, ferstKey 0 counts the items before second0index, and any other
        // ferstKey counts the rest. For example, size 10 and second0index 3 give 3 and 7.
        if (secondKey == -1) {
            countP = ferstKey == 0 ? WhatToDoActivity.second0index : WhatToDoActivity.data.size() - WhatToDoActivity.second0index;
        } else {
            for (int i = 0; i < WhatToDoActivity.data.size(); i++) {
                if (WhatToDoActivity.data.get(i).getFk() == ferstKey && WhatToDoActivity.data.get(i).getSk() == secondKey) {
                    countP++;
                }
            }
        }
        return countP;
    }

    // элемент по позиции
    @Override
    public Problem getItem(int position) {
        // Starting point of the scan. For example, with second0index 3, ferstKey 1 and slice mode,
        // position 2 maps to data index 5.
        int indexS = ferstKey == 0 ? 0 : WhatToDoActivity.second0index ;
        if (secondKey == -1) {
            return WhatToDoActivity.data.get(indexS +position);
        }
        int index = 0;
        // fk and sk are compared as in getCount, scanning from indexS. The result is null when no
        // match exists at that position.
        for (int i = indexS; i < WhatToDoActivity.data.size(); i++) {
            if (WhatToDoActivity.data.get(i).getFk() == ferstKey && secondKey == WhatToDoActivity.data.get(i).getSk()) {
                if (index == position) {
                    return WhatToDoActivity.data.get(i);
                }
                index++;
            }
        }
        return null;
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        return position;
    }

    // пункт списка
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // используем созданные, но не используемые view
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.item, parent, false);
        }

        // In filtered mode getItem can return null, so the binding below is skipped and a recycled
        // row keeps its old content.
        Problem p = getItem(position);

        if (p != null) {
            ((TextView) view.findViewById(R.id.textView)).setText(p.getName());
            // The checkbox is set on every bind because a recycled row may still show another
            // entry's state.
            if (p.isState()) {
                ((CheckBox) view.findViewById(R.id.checkBox)).setChecked(true);
            } else {
                ((CheckBox) view.findViewById(R.id.checkBox)).setChecked(false);
            }
            ((CheckBox) view.findViewById(R.id.checkBox)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the entry up again by the final position at click time and flips that
                    // entry's state in the shared list.
                    getItem(position).invertState();
                    Log.d("D", getItem(position).isState() ? "t" : "f");
                }
            });
        }


        return view;
    }

    /**
     * Only notifies the ListView; there is no cache, because counts and items are read live from
     * WhatToDoActivity.data.
     */
    public void update() {
        notifyDataSetChanged();
    }
}
