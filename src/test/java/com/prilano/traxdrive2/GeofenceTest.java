/*
 * Checks the app's geofence reporting end to end against the test server, feeding GPS fixes
 * through Backend.fixAt and waiting for each entry or exit call the server records. Login happens
 * only after the fence delays are set to zero. The first half walks in and out of the fences
 * behind geoEntryShipVendor, geoExitShipVendor and geoEntryWarehouse, then stands still and moves
 * off. The second half starts the first route from the routes screen and checks that entering and
 * leaving a stop's fence is reported with that stop's id and leaves an exitDate in the server's
 * world.
 */
package com.prilano.traxdrive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilano.traxdrive2.ui.routes.RoutesActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GeofenceTest extends BackendTest {

    /**
     * No user is named here, because logInOnDuty logs in itself after editing the fence config.
     */
    @Override
    protected String user() {
        return null;
    }

    @Before
    public void logInOnDuty() throws Exception {
        // The fences take real time; this world triggers them at once.
        com.google.gson.JsonObject fences = server.world().getAsJsonObject("onDutyConfig").getAsJsonObject("geofenceConfig");
        fences.addProperty("entryDelaySecs", 0);
        fences.addProperty("stationaryMins", 0);
        // Login comes after the edits, so the on-duty config the app receives already holds the
        // zero values.
        Backend.logIn(server, "driver", "secret");
    }

    /** The device's fixes: one every ten seconds at a place for a while. */
    private void stayAt(double latitude, double longitude, int seconds) throws InterruptedException {
        // The loop runs for t = 0, 10, ... up to seconds, so 0 sends one fix, 20 sends three and
        // 60 sends seven.
        for (int t = 0; t <= seconds; t += 10) {
            Thread.sleep(2);
            Backend.fixAt(latitude, longitude);
        }
    }

    @Test
    public void placesStopsAndStandingStillEachReachTheServer() throws Exception {
        // Each step waits until the server records its call before sending the next fixes, so the
        // calls are checked in this order.
        stayAt(39.7800, -89.6500, 0);
        Backend.await(() -> !server.received("geoEntryShipVendor").isEmpty());
        stayAt(39.7500, -89.6000, 0);
        Backend.await(() -> !server.received("geoExitShipVendor").isEmpty());
        stayAt(39.8000, -89.7000, 0);
        Backend.await(() -> !server.received("geoEntryWarehouse").isEmpty());
        // Seven fixes at one point are meant to raise the stationary entry, and three fixes
        // elsewhere are meant to end it.
        stayAt(39.7000, -89.5000, 60);
        Backend.await(() -> !server.received("geoEntryStationary").isEmpty());
        stayAt(39.6000, -89.4000, 20);
        Backend.await(() -> !server.received("geoExitStationary").isEmpty());

        // Stop fences are exercised only after the first route is started from the list and the
        // screen shows its finish button.
        RoutesActivity home = Robolectric.buildActivity(RoutesActivity.class).setup().get();
        Backend.await(() -> Backend.texts(home).contains("Main Street Garage"));
        Backend.row(home.findViewById(R.id.rvStops), 0).findViewById(R.id.btnStartRoute).performClick();
        Backend.await(() -> !server.received("startRoute_3").isEmpty());
        Backend.await(() -> Backend.texts(home).contains("Finish Route"));
        stayAt(39.7817, -89.6501, 0);
        Backend.await(() -> !server.received("geoEntryStop3").isEmpty());
        // The entry must carry stop id 1000, the stop whose fence this fix enters.
        assertEquals(1000, server.received("geoEntryStop3").get(0).getAsJsonObject("body").get("stopId").getAsInt());
        stayAt(39.7500, -89.6000, 20);
        Backend.await(() -> !server.received("geoExitStop3").isEmpty());
        // Leaving the stop fence must have stored an exitDate somewhere in the server's world.
        assertTrue(server.world().toString().contains("\"exitDate\""));
    }
}
