/*
 * Covers push handling and startup work. Before each test, the messaging service is found through
 * the package manager and created. The push helper builds a RemoteMessage from key-value pairs and
 * hands it straight to onMessageReceived. The tests check that a new token rides on the next
 * on-duty report, and that route-change and chat pushes post notifications whose saved tap intents
 * refresh the routes or open the chat. They also check that debug and flush pushes run their
 * uploads, with images held back on mobile data under the Wi-Fi preference, and that startup
 * migration and a logged-out upload clear old data.
 */
package com.prilano.traxdrive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prilano.traxdrive2.activities.ChatLogActivity;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.DeliveryImage;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.StopBreakEvent;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.jobs.DeliveryUploadWorker;
import com.prilano.traxdrive2.models.ChatContactData;
import com.prilano.traxdrive2.ui.routes.RoutesActivity;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SharedManager;
import com.prilano.traxdrive2.utilities.SharedPrefHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;

public class PushAndStartupTest extends BackendTest {
    /**
     * Created in startMessagingService and used by push, so each test gets its own instance.
     */
    private FirebaseMessagingService messaging;

    /** The host hands push messages to the service that the manifest gives MESSAGING_EVENT. */
    @Before
    public void startMessagingService() throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Resolving by the MESSAGING_EVENT action tests whichever service class the manifest
        // registers for it.
        String name = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        messaging = (FirebaseMessagingService) Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
    }

    /**
     * Arguments must come in key, value pairs, read two at a time into the message data.
     */
    private void push(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("123456789012@fcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2)
            message.addData(keyValues[i], keyValues[i + 1]);
        messaging.onMessageReceived(message.build());
    }

    @Test
    public void aNewTokenGoesWithTheNextOnDutyReport() {
        messaging.onNewToken("token-from-push-service");
        // A second on-duty report is made here, after the token arrived, and the test then reads
        // that second report.
        new RoutesRepository(AppDatabase.getDatabase(app)).createOnDutyEvent((TimerApplication) app, 7, true, new RoutesRepository.RequestStatus() {
            @Override
            public void onFinish() {
            }
        });
        Backend.await(() -> server.received("updateOnDuty2").size() == 2);
        assertEquals("token-from-push-service", server.received("updateOnDuty2").get(1).getAsJsonObject("query").get("firebaseToken").getAsString());
    }

    @Test
    public void aRouteChangeNotifiesAndItsTapRefreshesTheRoutes() {
        push("data", "{\"notificationType\":\"route-modified\",\"routeId\":100}");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only one notification is expected, so index 0 is the one this push posted.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("TraxDrive Route Changes", shadowOf(shown).getContentTitle().toString());
        // The saved intent is what a tap on the notification would fire.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // Counting the downloads first lets the wait look for at least two new driverRoutes calls
        // after the screen opens with the tap intent.
        int downloads = server.received("driverRoutes").size();
        Robolectric.buildActivity(RoutesActivity.class, tap).setup();
        Backend.await(() -> server.received("driverRoutes").size() >= downloads + 2);
    }

    @Test
    public void aChatMessageNotifiesMarksTheChatAndItsTapOpensTheChatOverAnOpenHome() throws Exception {
        // The home screen is open before the push, so the tap intent is launched over it.
        ActivityController<RoutesActivity> home = Robolectric.buildActivity(RoutesActivity.class).setup();
        push("notificationType", "CHAT", "notification", "{\"title\":\"Dispatch\",\"body\":\"Call me\"}",
                "messageFromId", "90", "contactName", "Dispatch", "message", "Call me", "created", "2026-12-17T08:00:00");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Dispatch", shadowOf(shown).getContentTitle().toString());
        // The chat push must also set the unread-chat flag.
        assertTrue(SharedManager.getInstance().isHasUnreadChatMessages());
        // Launching the tap intent from the open home must start ChatLogActivity for contact 90,
        // taken from messageFromId.
        Intent chat = Backend.started(Backend.launch(home, shadowOf(shown.contentIntent).getSavedIntent()), ChatLogActivity.class);
        assertEquals(90, ((ChatContactData) chat.getParcelableExtra("currentContact")).contactId);
    }

    @Test
    public void debugInfoAndFlushRequestsRunTheirUploads() throws Exception {
        push("notificationType", "debug-info");
        Backend.await(() -> !server.received("debugDriverInfo").isEmpty());

        AppDatabase db = AppDatabase.getDatabase(app);
        // A break event row plus a DeliveryEvent holding its id make one pending event for
        // flush-events to send.
        long id = db.getDeliveryEventDao().insertStopBreakEvent(new StopBreakEvent());
        db.getDeliveryEventDao().insertEvent(new DeliveryEvent(StopBreakEvent.class.getSimpleName(), new Timestamp(System.currentTimeMillis()), id, 7));
        push("notificationType", "flush-events");
        // The count is checked without waiting, so the flush must have sent its event by the time
        // onMessageReceived returns.
        assertEquals(1, server.received("updateRouteBreak2").size());

        File photo = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The image row points at the file just written, for driver 7.
        db.getDeliveryImageDao().insert(new DeliveryImage(1000, "PHO", photo.getPath(), 1, 10, "NONE", 7));
        push("notificationType", "flush-images");
        assertEquals(1, server.received("addDeliveryImage2").size());
        // A successful upload must delete the local file.
        assertFalse(photo.exists());
    }

    @Test
    public void imagesWaitForWifiWhenThePreferenceSaysSo() throws Exception {
        File photo = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        AppDatabase.getDatabase(app).getDeliveryImageDao().insert(new DeliveryImage(1000, "PHO", photo.getPath(), 1, 10, "NONE", 7));
        // The preference is stored as the ordinal of IMAGEWIFI.
        Globals.storeConnectionPref(app, com.prilano.traxdrive2.utilities.Enums.ConnectionPref.IMAGEWIFI.ordinal());
        Backend.onMobileData();
        push("notificationType", "flush-images");
        // On mobile data under this preference, the flush must send nothing. After the switch to
        // Wi-Fi, the same push sends the one image.
        assertTrue(server.received("addDeliveryImage2").isEmpty());
        Backend.onWifi();
        push("notificationType", "flush-images");
        assertEquals(1, server.received("addDeliveryImage2").size());
    }

    @Test
    public void startUpMigratesOldDataAndALoggedOutAppWithNothingPendingIsPurged() {
        // An old boolean preference that migration must turn into a connection preference of 1.
        SharedPrefHandler.saveData(app, "wifiOnlyUpload", true);
        AppDatabase db = AppDatabase.getDatabase(app);
        // Event 999 is pending before migration, and afterwards the event count must be zero.
        db.getDeliveryEventDao().insertEvent(new DeliveryEvent("CreateDeliveryEvent", new Timestamp(System.currentTimeMillis()), 999, 7));
        boolean[] done = {false};
        // The migration reports through onFinish, so a one-element array lets the callback set a
        // flag that the wait can poll.
        RoutesRepository.dataMigrationInit(app, new RoutesRepository.RequestStatus() {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        Backend.await(() -> done[0]);
        assertEquals(1, (int) Globals.getConnectionPref(app));
        assertEquals(0, db.getDeliveryEventDao().countEvents());

        Robolectric.buildActivity(RoutesActivity.class).setup();
        // Stop 1000 in the local table shows that the route download from opening the screen has
        // landed.
        Backend.await(() -> db.routeDao().getStopStatic(1000) != null);
        // With prefs cleared and nothing pending, a run of the upload worker must empty the stored
        // stops.
        SharedPrefHandler.clearSharedPrefs(app);
        DeliveryUploadWorker.doUploadDelivery(app, false);
        assertTrue(db.routeDao().debugGetStops().isEmpty());
    }
}
