/*
 * Hosts one fragment at a time in R.id.container under the toolbar: a HelpFragment form on a fresh
 * start and from two menu entries, or a SettingsFragment, while the sites entry starts
 * SitesActivity instead. onCreate creates the static db before the layout and any fragment exist,
 * and the fragments and tests reach the database through that field. Each help form gets an option
 * constant and a bundle carrying the saved user's site under HelpFragment.RESULT_NAME.
 */
package ru.melnolor.melnolor.ui.activitys;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import ru.melnolor.melnolor.R;
import ru.melnolor.melnolor.data.DatabaseHandler;
import ru.melnolor.melnolor.ui.fragments.HelpFragment;
import ru.melnolor.melnolor.ui.fragments.SettingsFragment;

/**
 * The start: a toolbar with the menu, and the help form in the container.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Replaced with a new handler on each onCreate; SettingsFragment and the tests read it
     * directly.
     */
    public static DatabaseHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DatabaseHandler(getApplicationContext());
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // After a restore the fragment manager re-adds the fragment that was shown, so a form is
        // added only on a fresh start; otherwise the container would get a second one.
        if (savedInstanceState == null) {
            showHelp(HelpFragment.HELP_START_OPTION_EMPTY);
        }
    }

    private void showHelp(int option) {
        // The form starts with the saved user's site.
        Bundle site = new Bundle();
        // getUser returns an empty site when no user is saved, so the form then starts without a
        // site.
        site.putString(HelpFragment.RESULT_NAME, db.getUser().getSite());
        show(HelpFragment.newInstance(option, site));
    }

    // The fragments find their views through the activity, so the old one goes before the new one
    // is created; a replace would create the new one first.
    private void show(Fragment fragment) {
        Fragment old = getFragmentManager().findFragmentById(R.id.container);
        if (old != null) {
            // commitNow runs the removal at once, before the add below is queued; that add uses
            // commit and runs later on the main looper, which is why the tests idle the looper
            // before looking.
            getFragmentManager().beginTransaction().remove(old).commitNow();
        }
        getFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled entry returns true to consume the click; action_new and action_what_to_do
        // open the same form with different options.
        switch (item.getItemId()) {
            case R.id.action_new:
                showHelp(HelpFragment.HELP_START_OPTION_EMPTY);
                return true;
            case R.id.action_what_to_do:
                showHelp(HelpFragment.HELP_START_OPTION_WHAT_TO_DO);
                return true;
            case R.id.action_sites:
                startActivity(new Intent(this, SitesActivity.class));
                return true;
            case R.id.action_settings:
                show(new SettingsFragment());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
