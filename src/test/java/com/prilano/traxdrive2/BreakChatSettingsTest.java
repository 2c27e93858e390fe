/*
 * Drives the break, chat, settings and developer screens through Robolectric against the test
 * server that BackendTest starts with the driver logged in. It checks both what the screens show
 * and the requests the server recorded. Each test builds its activities directly and hands results
 * back between them through Backend helpers. Backend.await waits for work that finishes off the
 * main thread. Requests are read back by endpoint name from server.received, whose JSON holds the
 * query, form or body the app sent.
 */
package com.prilano.traxdrive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.prilano.traxdrive2.activities.ChatContactsActivity;
import com.prilano.traxdrive2.activities.ChatLogActivity;
import com.prilano.traxdrive2.activities.SettingsActivity;
import com.prilano.traxdrive2.activities.StartBreakActivity;
import com.prilano.traxdrive2.activities.StopBreakActivity;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.DeliveryImage;
import com.prilano.traxdrive2.main_login.WelcomeActivity;
import com.prilano.traxdrive2.ui.developer.DeveloperActivity;
import com.prilano.traxdrive2.ui.routes.RoutesActivity;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SlideButton;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BreakChatSettingsTest extends BackendTest {

    /**
     * Plays a full swipe across the slide button at half its height: a down near the left edge, a
     * move to the middle, a move to the right edge and an up there, each event 50 ms after the one
     * before.
     */
    private static void slideToEnd(StopBreakActivity timer) {
        SlideButton slider = timer.findViewById(R.id.btnSlideToEnd);
        long now = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
    }

    @Test
    public void takeALunchBreakAndEndItBySliding() {
        StartBreakActivity start = Robolectric.buildActivity(StartBreakActivity.class).setup().get();
        start.findViewById(R.id.btn_choose_reason).performClick();
        Backend.clickDialogButton("Start Break");
        // The break type travels as a JSON string in the query's data field, so that string is
        // parsed a second time before breakType is read.
        Backend.await(() -> !server.received("startRouteBreak").isEmpty());
        assertEquals(1, com.google.gson.JsonParser.parseString(server.received("startRouteBreak").get(0).getAsJsonObject("query").get("data").getAsString())
                .getAsJsonObject().get("breakType").getAsInt());
        StopBreakActivity timer = Backend.startedForResult(start, StopBreakActivity.class);
        slideToEnd(timer);
        assertTrue(timer.isFinishing());
        // Hands the finished timer's result back to the break screen, which is what sends
        // updateRouteBreak2; the stored start time must be cleared afterwards.
        Backend.returnResult(start, timer);
        Backend.await(() -> !server.received("updateRouteBreak2").isEmpty());
        assertEquals(null, Globals.getStartBreakTime(app));
    }

    @Test
    public void anEndedBreakStopsItsClock() {
        // Live threads before the timer screen exists, so the difference after setup holds only
        // threads it created.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        org.robolectric.android.controller.ActivityController<StopBreakActivity> timer = Robolectric.buildActivity(StopBreakActivity.class).setup();
        java.util.List<Thread> clocks = new java.util.ArrayList<>(Thread.getAllStackTraces().keySet());
        clocks.removeAll(before);
        // Keeps just the threads whose stack mentions CountDownRunner; exactly one clock is
        // expected for one timer screen.
        clocks.removeIf(thread -> !java.util.Arrays.toString(thread.getStackTrace()).contains("CountDownRunner"));
        assertEquals(1, clocks.size());
        slideToEnd(timer.get());
        // Runs the rest of the lifecycle so the screen is destroyed; every clock thread found
        // above must then end on its own.
        timer.pause().stop().destroy();
        Backend.await(() -> clocks.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void aBreakStillRunningAtReopenShowsItsTimeAndItsEndIsRecorded() {
        // A start time 125 000 ms ago is two minutes and five seconds, so the timer should read "2
        // min".
        Globals.setStartBreakTime(app, String.valueOf(System.currentTimeMillis() - 125_000));
        // With a break start time stored, the routes screen opens the timer for a result by
        // itself, which startedForResult then picks up.
        RoutesActivity home = Robolectric.buildActivity(RoutesActivity.class).setup().get();
        StopBreakActivity timer = Backend.startedForResult(home, StopBreakActivity.class);
        Backend.await(() -> Backend.texts(timer).contains("2 min"));
        slideToEnd(timer);
        Backend.returnResult(home, timer);
        Backend.await(() -> !server.received("updateRouteBreak2").isEmpty());
    }

    @Test
    public void contactsThatCannotBeFetchedSaySoAndStopLoading() {
        // Stopping the server first makes the contacts request fail on its first try.
        server.stop();
        Robolectric.buildActivity(ChatContactsActivity.class).setup();
        Backend.await(() -> "Please check your internet connection".equals(Backend.toastText()));
        // The loading dialog must be gone once the failure is reported.
        assertFalse(Backend.dialogTexts().contains("Please wait..."));
    }

    @Test
    public void chatWithDispatch() {
        ChatContactsActivity contacts = Robolectric.buildActivity(ChatContactsActivity.class).setup().get();
        Backend.await(() -> Backend.texts(contacts).contains("Good morning, route 100 is loaded."));
        assertTrue(Backend.texts(contacts).contains("Dispatch"));
        // The bullet marks the dispatch conversation as unread.
        assertTrue("unread mark", Backend.texts(contacts).contains("•"));
        Backend.row(contacts.findViewById(R.id.dialogsList), 0).performClick();
        Intent open = Backend.started(contacts, ChatLogActivity.class);
        ChatLogActivity log = Robolectric.buildActivity(ChatLogActivity.class, open).setup().get();
        Backend.await(() -> Backend.texts(log).contains("Good morning, route 100 is loaded."));
        // The input bar holds the text field as its first child and the send control as its
        // second.
        LinearLayout input = log.findViewById(R.id.input);
        ((EditText) input.getChildAt(0)).setText("On my way");
        Backend.touch(input.getChildAt(1));
        Backend.await(() -> !server.received("pushMessage_2").isEmpty());
        assertEquals("On my way", server.received("pushMessage_2").get(0).getAsJsonObject("form").get("message").getAsString());
        assertTrue(Backend.texts(log).contains("On my way"));
        RecyclerView messages = log.findViewById(R.id.messagesList);
        // A second touch on send straight after the first must not add another message to the
        // list.
        int shown = messages.getAdapter().getItemCount();
        Backend.touch(input.getChildAt(1));
        assertEquals(shown, messages.getAdapter().getItemCount());

        // With the tokens revoked the next send cannot be authorised, and the message must be
        // shown as "Not sent".
        server.revokeTokens();
        ((EditText) input.getChildAt(0)).setText("Are you there?");
        Backend.touch(input.getChildAt(1));
        Backend.await(() -> Backend.texts(log).contains("Not sent"));
    }

    /**
     * Opens the settings screen and returns its first fragment once the fragment manager has
     * attached one, cast to the preference fragment the tests read.
     */
    private PreferenceFragmentCompat settings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Backend.await(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void theConnectionChoiceIsStoredAndShowsPendingImages() {
        // One image row waiting for upload, so the connection summary should count one pending
        // image.
        AppDatabase.getDatabase(app).getDeliveryImageDao().insert(new DeliveryImage(1000, "PHO", "/tmp/none.png", 1, 10, "NONE", 7));
        PreferenceFragmentCompat fragment = settings();
        ListPreference connection = fragment.findPreference("connectionPref");
        Backend.await(() -> String.valueOf(connection.getSummary()).contains("(1 Images Pending)"));
        // callChangeListener returns true only when the listener accepts "2", which must then be
        // stored as the connection preference.
        assertTrue(connection.callChangeListener("2"));
        assertEquals(2, (int) Globals.getConnectionPref(app));
        assertTrue(String.valueOf(connection.getSummary()).startsWith("Upload everything over Wi-Fi only"));
    }

    @Test
    public void settingsShowTheUserAndVersionAndOpenLicencesAndTheAppsSystemPage() {
        PreferenceFragmentCompat fragment = settings();
        Preference user = fragment.findPreference("userPref");
        assertEquals("driver", user.getSummary());
        assertEquals("3.02.04", fragment.findPreference("versionPref").getSummary());
        // The licence entry starts OssLicensesMenuActivity from the hosting activity; the menu is
        // then built separately so its list can be read.
        fragment.findPreference("licensePref").performClick();
        Activity host = fragment.requireActivity();
        Backend.started(host, OssLicensesMenuActivity.class);
        Activity licences = Robolectric.buildActivity(OssLicensesMenuActivity.class).setup().get();
        assertTrue(Backend.texts(licences).contains("Retrofit - Apache License 2.0"));
        // The location entry opens the system's details page for the app.
        fragment.findPreference("locationPref").performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
    }

    @Test
    public void sevenTapsOnTheVersionOpenTheDeveloperDiagnostics() {
        ((TimerApplication) app).addDebugMessage("diagnostic line");
        // The welcome screen is only created and started, which is enough for the version footer
        // to take clicks.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).create().start().get();
        // Seven clicks on the version footer are what start DeveloperActivity.
        for (int i = 0; i < 7; i++)
            welcome.findViewById(R.id.tvVersionFooter).performClick();
        Intent developer = Backend.started(welcome, DeveloperActivity.class);
        DeveloperActivity screen = Robolectric.buildActivity(DeveloperActivity.class, developer).setup().get();
        Backend.await(() -> Backend.texts(screen).contains("diagnostic line"));
        assertTrue(Backend.texts(screen), Backend.texts(screen).contains("Num Geofences: "));
    }
}
