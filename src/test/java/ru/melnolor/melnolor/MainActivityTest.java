/*
 * Robolectric tests of MainActivity's start screen and its help-form menu entries, with static
 * helpers that SendTest and SitesTest reuse. start builds and resumes the activity and idles the
 * main looper so the fragment queued with commit is in place; shown idles again before each lookup
 * for the same reason. waitForResult polls for the AllertFragment that follows a reply. The second
 * test checks that the what-to-do entry starts WhatToDoActivity and hides the form until two
 * seconds of looper time pass.
 */
package ru.melnolor.melnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.melnolor.melnolor.ui.activitys.MainActivity;
import ru.melnolor.melnolor.ui.activitys.WhatToDoActivity;
import ru.melnolor.melnolor.ui.fragments.AllertFragment;
import ru.melnolor.melnolor.ui.fragments.HelpFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity adds its first fragment with commit, which runs only when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    static String text(Activity activity, int id) {
        // Works for any TextView, EditText included, since both expose getText.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Retrofit posts its callbacks to the main looper from its own thread.
    static Fragment waitForResult(MainActivity activity) throws InterruptedException {
        // Up to 100 tries 50 ms apart, about five seconds; each try idles the looper through shown
        // so posted callbacks run. Whatever is shown after the last try is returned for the caller
        // to assert on.
        for (int i = 0; i < 100 && !(shown(activity) instanceof AllertFragment); i++) {
            Thread.sleep(50);
        }
        return shown(activity);
    }

    @Test
    public void startShowsEmptyHelpFormAndMenuOpensANewOne() {
        MainActivity activity = start();
        Fragment form = shown(activity);
        assertTrue(form instanceof HelpFragment);
        // main is a view inside the help form; a plain new form leaves it visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main).getVisibility());
        assertEquals("", text(activity, R.id.email));
        assertEquals("", text(activity, R.id.phone));

        shadowOf(activity).clickMenuItem(R.id.action_new);
        assertTrue(shown(activity) instanceof HelpFragment);
        // assertNotSame proves a new form instance replaced the old one instead of the old one
        // staying.
        assertNotSame(form, shown(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main).getVisibility());
    }

    @Test
    public void whatToDoEntryOpensPickerAtOnceAndFormAfterTwoSeconds() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_what_to_do);
        shown(activity);
        assertEquals(WhatToDoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With the what-to-do option the form hides main while the picker is open; idleFor
        // advances the looper clock two seconds so the delayed step that shows it again runs.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.main).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main).getVisibility());
    }
}
