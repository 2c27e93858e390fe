/*
 * Drives the login screen against the test server. A good password must store the driver's user
 * data and auth row, report on duty and open the routes screen. A wrong password must show the
 * app's toast and store nothing. A third case removes the fence config before login and checks
 * that LocationService still starts and that a route can be started and then finished through its
 * confirm dialog. Results arrive asynchronously, so every check waits through Backend.await.
 */
package com.prilano.traxdrive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.main_login.UserIdLoginActivity;
import com.prilano.traxdrive2.services.LocationService;
import com.prilano.traxdrive2.ui.routes.RoutesActivity;
import com.prilano.traxdrive2.utilities.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends BackendTest {

    @Override
    protected String user() {
        return null;
    }

    /**
     * Builds a fresh activity, fills the id and password fields and taps login. It returns right
     * away, so callers wait on the server or on a toast.
     */
    private UserIdLoginActivity logIn(String user, String password) {
        UserIdLoginActivity activity = Robolectric.buildActivity(UserIdLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUserId)).setText(user);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void loginStoresTheUserReportsOnDutyAndOpensTheRoutes() {
        UserIdLoginActivity activity = logIn("driver", "secret");
        Backend.await(() -> !server.received("updateOnDuty2").isEmpty());
        Backend.started(activity, RoutesActivity.class);
        // The stored user data and the auth row must both carry driver id 7.
        assertEquals(7, CommonUtils.getUserData(activity).driverId);
        assertNotNull(AppDatabase.getDatabase(activity).authDAO().findByDriverId(7));
        // The on-duty report sent at login must carry onDuty true.
        assertEquals("true", server.received("updateOnDuty2").get(0).getAsJsonObject("query").get("onDuty").getAsString());
    }

    @Test
    public void withoutFencesTrackingStartsAndARouteStillFinishes() {
        // Dropping geofenceConfig before login gives the app an on-duty config with no fences.
        server.world().getAsJsonObject("onDutyConfig").remove("geofenceConfig");
        Backend.logIn(server, "driver", "secret");
        Backend.await(() -> shadowOf(app).getAllStartedServices().stream()
                .anyMatch(intent -> intent.getComponent().getClassName().equals(LocationService.class.getName())));
        RoutesActivity home = Robolectric.buildActivity(RoutesActivity.class).setup().get();
        Backend.await(() -> Backend.texts(home).contains("Main Street Garage"));
        Backend.row(home.findViewById(R.id.rvStops), 0).findViewById(R.id.btnStartRoute).performClick();
        Backend.await(() -> Backend.texts(home).contains("Finish Route"));
        Backend.row(home.findViewById(R.id.rvStops), 0).findViewById(R.id.btnFinishRoute).performClick();
        // Finishing asks for confirmation first, and only the Yes button leads to finishRoute_3.
        Backend.await(() -> Backend.dialogTexts().contains("finish the route"));
        Backend.clickDialogButton("Yes");
        Backend.await(() -> !server.received("finishRoute_3").isEmpty());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheAppsMessage() {
        UserIdLoginActivity activity = logIn("driver", "wrong");
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Login failed", Backend.toastText());
        // A refused login must leave no user data stored.
        assertNull(CommonUtils.getUserData(activity));
    }
}
