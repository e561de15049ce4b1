/*
 * Robolectric tests of SitesActivity as opened from MainActivity's menu, with helpers that
 * SendTest reuses. pick takes the intent the activity just started, checks its start mode, builds
 * SitesActivity from it, taps a row and hands the picker's result back to the caller. add opens
 * the add dialog through the floating button, types a name and confirms it. The test adds, removes
 * and re-adds sites and checks both the list and what DatabaseHandler stored.
 */
package ru.melnolor.melnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.melnolor.melnolor.MainActivityTest.start;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ru.melnolor.melnolor.data.Site;
import ru.melnolor.melnolor.ui.activitys.MainActivity;
import ru.melnolor.melnolor.ui.activitys.SitesActivity;

@RunWith(RobolectricTestRunner.class)
public class SitesTest {

    static ListView list(SitesActivity sites) {
        return (ListView) sites.findViewById(R.id.list);
    }

    // Opens the SitesActivity that activity has just started, taps a row and hands back its result.
    static SitesActivity pick(MainActivity activity, int position, int expectedStart) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        // -1 as the default makes an intent without the extra fail against any real mode.
        assertEquals(expectedStart, request.getIntExtra(SitesActivity.KEY_START, -1));
        SitesActivity sites = Robolectric.buildActivity(SitesActivity.class, request).setup().get();
        // The tap goes to the row view from getView, not through ListView item clicks.
        list(sites).getAdapter().getView(position, null, list(sites)).performClick();
        // Robolectric does not carry results between activities, so the picker's result code and
        // intent are passed back explicitly.
        shadowOf(activity).receiveResult(request, shadowOf(sites).getResultCode(), shadowOf(sites).getResultIntent());
        // Lets fragment work queued by the result run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return sites;
    }

    static void add(SitesActivity sites, String name) {
        sites.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the list has refreshed after the dialog before anything counts its rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuOpensListThatAddsAndRemovesSites() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_sites);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The menu starts the list with no start mode, so it runs in the mode checked at the end
        // of this test.
        assertFalse(request.hasExtra(SitesActivity.KEY_START));
        SitesActivity sites = Robolectric.buildActivity(SitesActivity.class, request).setup().get();

        add(sites, "a.ru");
        add(sites, "b.ru");
        assertEquals(2, list(sites).getAdapter().getCount());
        // imageView5 on row 0 deletes a.ru, leaving b.ru.
        list(sites).getAdapter().getView(0, null, list(sites)).findViewById(R.id.imageView5).performClick();
        assertEquals(1, list(sites).getAdapter().getCount());
        // The next id follows the last one, not the count.
        add(sites, "c.ru");
        List<Site> stored = MainActivity.db.getAllContacts();
        // Worked ids: a.ru got 0 and b.ru 1; after a.ru is deleted b.ru is last with id 1, so c.ru
        // gets 1 + 1 = 2, while the count of 1 would have clashed with b.ru.
        assertEquals(2, stored.size());
        // getAllContacts sorts by id, so b.ru comes before c.ru.
        assertEquals("b.ru", stored.get(0).getName());
        assertEquals(1, stored.get(0).getId());
        assertEquals(2, stored.get(1).getId());

        // START_BASE: a tap does nothing; Up finishes.
        list(sites).getAdapter().getView(0, null, list(sites)).performClick();
        assertFalse(sites.isFinishing());
        shadowOf(sites).clickMenuItem(android.R.id.home);
        assertTrue(sites.isFinishing());
    }
}
