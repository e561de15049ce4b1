/*
 * Shows the sites stored in MainActivity.db through a SiteListAdapter, with this activity acting
 * as the adapter's row listener. The floating button opens a dialog that adds a site, and a row's
 * remove icon deletes one; both changes are written to the database first and then the adapter
 * rereads it. Tapping a row hands the site's name back to the caller as the activity result, but
 * only when the launching intent's KEY_START extra asks for a result. Any other start mode leaves
 * row taps with no effect.
 */
package ru.melnolor.melnolor.ui.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.melnolor.melnolor.R;
import ru.melnolor.melnolor.data.Site;
import ru.melnolor.melnolor.ui.adapters.SiteListAdapter;

public class SitesActivity extends AppCompatActivity implements SiteListAdapter.OnSiteSelectListner {

    public static final int START_FOR_RESULT_SETINGS = 2;
    /**
     * Extra key for the chosen site's name in the returned intent; HelpFragment reads the result
     * with this same constant.
     */
    public static String RESULT_NAME = "site_name";
    /**
     * Intent extra holding the start mode; a launch without it reads as START_BASE, so row taps
     * neither return a result nor close the screen.
     */
    public static final String KEY_START = "start_key";
    public static final int START_FOR_RESULT = 1;
    public static final int START_BASE = 0;
    /**
     * Holds the text last confirmed in the add dialog.
     */
    String m_Text = "";
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sites);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // DISPLAY_SHOW_CUSTOM alone lets the inflated action_bar view take the place of the
        // default title. The default title is also switched off further down.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so its size comes from the layout params passed to
        // setCustomView below.
        View v = inflator.inflate(R.layout.action_bar, null);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText("Сайты");

        getSupportActionBar().setCustomView(v, params);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The up arrow arrives as android.R.id.home and is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SitesActivity.this);
                builder.setTitle("Новый сайт");

// Set up the input
                LayoutInflater li = LayoutInflater.from(SitesActivity.this);
                // Passing the window root with attachToRoot false lets the layout's own params
                // resolve while the dialog takes ownership of the view.
                View promptsView = li.inflate(R.layout.text_inpu_password, (ViewGroup) getWindow().getDecorView().getRootView(), false);

                final EditText input = (EditText) promptsView.findViewById(R.id.input);

                builder.setView(promptsView);

// Set up the buttons
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        m_Text = input.getText().toString();
                        List<Site> ls = MainActivity.db.getAllContacts();
                        // The new id is the last listed site's id plus one, or 0 when the list is
                        // empty; for example, sites with ids 0, 1 and 4 give 5.
                        int id = 0;
                        if (ls.size() != 0) {
                            id = ls.get(ls.size() - 1).getId() + 1;
                        }
                        // The stored name is the input text as typed; the list is refreshed right
                        // after, because the adapter only sees the database after update rereads
                        // it.
                        MainActivity.db.addContact(new Site(id, input.getText().toString()));
                        ((SiteListAdapter) listView.getAdapter()).update();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();

            }
        });
        // The list view is set up only after the button listener is attached. This is safe because
        // listView is read only when the dialog is confirmed, long after onCreate returns.
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new SiteListAdapter(this, this));
    }
    @Override
    public void onSiteSelect(Site site) {
        // Both result modes, START_FOR_RESULT and START_FOR_RESULT_SETINGS, return the name the
        // same way with RESULT_OK and close the screen. START_BASE falls through both checks and
        // does nothing.
        if (getIntent().getIntExtra(KEY_START, START_BASE) == START_FOR_RESULT) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(RESULT_NAME, site.getName());
            setResult(RESULT_OK,returnIntent);
            finish();
        } else if (getIntent().getIntExtra(KEY_START, START_BASE) == START_FOR_RESULT_SETINGS) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(RESULT_NAME, site.getName());
            setResult(RESULT_OK,returnIntent);
            finish();
        }

    }

    @Override
    public void onSiteRemove(Site site) {
        // The row is deleted from the database first; update then reloads the list so the row
        // disappears.
        MainActivity.db.deleteContact(site);
        ((SiteListAdapter) listView.getAdapter()).update();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            // Finishing without setResult returns RESULT_CANCELED to the caller, so HelpFragment
            // keeps its current site.
            case android.R.id.home: {
                finish();
                res = true;
                break;
            }
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

}
