/*
 * Covers building a route from invoices and adding invoices to an existing route by number, from
 * the unassigned list and through a manual form, along with the role check and server-down cases.
 * user() returns null, so no one is logged in before each test and every test logs in itself,
 * which lets one test use "helper" instead of "driver". Tests change server.world() between steps
 * to make the server answer differently. They check what the app sent by endpoint name and by
 * argument position.
 */
package com.prilano.traxdrive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilano.traxdrive2.activities.AddInvoiceActivity;
import com.prilano.traxdrive2.activities.BuildRouteActivity;
import com.prilano.traxdrive2.activities.ManualInvoiceActivity;
import com.prilano.traxdrive2.activities.SelectRouteActivity;
import com.prilano.traxdrive2.activities.UnassignedInvoiceActivity;
import com.prilano.traxdrive2.ui.routes.RoutesActivity;
import com.prilano.traxdrive2.utilities.StandardPopUp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class BuildRouteTest extends BackendTest {

    /**
     * Turns off the default driver login so each test chooses its own user.
     */
    @Override
    protected String user() {
        return null;
    }

    /**
     * Types text into a search field and fires the keyboard's search action, which is how these
     * screens start a lookup.
     */
    private static void search(android.app.Activity activity, int field, String text) {
        EditText search = activity.findViewById(field);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void addAnInvoiceByNumberFromTheRouteMenu() {
        Backend.logIn(server, "driver", "secret");
        AddInvoiceActivity screen = Robolectric.buildActivity(AddInvoiceActivity.class,
                new Intent(app, AddInvoiceActivity.class).putExtra("shipRouteId", 100)).setup().get();
        search(screen, R.id.etSearchInvoice, "NOPE");
        Backend.await(() -> Backend.texts(screen).contains("No invoice matches NOPE."));
        search(screen, R.id.etSearchInvoice, "INV-6000");
        Backend.await(() -> Backend.texts(screen).contains("Lakeside Auto"));
        RecyclerView list = screen.findViewById(R.id.rvUnassignedInvoice);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnAddToRoute).performClick();
        Backend.await(screen::isFinishing);
        // The second argument of addInvoiceToRoute is the invoice number without its "INV-"
        // prefix.
        assertEquals("6000", server.received("addInvoiceToRoute").get(0).getAsJsonArray("args").get(1).getAsString());
    }

    @Test
    public void buildARouteAddRemoveAndShipIt() {
        Backend.logIn(server, "driver", "secret");
        SelectRouteActivity select = Robolectric.buildActivity(SelectRouteActivity.class).setup().get();
        Backend.await(() -> Backend.texts(select).contains("Express"));
        RecyclerView types = select.findViewById(R.id.rvRoutes);
        // Picking the first route type while a previous route is still open raises a dialog;
        // confirming it sends finishRoute_3, and only then is the builder opened for route 101.
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        Backend.await(() -> Backend.dialogTexts().contains("finish the previous route"));
        Backend.clickDialogButton("Ok");
        Backend.await(() -> !server.received("finishRoute_3").isEmpty());
        Intent build = Backend.started(select, BuildRouteActivity.class);
        assertEquals(101, build.getIntExtra("shipRouteId", 0));

        BuildRouteActivity builder = Robolectric.buildActivity(BuildRouteActivity.class, build).setup().get();
        RecyclerView invoices = builder.findViewById(R.id.rvStops);
        search(builder, R.id.etSearch, "INV-6000");
        Backend.await(() -> invoices.getAdapter().getItemCount() == 1);
        search(builder, R.id.etSearch, "INV-6001");
        // INV-6001 is delivered already, so adding it asks first; "Add" puts it on the route
        // anyway and the list grows to two.
        Backend.await(() -> Backend.dialogTexts().contains("delivered already"));
        Backend.clickDialogButton("Add");
        Backend.await(() -> invoices.getAdapter().getItemCount() == 2);
        search(builder, R.id.etSearch, "INV-6000");
        // An invoice that is on the route already is refused with a dialog, and INV-9999 is
        // unknown to the server.
        Backend.await(() -> Backend.dialogTexts().contains("on this route already"));
        Backend.clickDialogButton("Ok");
        search(builder, R.id.etSearch, "INV-9999");
        Backend.await(() -> Backend.dialogTexts().contains("Could not find the invoice"));

        // Deleting the second row leaves only INV-6000; starting the route then sends route 101 as
        // the first argument of startRoute_3.
        Backend.row(invoices, 1).findViewById(R.id.ivDelete).performClick();
        Backend.await(() -> invoices.getAdapter().getItemCount() == 1);
        builder.findViewById(R.id.btnStartRoute).performClick();
        Backend.await(() -> !server.received("startRoute_3").isEmpty());
        assertEquals("101", server.received("startRoute_3").get(0).getAsJsonArray("args").get(0).getAsString());
        // Starting leads to the routes screen, which must then show a stop from the started route.
        RoutesActivity home = Robolectric.buildActivity(RoutesActivity.class, Backend.started(builder, RoutesActivity.class)).setup().get();
        Backend.await(() -> Backend.texts(home).contains("Hilltop Service"));
    }

    @Test
    public void aSingleRouteTypeOpensItsBuilderOnce() throws Exception {
        Backend.logIn(server, "driver", "secret");
        // Removing the first route type leaves one, so the select screen opens the builder for
        // route 200 without a tap.
        server.world().getAsJsonArray("routeTypes").remove(0);
        SelectRouteActivity select = Robolectric.buildActivity(SelectRouteActivity.class).setup().get();
        assertEquals(200, Backend.started(select, BuildRouteActivity.class).getIntExtra("shipRouteId", 0));
        // The pause gives any second builder launch time to send its own supplierInfo request
        // before the requests are counted.
        Thread.sleep(300);
        Backend.await(() -> true);
        assertEquals(1, server.received("supplierInfo").size());
    }

    @Test
    public void aRouteGoneFromTheServerEmptiesTheBuilder() {
        Backend.logIn(server, "driver", "secret");
        BuildRouteActivity builder = Robolectric.buildActivity(BuildRouteActivity.class,
                new Intent(app, BuildRouteActivity.class).putExtra("shipRouteId", 101)).setup().get();
        RecyclerView invoices = builder.findViewById(R.id.rvStops);
        search(builder, R.id.etSearch, "INV-6000");
        Backend.await(() -> invoices.getAdapter().getItemCount() == 1);
        // Drops the second route of the first type from the server, so a refresh finds nothing for
        // the builder and its list must empty.
        server.world().getAsJsonArray("routeTypes").get(0).getAsJsonObject().getAsJsonArray("routes").remove(1);
        builder.onRefresh();
        Backend.await(() -> invoices.getAdapter().getItemCount() == 0);
    }

    @Test
    public void withTheServerDownBothBuildScreensStopLoadingAndSaySo() {
        Backend.logIn(server, "driver", "secret");
        // The builder is opened while the server is still up; the server is stopped only before
        // the select screen starts.
        BuildRouteActivity builder = Robolectric.buildActivity(BuildRouteActivity.class,
                new Intent(app, BuildRouteActivity.class).putExtra("shipRouteId", 101)).setup().get();
        server.stop();
        Robolectric.buildActivity(SelectRouteActivity.class).setup();
        Backend.await(() -> "Failed to contact the server".equals(Backend.toastText()));
        // The loading dialog must be gone after the failure toast.
        assertFalse(Backend.dialogTexts().contains(StandardPopUp.LOADING_MESSAGE));
        SwipeRefreshLayout pull = builder.findViewById(R.id.swipeRefreshLayout);
        // The pull indicator is set by hand so the test can see the failed refresh turn it off.
        pull.setRefreshing(true);
        builder.onRefresh();
        Backend.await(() -> StandardPopUp.INTERNETERROR.equals(Backend.toastText()));
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void onlyAUserWithTheChangeRouteRoleMayBuild() {
        // The helper user lacks the change-route role, so choosing Build Route in the navigation
        // menu only shows a toast.
        Backend.logIn(server, "helper", "secret");
        RoutesActivity home = Robolectric.buildActivity(RoutesActivity.class).setup().get();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_build_route));
        assertTrue(Backend.toastText().startsWith("Build Route feature is not enabled"));
    }

    @Test
    public void addUnassignedInvoices() {
        Backend.logIn(server, "driver", "secret");
        UnassignedInvoiceActivity screen = Robolectric.buildActivity(UnassignedInvoiceActivity.class,
                new Intent(app, UnassignedInvoiceActivity.class).putExtra("shipRouteId", 101)).setup().get();
        // INV-6001 is first listed as unassigned; searching for it asks because it is delivered
        // already, and adding it removes it from the list, clears the search field and shows a
        // toast.
        Backend.await(() -> Backend.texts(screen).contains("INV-6001"));
        search(screen, R.id.etSearchInvoice, "INV-6001");
        Backend.await(() -> Backend.dialogTexts().contains("delivered already"));
        Backend.clickDialogButton("Add");
        Backend.await(() -> !Backend.texts(screen).contains("INV-6001"));
        assertEquals("Invoice added", Backend.toastText());
        assertEquals("", ((EditText) screen.findViewById(R.id.etSearchInvoice)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.rvUnassignedInvoice);
        // Checks the first remaining row and adds it; its ticket id travels as a JSON string in
        // the query's data field, here 6000.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chkUnassignedInvoice).performClick();
        screen.findViewById(R.id.btnAddToRoute).performClick();
        Backend.await(() -> !server.received("addUnassignedInvoices").isEmpty());
        assertEquals("{\"shipTicketIds\":[6000]}", server.received("addUnassignedInvoices").get(0).getAsJsonObject("query").get("data").getAsString());
    }

    @Test
    public void addAManualInvoiceAfterTheFormIsComplete() {
        Backend.logIn(server, "driver", "secret");
        // The empty invoiceNumber extra opens the form blank.
        ManualInvoiceActivity form = Robolectric.buildActivity(ManualInvoiceActivity.class,
                new Intent(app, ManualInvoiceActivity.class).putExtra("shipRouteId", 101).putExtra("invoiceNumber", "")).setup().get();
        // Waits for the dealer spinner to hold its two entries before the first tap.
        Backend.await(() -> ((Spinner) form.findViewById(R.id.spinner_dealer_name)).getCount() == 2);
        // Tapping add with the form still empty only shows the invoice toast.
        form.findViewById(R.id.btn_addtoroute).performClick();
        assertEquals(StandardPopUp.INVOICE, Backend.toastText());

        ((EditText) form.findViewById(R.id.et_invoice)).setText("M-1");
        ((EditText) form.findViewById(R.id.et_pono)).setText("PO-M1");
        // Searching "lake" by name fills the address fields, with Springfield as the city.
        search(form, R.id.et_searchby_name_pos, "lake");
        Backend.await(() -> "Springfield".equals(((EditText) form.findViewById(R.id.et_city)).getText().toString()));
        ((EditText) form.findViewById(R.id.et_amount)).setText("15.5");
        ((EditText) form.findViewById(R.id.et_items)).setText("3");
        ((Spinner) form.findViewById(R.id.spinner_stoptype)).setSelection(1);
        Backend.await(() -> true);
        form.findViewById(R.id.btn_addtoroute).performClick();
        Backend.await(() -> !server.received("addManualInvoice").isEmpty());
        // The dealer found by the search is sent as shipViaName.
        assertTrue(server.received("addManualInvoice").get(0).getAsJsonObject("form").get("shipViaName").getAsString().startsWith("Lakeside Auto"));
        Backend.await(form::isFinishing);
    }
}
