/*
 * Robolectric tests of the driver session: QR login, session restore, account disabling, the
 * update notice, location-permission reports, logout, token refresh and queued break events. The
 * class overrides user() with null, and each test that needs a session calls Backend.logIn itself.
 * Checks go through server.received(name), the list of requests the server got for one endpoint,
 * each with its query. They also go through server.world(), the JSON the server answers from,
 * which tests change partway through to alter later answers.
 */
package com.prilano.traxdrive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.prilano.traxdrive2.activities.QRLoginActivity;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.main_login.UserIdLoginActivity;
import com.prilano.traxdrive2.main_login.WelcomeActivity;
import com.prilano.traxdrive2.ui.routes.RoutesActivity;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Globals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class SessionTest extends BackendTest {

    @Override
    protected String user() {
        return null;
    }

    /**
     * Grants the camera first, then hands handleResult a decoded QR result directly, as the
     * scanner would after reading a code; the raw bytes and result points stay null.
     */
    private QRLoginActivity scan(String code) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        QRLoginActivity activity = Robolectric.buildActivity(QRLoginActivity.class).setup().get();
        activity.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        return activity;
    }

    @Test
    public void scanningARouteCodeLogsInAndHomeShowsThatRoute() {
        QRLoginActivity activity = scan("QR-ROUTE-100");
        Backend.started(activity, RoutesActivity.class);
        // QR-ROUTE-100 stores route id 100, which the later driverRoutes request carries back as
        // the query string "100".
        assertEquals(100, Globals.getShipRouteData(app).shipRouteId);
        Intent home = new Intent(app, RoutesActivity.class).putExtra("src", "QRLoginActivity");
        RoutesActivity routes = Robolectric.buildActivity(RoutesActivity.class, home).setup().get();
        Backend.await(() -> Backend.texts(routes).contains("Main Street Garage"));
        assertEquals("100", server.received("driverRoutes").get(0).getAsJsonObject("query").get("shipRouteId").getAsString());
    }

    @Test
    public void anUnassignedRouteShowsTheServersMessage() {
        scan("QR-ROUTE-200");
        // Route 200 yields the server's refusal in a dialog and leaves no stored user data.
        Backend.await(() -> Backend.dialogTexts().contains("This route is not assigned to a driver."));
        assertNull(CommonUtils.getUserData(app));
    }

    @Test
    public void reopeningWithASessionGoesHomeAndADisabledAccountIsLoggedOut() {
        Backend.logIn(server, "driver", "secret");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Backend.started(welcome, RoutesActivity.class);

        // Disables the world's first user only after the first launch, so only the second launch
        // sees it; that launch clears the user data and sets SharedManager.isLoggedOut.
        server.world().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("enabled", false);
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Backend.await(() -> CommonUtils.getUserData(app) == null);
        assertTrue(com.prilano.traxdrive2.utilities.SharedManager.isLoggedOut);
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateNotice() {
        Backend.logIn(server, "driver", "secret");
        server.world().addProperty("appVersion", "3.03.00");
        ((TimerApplication) app).wasInBackground = true;
        Robolectric.buildActivity(RoutesActivity.class).setup();
        Backend.await(() -> Backend.dialogTexts().contains("New Update Available"));
    }

    @Test
    public void theLocationQuestionSurvivesARotationAndAnAnswerClosesIt() {
        Backend.logIn(server, "driver", "secret");
        Intent home = new Intent(app, RoutesActivity.class).putExtra("src", "UserIdLoginActivity");
        org.robolectric.android.controller.ActivityController<RoutesActivity> routes = Robolectric.buildActivity(RoutesActivity.class, home).setup();
        // recreate() destroys and rebuilds the activity as a rotation does, so the btnNo found
        // afterwards belongs to the new instance. After the click, btnNo leaves the hierarchy and
        // findViewById gives null.
        routes.recreate();
        routes.get().findViewById(R.id.btnNo).performClick();
        Backend.await(() -> routes.get().findViewById(R.id.btnNo) == null);
    }

    @Test
    public void declinedLocationIsReportedOnceAsDenied() throws Exception {
        Backend.logIn(server, "driver", "secret");
        Intent home = new Intent(app, RoutesActivity.class).putExtra("src", "UserIdLoginActivity");
        RoutesActivity routes = Robolectric.buildActivity(RoutesActivity.class, home).setup().get();
        View no = routes.findViewById(R.id.btnNo);
        assertNotNull("the app asks for location", no);
        no.performClick();
        Backend.await(() -> !server.received("updateLocationPermission").isEmpty());
        // The No answer is reported as DENIED in the first updateLocationPermission query.
        assertEquals("DENIED", server.received("updateLocationPermission").get(0).getAsJsonObject("query").get("locationPermission").getAsString());
        // The test expects this direct call to send one more report, and the next call, with
        // nothing changed, to send none.
        routes.updateLocationPermissionIfChanged();
        Backend.await(() -> server.received("updateLocationPermission").size() == 2);
        routes.updateLocationPermissionIfChanged();
        // The sleep, plus an await on a condition that is already true, gives a late third report
        // time to arrive before the count.
        Thread.sleep(500);
        Backend.await(() -> true);
        assertEquals("an unchanged status is not sent again", 2, server.received("updateLocationPermission").size());
    }

    @Test
    public void logOutQueuesOffDutyAndReturnsToTheLoginScreen() {
        Backend.logIn(server, "driver", "secret");
        Intent home = new Intent(app, RoutesActivity.class).putExtra("src", "UserIdLoginActivity");
        RoutesActivity routes = Robolectric.buildActivity(RoutesActivity.class, home).setup().get();
        // A RoboMenuItem carrying the logout id plays the tap on the drawer's logout entry.
        MenuItem logout = new RoboMenuItem(R.id.nav_logout);
        routes.onNavigationItemSelected(logout);
        Backend.await(() -> CommonUtils.getUserData(app) == null);
        Backend.await(() -> server.received("updateOnDuty2").size() == 2);
        // Two updateOnDuty2 requests are expected; the second, at index 1, carries onDuty false.
        assertEquals("false", server.received("updateOnDuty2").get(1).getAsJsonObject("query").get("onDuty").getAsString());
        Backend.started(routes, UserIdLoginActivity.class);
    }

    @Test
    public void anExpiredTokenIsRefreshedBeforeTheNextUploadAndALaterLoginIsUsed() {
        Backend.logIn(server, "driver", "secret");
        // Two logins in a row; the token stored for driver 7 must match the one from the later
        // login held in user data.
        Backend.logIn(server, "driver", "secret");
        String stored = AppDatabase.getDatabase(app).authDAO().findByDriverId(7).accessToken;
        assertEquals(CommonUtils.getUserData(app).access_token, stored);
        server.expireAccessTokens();
        // access_token requests are counted before home opens, so the assert below sees the
        // refresh that the rejected token forced.
        int refreshes = server.received("access_token").size();
        Intent home = new Intent(app, RoutesActivity.class).putExtra("src", "UserIdLoginActivity");
        RoutesActivity routes = Robolectric.buildActivity(RoutesActivity.class, home).setup().get();
        Backend.await(() -> Backend.texts(routes).contains("Main Street Garage"));
        assertTrue(server.received("access_token").size() > refreshes);
        assertNotEquals(stored, AppDatabase.getDatabase(app).authDAO().findByDriverId(7).accessToken);
    }

    @Test
    public void queuedEventsWaitBehindAFailureAndAFinal401SignsOut() {
        Backend.logIn(server, "driver", "secret");
        server.revokeTokens();
        com.prilano.traxdrive2.database.repositories.RoutesRepository repository =
                new com.prilano.traxdrive2.database.repositories.RoutesRepository(AppDatabase.getDatabase(app));
        // Both break events go into the local queue. With the tokens revoked, neither reaches
        // startRouteBreak, and the count of 2 shows the stop event waits behind the unsent start.
        repository.createStartBreakEvent(app, 7, "Lunch", "", 1);
        repository.createStopBreakEvent(app);
        Backend.await(() -> AppDatabase.getDatabase(app).getDeliveryEventDao().countEvents() == 2);
        assertTrue(server.received("startRouteBreak").isEmpty());
        // Opening the chat screen meets the final 401, which signs out and starts WelcomeActivity.
        Activity chat = Robolectric.buildActivity(com.prilano.traxdrive2.activities.ChatContactsActivity.class).setup().get();
        Backend.await(() -> CommonUtils.getUserData(app) == null);
        Backend.started(chat, WelcomeActivity.class);

        Backend.logIn(server, "driver", "secret");
        // After a fresh login, one upload pass sends each queued event once and empties the queue.
        assertTrue(com.prilano.traxdrive2.jobs.DeliveryUploadWorker.doUploadDelivery(app, false));
        assertEquals(1, server.received("startRouteBreak").size());
        assertEquals(1, server.received("updateRouteBreak2").size());
        assertEquals(0, AppDatabase.getDatabase(app).getDeliveryEventDao().countEvents());
    }
}
