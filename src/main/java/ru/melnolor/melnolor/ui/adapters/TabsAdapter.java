/*
 * Pager with a fixed two pages, each built as a new ListView backed by a TabListAdapter in slice
 * mode (secondKey -1), so the page index becomes the ferstKey that picks which side of
 * second0index the page lists.
 */
package ru.melnolor.melnolor.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * The two tabs of WhatToDoActivity: problems (0) and tasks (1), each a list of its Problems.
 */
public class TabsAdapter extends PagerAdapter {

    Context ctx;

    public TabsAdapter(Context context) {
        ctx = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Проблемы" : "Сделать";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh ListView is made each time a page is instantiated. Because the view itself is
        // returned as the page key, isViewFromObject can compare by identity and destroyItem can
        // remove it directly.
        ListView listView = new ListView(ctx);
        listView.setAdapter(new TabListAdapter(ctx, position, -1));
        container.addView(listView);
        return listView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
