/*
 * Shows and edits the saved user: onViewCreated fills the e-mail and phone fields and the site
 * label from MainActivity.db.getUser, the site label starts SitesActivity for a result, and the
 * save button writes all three values back with saveUser. The picked site is held in the site
 * field between the picker's result and the save, while the label only displays it. Nothing
 * reaches the database until save is pressed, so leaving the screen drops unsaved edits.
 */
package ru.melnolor.melnolor.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ru.melnolor.melnolor.R;
import ru.melnolor.melnolor.data.User;
import ru.melnolor.melnolor.ui.activitys.MainActivity;
import ru.melnolor.melnolor.ui.activitys.SitesActivity;

/**
 * The user's e-mail, phone and site, saved as the db's user; each new help form is filled with them.
 */
public class SettingsFragment extends Fragment {

    /**
     * Request code that onActivityResult matches to tell the site pick apart from other results.
     */
    private static final int ACTIVITY_SITE = 1;

    /**
     * The site to save: empty at first, then taken from the stored user, then replaced by each
     * successful pick.
     */
    String site = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        User u = MainActivity.db.getUser();
        ((EditText) view.findViewById(R.id.user_email)).setText(u.getEmail());
        ((EditText) view.findViewById(R.id.user_phone)).setText(u.getPhone());
        site = u.getSite();
        // With no saved site the label keeps its layout text instead of being blanked.
        if (!site.isEmpty()) {
            ((TextView) view.findViewById(R.id.user_site)).setText(site);
        }

        view.findViewById(R.id.user_site).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment, so the result is delivered to this fragment's
                // onActivityResult.
                Intent intent = new Intent(getActivity().getApplicationContext(), SitesActivity.class);
                // This start mode makes SitesActivity hand back the tapped site; SitesTest.pick
                // checks the same value in the request.
                intent.putExtra(SitesActivity.KEY_START, SitesActivity.START_FOR_RESULT_SETINGS);
                startActivityForResult(intent, ACTIVITY_SITE);
            }
        });

        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = ((EditText) view.findViewById(R.id.user_email)).getText().toString();
                String phone = ((EditText) view.findViewById(R.id.user_phone)).getText().toString();
                // Saves the site field, not the label text, so a picked site is stored only now;
                // saveUser replaces any earlier user.
                MainActivity.db.saveUser(new User(email, phone, site));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the site unchanged.
        if (requestCode == ACTIVITY_SITE && resultCode == Activity.RESULT_OK) {
            site = data.getStringExtra(SitesActivity.RESULT_NAME);
            ((TextView) getView().findViewById(R.id.user_site)).setText(site);
        }
    }
}
