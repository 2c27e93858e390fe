/*
 * Robolectric tests of the routes home screen, run against the server BackendTest holds as server.
 * Each test opens RoutesActivity through openRoutes, waits with Backend.await for a known stop
 * name, then checks the screen texts or a toast. One test edits the server's world JSON before
 * opening, so the first load already serves the change.
 */
package com.prilano.traxdrive2;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prilano.traxdrive2.ui.routes.RoutesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RoutesTest extends BackendTest {

    private RoutesActivity openRoutes() {
        // Arrives as if from the user-id login, with the same src extra that SessionTest passes;
        // setup() runs the activity from create through resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoutesActivity.class).putExtra("src", "UserIdLoginActivity");
        return Robolectric.buildActivity(RoutesActivity.class, intent).setup().get();
    }

    @Test
    public void homeListsTheDriversRoutesAndStops() {
        RoutesActivity activity = openRoutes();
        Backend.await(() -> Backend.texts(activity).contains("Main Street Garage"));
        String texts = Backend.texts(activity);
        assertTrue(texts, texts.contains("North Route"));
        assertTrue(texts, texts.contains("Oak Avenue Repairs"));
    }

    @Test
    public void anInvoiceWithoutALabelListStillLoads() {
        // Takes the first route type, its first route, and that route's second stop.
        com.google.gson.JsonObject stop = server.world().getAsJsonArray("routeTypes").get(0).getAsJsonObject().getAsJsonArray("routes").get(0)
                .getAsJsonObject().getAsJsonArray("stops").get(1).getAsJsonObject();
        stop.addProperty("name", "Oak Avenue Body Shop");
        // The test passes once the renamed stop shows, so loading must go on when the first
        // invoice has no printLabels.
        stop.getAsJsonArray("invoices").get(0).getAsJsonObject().remove("printLabels");
        RoutesActivity activity = openRoutes();
        Backend.await(() -> Backend.texts(activity).contains("Oak Avenue Body Shop"));
    }

    @Test
    public void pullToRefreshWithoutAUsableNetworkSaysSo() throws Exception {
        RoutesActivity activity = openRoutes();
        Backend.await(() -> Backend.texts(activity).contains("Main Street Garage"));
        // Off Wi-Fi with the mobile-data switch off (the host has none to read) the app is offline.
        Backend.onMobileData();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // mListener is private; reading it lets the test call the same refresh handler a swipe
        // gesture would.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Backend.await(() -> Backend.toastText() != null && Backend.toastText().startsWith("Unable to retrieve data from the network."));
    }
}
