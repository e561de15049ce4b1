/*
 * Binds the Site list from MainActivity.db to a ListView, taking a snapshot at construction that
 * is refreshed only by update. Each row shows a site name and reports taps to an
 * OnSiteSelectListner: a tap on the row counts as a select and a tap on its icon counts as a
 * remove. The listener decides what to do and must call update after changing the database.
 */
package ru.melnolor.melnolor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ru.melnolor.melnolor.R;
import ru.melnolor.melnolor.data.Site;
import ru.melnolor.melnolor.ui.activitys.MainActivity;

public class SiteListAdapter extends BaseAdapter {

    Context ctx;
    LayoutInflater lInflater;
    List<Site> data;
    OnSiteSelectListner onSiteSelectListner;

    public SiteListAdapter(Context context, OnSiteSelectListner onSiteSelectListner) {
        ctx = context;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A snapshot of the database; later inserts or deletes stay invisible until update runs.
        data = MainActivity.db.getAllContacts();
        this.onSiteSelectListner = onSiteSelectListner;
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return data.size();
    }

    // элемент по позиции
    @Override
    public Site getItem(int position) {
        return data.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, not site ids.
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are reused. Both click listeners are set again on every bind, so a reused
        // row acts on the site it now shows.
        if (view == null) {
            view = lInflater.inflate(R.layout.site_item, parent, false);
        }

        final Site site = getItem(position);
        if (site != null) {
            ((TextView) view.findViewById(R.id.site)).setText(site.getName());

            view.findViewById(R.id.imageView5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSiteSelectListner.onSiteRemove(site);
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSiteSelectListner.onSiteSelect(site);
                }
            });
        }
        return view;
    }

    /**
     * Implemented by SitesActivity, which performs the database change for a remove and returns a
     * result for a select.
     */
    public interface OnSiteSelectListner {
        void onSiteRemove(Site site);
        void onSiteSelect(Site site);
    }

    public void update() {
        // Rereads the whole list before notifying, so the ListView redraws from fresh data.
        data = MainActivity.db.getAllContacts();
        notifyDataSetChanged();
    }
}
