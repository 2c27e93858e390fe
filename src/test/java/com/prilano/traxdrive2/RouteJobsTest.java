/*
 * Runs route jobs through the UI against the test server. Each test first logs in with a 500 m
 * finish limit and waits for the routes screen to list the first route. The tests start, edit,
 * continue and finish a route, where finishing is refused away from the warehouse and accepted at
 * it. They also toggle duty and push simulated GPS fixes through LocationService, scan labels
 * while ShadowMediaPlayer captures the sounds, reorder stops, and confirm COD cash on the cashier
 * screen, which needs a location fix before it saves. The helpers read route rows and the server's
 * route, fake a fix at the warehouse and fill in the cashier form.
 */
package com.prilano.traxdrive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.prilano.traxdrive2.activities.CashierConfirmationActivity;
import com.prilano.traxdrive2.services.LocationService;
import com.prilano.traxdrive2.ui.labelScanner.RouteLabelScannerActivity;
import com.prilano.traxdrive2.ui.routes.RoutesActivity;
import com.prilano.traxdrive2.ui.routes.RoutesAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class RouteJobsTest extends BackendTest {
    /**
     * Set up in logInAndOpenHome, this is the routes screen that every test works from.
     */
    private RoutesActivity home;

    @Override
    protected String user() {
        return null;
    }

    @Before
    public void logInAndOpenHome() throws Exception {
        // A route finishes only within 500 m of the ship vendor or a warehouse.
        server.world().getAsJsonObject("onDutyConfig").getAsJsonObject("config").addProperty("finishRouteDistanceFromWarehouse", 500);
        // The world is edited before login, so the app receives the 500 m limit with its config.
        Backend.logIn(server, "driver", "secret");
        home = Robolectric.buildActivity(RoutesActivity.class).setup().get();
        Backend.await(() -> Backend.texts(home).contains("Main Street Garage"));
    }

    private RoutesAdapter.ViewHolder routeRow(int position) {
        RecyclerView list = home.findViewById(R.id.rvStops);
        // Returns null if the row is not laid out, so callers use it only after the list has shown
        // the route.
        return (RoutesAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private JsonObject route100() {
        // Returns the first route of the first route type in the server's world, so tests can
        // check server-side state such as a finished flag.
        return server.world().getAsJsonArray("routeTypes").get(0).getAsJsonObject().getAsJsonArray("routes").get(0).getAsJsonObject();
    }

    @Test
    public void startEditContinueAndFinishARoute() {
        routeRow(0).btnStartRoute.performClick();
        Backend.await(() -> !server.received("startRoute_3").isEmpty());
        // A start from the list must be reported with shipOnly false.
        assertEquals("false", server.received("startRoute_3").get(0).getAsJsonObject("query").get("shipOnly").getAsString());
        Backend.await(() -> routeRow(0).btnFinishRoute.getVisibility() == View.VISIBLE);

        // Choosing edit route from the drawer turns the started route back to a Continue button.
        // Continuing brings back Finish Route.
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_edit_route));
        Backend.await(() -> Backend.texts(home).contains("Continue"));
        routeRow(0).btnContinueRoute.performClick();
        Backend.await(() -> Backend.texts(home).contains("Finish Route"));

        // This fix is about 30 km from the warehouse at 39.8, -89.7, far past 500 m, so the finish
        // must end in the warehouse message.
        Backend.fixAt(39.5, -89.0);
        routeRow(0).btnFinishRoute.performClick();
        Backend.await(() -> Backend.dialogTexts().contains("finish the route"));
        Backend.clickDialogButton("Yes");
        Backend.await(() -> Backend.dialogTexts().contains("back at the warehouse"));
        // Splitting on the phrase counts how often it appears, and exactly one means the message
        // is shown once.
        assertEquals(1, Backend.dialogTexts().split("back at the warehouse", -1).length - 1);
        Backend.clickDialogButton("Ok");

        // At the warehouse fix, with the shadow clock moved on two seconds, the same finish must
        // succeed with no warning and mark the route finished on the server.
        Backend.fixAt(39.8, -89.7);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        routeRow(0).btnFinishRoute.performClick();
        Backend.await(() -> Backend.dialogTexts().contains("finish the route"));
        Backend.clickDialogButton("Yes");
        Backend.await(() -> !server.received("finishRoute_3").isEmpty());
        assertFalse(Backend.dialogTexts().contains("back at the warehouse"));
        assertTrue(route100().has("finished"));
        // A finished route must drop off the list.
        Backend.await(() -> !Backend.texts(home).contains("Main Street Garage"));
    }

    @Test
    public void offDutyAndOnDutyAgainWithLocationsReachingTheServer() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        SwitchCompat duty = home.findViewById(R.id.onDutySwitch);
        tapSwitch(duty);
        // Login sent the first report, so turning duty off is the second report and turning it
        // back on is the third.
        Backend.await(() -> server.received("updateOnDuty2").size() == 2);
        assertEquals("false", server.received("updateOnDuty2").get(1).getAsJsonObject("query").get("onDuty").getAsString());

        tapSwitch(duty);
        Backend.await(() -> server.received("updateOnDuty2").size() == 3);
        Backend.await(() -> shadowOf(app).peekNextStartedService() != null);
        // Started services are dequeued until the LocationService intent turns up, skipping any
        // others started along the way.
        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && !LocationService.class.getName().equals(start.getComponent().getClassName()))
            start = shadowOf(app).getNextStartedService();
        // Robolectric only records service starts, so the service is built and started by hand
        // from that intent.
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        LocationManager locations = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Fifty fixes, each 61 seconds apart on the shadow clock and 0.001 degrees further north,
        // stamped with the current elapsed and wall times.
        for (int i = 0; i < 50; i++) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(61));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            fix.setLatitude(39.78 + i * 0.001);
            fix.setLongitude(-89.65);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
        }
        Backend.await(() -> !server.received("locations").isEmpty());
        // All fifty fixes must arrive together in the first locations request.
        assertEquals(50, server.received("locations").get(0).getAsJsonArray("body").size());
    }

    /**
     * Dispatches a down event at (1, 1) with the current uptime and then flips the checked state,
     * so the switch gets a press ahead of the change.
     */
    private static void tapSwitch(SwitchCompat duty) {
        long now = SystemClock.uptimeMillis();
        duty.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        duty.setChecked(!duty.isChecked());
    }

    @Test
    public void scanningLabelsAtLoadingSoundsAndReportsThem() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, RouteLabelScannerActivity.class).putExtra("routeId", 100).putExtra("routeName", "North Route");
        RouteLabelScannerActivity scanner = Robolectric.buildActivity(RouteLabelScannerActivity.class, intent).setup().get();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Players are captured in creation order, so index 0 is the first scan's sound and index 1
        // the second's.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Asset descriptors become data sources named by their start offset, which assertPlays
        // rebuilds to tell which asset a player opened.
        DataSource.setFileDescriptorTransform((fd, offset) -> "package at " + offset);
        scanner.handleResult(new Result("700001", null, null, BarcodeFormat.CODE_128));
        Backend.await(() -> "1".equals(((android.widget.TextView) scanner.findViewById(R.id.scannedLabels)).getText().toString()));
        assertPlays("good.mp3", players.get(0));
        // Moving the clock on lets the first sound reach END before the next scan.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        Backend.await(() -> players.get(0).getState() == ShadowMediaPlayer.State.END);
        // A label not on this route must show the refusal text and play the second sound.
        scanner.handleResult(new Result("999999", null, null, BarcodeFormat.CODE_128));
        Backend.await(() -> Backend.texts(scanner).contains("Label does not belong to this route."));
        assertPlays("bad.mp3", players.get(1));
        // Leaving the scanner sends the scanned labels, which hold only the good label, with scan
        // type L.
        scanner.findViewById(R.id.btn_back).performClick();
        Backend.await(() -> !server.received("savePrintLabels").isEmpty());
        JsonObject labels = server.received("savePrintLabels").get(0).getAsJsonObject("body").getAsJsonObject("scannedLabels");
        assertEquals("L", labels.get("scanType").getAsString());
        assertEquals("700001", labels.getAsJsonArray("labels").get(0).getAsJsonObject().get("labelDetailId").getAsString());
    }

    /** The player has started on the asset that the app's package holds under this name. */
    private void assertPlays(String asset, ShadowMediaPlayer player) throws Exception {
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The expected source is built the same way as the transform above, from the named asset's
        // start offset.
        assertEquals(DataSource.toDataSource("package at " + app.getAssets().openFd(asset).getStartOffset()), player.getDataSource());
    }

    @Test
    public void reorderingStopsSendsTheNewOrder() {
        routeRow(0).ivRouteMenu.performClick();
        ShadowPopupMenu menu = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // The reorder item is fired through the popup's listener, which puts the row into its
        // rearrange mode.
        menu.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.reorderStops));
        Backend.await(() -> routeRow(0).btnRearrangeStops.getVisibility() == View.VISIBLE);
        routeRow(0).stopsAdapter.onItemMove(0, 1);
        routeRow(0).btnRearrangeStops.performClick();
        Backend.await(() -> !server.received("reorderStops2").isEmpty());
        // Moving stop 0 to position 1 puts 1001 first, so the order sent for route 100 is [1001,
        // 1000].
        assertEquals("{\"routeId\":100,\"stops\":[1001,1000]}", server.received("reorderStops2").get(0).getAsJsonObject("query").get("data").getAsString());
    }

    /** The device has a GPS fix at the warehouse. */
    private void locateAtTheWarehouse() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.8);
        here.setLongitude(-89.7);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    private CashierConfirmationActivity openCashier() {
        // Opens the cashier screen for route 100 and waits until INV-5001 is listed before
        // returning it.
        Intent intent = new Intent(app, CashierConfirmationActivity.class).putExtra("shipRouteId", 100);
        CashierConfirmationActivity cashier = Robolectric.buildActivity(CashierConfirmationActivity.class, intent).setup().get();
        Backend.await(() -> Backend.texts(cashier).contains("INV-5001"));
        return cashier;
    }

    /** Ticks the invoice at this position, signs as the cashier and saves. */
    private static void confirmInvoice(CashierConfirmationActivity cashier, int position) {
        RecyclerView invoices = cashier.findViewById(R.id.rvInvoices);
        // Tapping the row ticks the invoice. The name, a drawn signature and the primary button
        // complete the save.
        invoices.findViewHolderForAdapterPosition(position).itemView.performClick();
        ((EditText) cashier.findViewById(R.id.etName)).setText("Cara Cashier");
        Backend.sign(cashier.findViewById(R.id.llSignature));
        cashier.findViewById(R.id.ivBtnPrimary).performClick();
    }

    @Test
    public void cashierConfirmsTheCodCashOfARoute() {
        // Without this fix the save is refused, as withoutALocationTheCashierIsNotSaved checks.
        locateAtTheWarehouse();
        confirmInvoice(openCashier(), 0);
        Backend.await(() -> !server.received("cashierConfirmation").isEmpty());
        // The server's world must then record the cashier's name as the signer.
        Backend.await(() -> server.world().toString().contains("\"cashierSignedBy\":\"Cara Cashier\""));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1200dp")
    public void eachCashierRowShowsItsAmountAndALeftSelectionIsNotSent() {
        // Marking the first stop's first invoice as COD adds INV-5000 to the cashier list beside
        // INV-5001.
        server.world().getAsJsonArray("routeTypes").get(0).getAsJsonObject().getAsJsonArray("routes").get(0).getAsJsonObject()
                .getAsJsonArray("stops").get(0).getAsJsonObject().getAsJsonArray("invoices").get(0).getAsJsonObject().addProperty("paymentType", "COD");
        locateAtTheWarehouse();
        CashierConfirmationActivity left = openCashier();
        RecyclerView rows = left.findViewById(R.id.rvInvoices);
        Backend.await(() -> Backend.texts(left).contains("INV-5000"));
        Backend.row(rows, 0).performClick();
        Backend.await(() -> true);
        // Each row must show its own amount, 21.00 for the first row and 120.00 for the second.
        assertEquals("$21.00", ((EditText) Backend.row(rows, 0).findViewById(R.id.etAmount)).getText().toString());
        assertEquals("$120.00", ((EditText) Backend.row(rows, 1).findViewById(R.id.etAmount)).getText().toString());

        // The selection on the first screen is left unsaved, and a second screen confirms row 1
        // only.
        confirmInvoice(openCashier(), 1);
        Backend.await(() -> !server.received("cashierConfirmation").isEmpty());
        // The multipart data field is parsed, and a single ship ticket id means the selection left
        // on the first screen was not sent.
        assertEquals(1, com.google.gson.JsonParser.parseString(server.received("cashierConfirmation").get(0).getAsJsonObject("parts").get("data").getAsString())
                .getAsJsonObject().getAsJsonArray("shipTicketIds").size());
    }

    @Test
    public void withoutALocationTheCashierIsNotSaved() throws Exception {
        // No fix was simulated in this test, so saving must stop at the location error.
        confirmInvoice(openCashier(), 0);
        Backend.await(() -> Backend.dialogTexts().contains("Something went wrong with location"));
        // The pause and the extra wait give any late upload time to appear before the test checks
        // that none was sent.
        Thread.sleep(300);
        Backend.await(() -> true);
        assertTrue(server.received("cashierConfirmation").isEmpty());
    }
}
