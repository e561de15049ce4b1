/*
 * Robolectric tests of sending the help form to a MockWebServer. Before each test the server
 * starts and HelpFragment.BASE_URL is pointed at it, and after each test it shuts down. The
 * helpers fill the e-mail and phone fields, press send, and return the request URL the server
 * received, while the image in the AllertFragment shown afterwards tells success from failure. The
 * tests cover the empty-e-mail dialog, the query built from the fields, a picked site, checked
 * problems and tasks, saved settings filling a new form, an error status, an unreachable server
 * and a send that outlives its screen.
 */
package ru.melnolor.melnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.melnolor.melnolor.MainActivityTest.shown;
import static ru.melnolor.melnolor.MainActivityTest.start;
import static ru.melnolor.melnolor.MainActivityTest.text;
import static ru.melnolor.melnolor.MainActivityTest.waitForResult;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import ru.melnolor.melnolor.data.Problem;
import ru.melnolor.melnolor.data.Site;
import ru.melnolor.melnolor.ui.activitys.MainActivity;
import ru.melnolor.melnolor.ui.activitys.SitesActivity;
import ru.melnolor.melnolor.ui.activitys.WhatToDoActivity;
import ru.melnolor.melnolor.ui.adapters.TabListAdapter;
import ru.melnolor.melnolor.ui.fragments.AllertFragment;
import ru.melnolor.melnolor.ui.fragments.HelpFragment;

@RunWith(RobolectricTestRunner.class)
public class SendTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets its own server.
     */
    MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        // Static, so every form built after this point sends to the mock server; it is set before
        // any test calls start.
        HelpFragment.BASE_URL = server.url("/").toString();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    static void fillAndSend(MainActivity activity, String email, String phone) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        // The fields are set directly, so this exercises the send handler on whatever text they
        // now hold.
        activity.findViewById(R.id.send).performClick();
    }

    static int image(MainActivity activity) {
        // getCreatedFromResId gives the drawable resource that was set, compared with ic_smile and
        // ic_smile_sad.
        return shadowOf(((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    // Sends, and returns the query of the request the server got.
    HttpUrl send(MainActivity activity, String email, String phone) throws Exception {
        View button = activity.findViewById(R.id.send);
        // An empty MockResponse replies with status 200 and no body, which the form shows as
        // success.
        server.enqueue(new MockResponse());
        fillAndSend(activity, email, phone);
        // Checked before the request is taken: the button stays disabled while the send is in
        // flight.
        assertFalse(button.isEnabled());
        // takeRequest waits up to five seconds for the request the form made.
        HttpUrl url = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertTrue(waitForResult(activity) instanceof AllertFragment);
        // Once the result is shown the button is enabled again, so another send is possible.
        assertTrue(button.isEnabled());
        return url;
    }

    @Test
    public void emptyEmailShowsDialogThenOkReplyShowsSuccess() throws Exception {
        MainActivity activity = start();
        fillAndSend(activity, "", "");
        // An empty e-mail stops the send before any request: a dialog shows and the server count
        // stays 0.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, server.getRequestCount());

        HttpUrl url = send(activity, "user@mail.ru", "");
        assertEquals("/mail/send.php", url.encodedPath());
        assertEquals("user@mail.ru", url.queryParameter("from"));
        // The exact strings pin down the subject and message layout; the empty phone, site,
        // problem and task parts each appear as ' - '.
        assertEquals("Запрос на помощь. по сайту - user@mail.ru", url.queryParameter("tema"));
        assertEquals("Запрос от: user@mail.ru\nКонтактный телефон:  - \nСайт:  - \nПроблемы:  - \n"
                + "Сделать:  - \nДополнительные данные:", url.queryParameter("message"));
        assertEquals(R.drawable.ic_smile, image(activity));
        assertTrue(text(activity, R.id.allert).startsWith("Запрос успешно отправлен."));
    }

    @Test
    public void pickedSiteIsShownAndSent() throws Exception {
        MainActivity activity = start();
        // Added after start, so the saved user still has no site and the form starts without one;
        // the picker then lists this one row.
        MainActivity.db.addContact(new Site(0, "shop.ru"));
        activity.findViewById(R.id.sites).performClick();
        // pick checks the start mode is START_FOR_RESULT, and tapping the row must finish the
        // picker.
        assertTrue(SitesTest.pick(activity, 0, SitesActivity.START_FOR_RESULT).isFinishing());
        assertEquals("shop.ru", text(activity, R.id.site_name));
        // After a pick the site name is drawn in the link colour.
        assertEquals(activity.getResources().getColor(R.color.colorLink),
                ((TextView) activity.findViewById(R.id.site_name)).getCurrentTextColor());
        assertTrue(send(activity, "user@mail.ru", "").queryParameter("message").contains("\nСайт: shop.ru\n"));
    }

    @Test
    public void checkedProblemAndTaskAreShownAndSent() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.whatToDo).performClick();
        // Robolectric does not run started activities, so the picker is built from this intent and
        // its result handed back later by hand.
        Intent request = shadowOf(activity).getNextStartedActivity();
        WhatToDoActivity picker = Robolectric.buildActivity(WhatToDoActivity.class, request).setup().get();
        assertEquals("Сделать", ((TabLayout) picker.findViewById(R.id.tabs)).getTabAt(1).getText());
        ViewPager pager = (ViewPager) picker.findViewById(R.id.pager);
        String[] checked = new String[2];
        int listed = 0;
        for (int tab = 0; tab < 2; tab++) {
            // The pager's children are the two tab lists in order; each adapter must hold only
            // entries whose fk equals the tab index.
            ListView list = (ListView) pager.getChildAt(tab);
            TabListAdapter adapter = (TabListAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                assertEquals(tab, adapter.getItem(i).getFk());
            }
            listed += adapter.getCount();
            // Row 1 of each tab is checked, and its name kept to compare with the form and the
            // message.
            checked[tab] = adapter.getItem(1).getName();
            adapter.getView(1, null, list).findViewById(R.id.checkBox).performClick();
        }
        // Together the tabs list every entry in data, so none is left out of both.
        assertEquals(WhatToDoActivity.data.size(), listed);
        picker.findViewById(R.id.done).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The form joins the checked problem and task with a comma and a space.
        assertEquals(checked[0] + ", " + checked[1], text(activity, R.id.textView2));
        assertTrue(send(activity, "user@mail.ru", "").queryParameter("message")
                .contains("\nПроблемы: " + checked[0] + "\nСделать: " + checked[1] + "\n"));
    }

    @Test
    public void listWithSecondKeyShowsOnlyItsFirstKey() {
        // Replaces the shared list with a task before a problem; the adapter built for tab 0 keeps
        // only the fk 0 entry, so the count is 1 and item 0 is the problem even though it was
        // second.
        WhatToDoActivity.data = Arrays.asList(new Problem(1, 0, "task"), new Problem(0, 0, "problem"));
        TabListAdapter adapter = new TabListAdapter(RuntimeEnvironment.getApplication(), 0, 0);
        assertEquals(1, adapter.getCount());
        assertEquals("problem", adapter.getItem(0).getName());
    }

    @Test
    public void savedSettingsFillTheNextFormAndAreSent() throws Exception {
        MainActivity activity = start();
        MainActivity.db.addContact(new Site(0, "shop.ru"));
        // Settings takes the same container, so the form's views are gone until action_new.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        shown(activity);
        ((EditText) activity.findViewById(R.id.user_email)).setText("user@mail.ru");
        ((EditText) activity.findViewById(R.id.user_phone)).setText("+7 900");
        activity.findViewById(R.id.user_site).performClick();
        // Settings starts the picker with START_FOR_RESULT_SETINGS, and the result goes through
        // the fragment's onActivityResult.
        SitesTest.pick(activity, 0, SitesActivity.START_FOR_RESULT_SETINGS);
        // Only save writes the user; action_new then builds a form from getUser.
        activity.findViewById(R.id.save).performClick();

        shadowOf(activity).clickMenuItem(R.id.action_new);
        shown(activity);
        assertEquals("user@mail.ru", text(activity, R.id.email));
        assertEquals("+7 900", text(activity, R.id.phone));
        assertEquals("shop.ru", text(activity, R.id.site_name));
        // Sends the prefilled values back unchanged, so the request carries what the form was
        // filled with.
        HttpUrl url = send(activity, text(activity, R.id.email), text(activity, R.id.phone));
        assertEquals("user@mail.ru", url.queryParameter("from"));
        assertTrue(url.queryParameter("message").contains("\nКонтактный телефон: +7 900\nСайт: shop.ru\n"));
    }

    @Test
    public void errorStatusOrNoReplyShowsFailure() throws Exception {
        MainActivity activity = start();
        // A 500 reply counts as failure and shows the sad image.
        server.enqueue(new MockResponse().setResponseCode(500));
        fillAndSend(activity, "user@mail.ru", "");
        assertTrue(waitForResult(activity) instanceof AllertFragment);
        assertEquals(R.drawable.ic_smile_sad, image(activity));

        shadowOf(activity).clickMenuItem(R.id.action_new);
        shown(activity);
        // With the server shut down the request cannot connect, which must also end in the failure
        // alert.
        server.shutdown();
        fillAndSend(activity, "user@mail.ru", "+7 900");
        assertTrue(waitForResult(activity) instanceof AllertFragment);
        assertEquals(R.drawable.ic_smile_sad, image(activity));
        assertTrue(text(activity, R.id.allert).startsWith("Не удалось отправить запрос."));
    }

    @Test
    public void leavingTheScreenWhileSendingStillShowsTheResult() throws Exception {
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        server.enqueue(new MockResponse());
        fillAndSend(left.get(), "user@mail.ru", "");
        // Pauses, saves state and stops before the reply arrives; the alert must still be shown on
        // this activity after onSaveInstanceState, when fragment commits are restricted.
        left.pause().saveInstanceState(new Bundle()).stop();
        assertTrue(waitForResult(left.get()) instanceof AllertFragment);
    }
}
