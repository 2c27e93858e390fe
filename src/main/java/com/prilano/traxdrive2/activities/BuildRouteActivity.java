/*
 * Lets the driver build a ship route's invoice list. The route id, name and ops flag come from the
 * launching intent. getDriverRoutes fetches the route, flattens every stop's invoices into one
 * list sorted newest-added first, and hands it to the adapter. Invoices are added by searching, or
 * through the unassigned and manual-invoice screens, and removed through the adapter's delegate;
 * after each such change the route is fetched again and isInvoicesUpdated is set. When the screen
 * closes through dismissActivity with that flag set, the static delegate is told to refresh its
 * route stops.
 */
package com.prilano.traxdrive2.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.models.route.DriverDataModel;
import com.prilano.traxdrive2.models.route.Invoice;
import com.prilano.traxdrive2.models.route.Stop;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.ui.buildroute.BuildRouteInvoiceAdapter;
import com.prilano.traxdrive2.ui.buildroute.BuildRouteInvoiceModel;
import com.prilano.traxdrive2.ui.routes.RoutesActivity;
import com.prilano.traxdrive2.utilities.AlertUtils;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.GsonHandler;
import com.prilano.traxdrive2.utilities.StandardPopUp;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clicks arrive through the base class's onClick, which is overridden below. The delegate
 * interfaces are how RestApiManager and the AlertUtils dialogs call back into this screen.
 */
public class BuildRouteActivity extends BaseActivity
        implements TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, CommonInterfaces.InvoiceSearchDelegate, CommonInterfaces.BuildShipRouteDelegate, CommonInterfaces.ManualAlertDelegate {
    /**
     * Both request codes are handled the same way in onActivityResult, so they only need to differ
     * from other codes the base class might use.
     */
    private final int UNASSIGNED_RESULT = 981, MANUAL_INVOICE_REQUEST_CODE = 1;
    private EditText etSearch;
    private RecyclerView rvStops;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BuildRouteInvoiceAdapter buildRouteInvoiceAdapter;
    /**
     * Stays null until the first route response arrives. It is then replaced as a whole and is the
     * same list the adapter shows, so an adapter position indexes it directly in removeInvoice.
     */
    private List<BuildRouteInvoiceModel> invoices;
    private boolean opsRoute = false;
    /**
     * Set after any change that may have altered the route, and cleared in dismissActivity once
     * the delegate has been told.
     */
    private boolean isInvoicesUpdated = false;

    /**
     * Static, so it is shared by every instance of this screen and outlives each one;
     * dismissActivity checks it for null before use.
     */
    public static CommonInterfaces.RouteStopsDelegate delegate;

    /**
     * The extra keys must match the ones setDetails reads; a missing shipRouteId reads back as -1.
     */
    public static void startActivity(Context context, int shipRouteId, String routeName, boolean opsRoute) {
        Intent intent = new Intent(context, BuildRouteActivity.class);
        intent.putExtra("shipRouteId", shipRouteId);
        intent.putExtra("routeName", routeName);
        intent.putExtra("opsRoute", opsRoute);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_route);
        // The order matters: rvStops is found here before prepareRecyclerView uses it, and
        // getDriverRoutes runs last because it needs the shipRouteId set by setDetails and the
        // adapter.
        initializeIds();
        setDetails();
        prepareRecyclerView();
        getDriverRoutes();
    }

    /**
     * This method is responsible for initializing view Ids and clicks
     */
    private void initializeIds() {
        Button btnUnassigned = findViewById(R.id.btnUnassigned);
        Button btnManual = findViewById(R.id.btnManual);
        etSearch = findViewById(R.id.etSearch);
        rvStops = findViewById(R.id.rvStops);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        Button btnStartRoute = findViewById(R.id.btnStartRoute);

        btnUnassigned.setOnClickListener(this);
        btnManual.setOnClickListener(this);
        etSearch.setOnEditorActionListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        btnStartRoute.setOnClickListener(this);

        // Asks for the keyboard to be shown when the screen opens, so the search field can be
        // typed into right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void setDetails() {
        // intent and shipRouteId are fields of the base class; shipRouteId is sent with every
        // request this screen makes.
        intent = getIntent();
        String routeName = intent.getStringExtra("routeName");
        shipRouteId = intent.getIntExtra("shipRouteId", -1);
        opsRoute = intent.getBooleanExtra("opsRoute", false);

        // If the routeName extra is missing, the title reads "Building null".
        String pageTitle = "Building " + routeName;
        setHeader(pageTitle, "", "", true, true);
    }

    /**
     * This method is responsible for initializing {@link #rvStops}
     */
    private void prepareRecyclerView() {
        // The adapter reports a row position, and removeInvoice maps it to a ticket id through the
        // invoices list.
        BuildRouteInvoiceAdapter.Delegate delegate = position -> removeInvoice(position);
        buildRouteInvoiceAdapter = new BuildRouteInvoiceAdapter(delegate);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvStops.setLayoutManager(layoutManager);
        rvStops.setItemAnimator(new DefaultItemAnimator());
        rvStops.setAdapter(buildRouteInvoiceAdapter);
    }

    @Override
    public void reloadAPI(String api) {
        super.reloadAPI(api);
        // Once the base class has handled the reload, any progress dialog left open by this screen
        // is dismissed.
        dismissDialog();
    }

    @Override
    public void onRefresh() {
        // Both callbacks of getDriverRoutes stop the pull-to-refresh spinner, so it never stays
        // spinning after a response or a failure.
        getDriverRoutes();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnUnassigned) {
            addUnassignedInvoice();
        } else if (id == R.id.btnManual) {
            addManualInvoice();
        } else if (id == R.id.btnStartRoute) {
            shipRoutePopUp();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the search action is consumed; for any other action this returns false, so the
        // system handles it as usual.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchInvoice();
            handled = true;
        }
        return handled;
    }

    /**
     * This method is responsible for calling the search invoice API
     */
    private void searchInvoice(){
        // With empty text, no dialog is shown and no request is sent.
        if (TextUtils.isEmpty(etSearch.getText())) {
            return;
        }
        showDialog(this, "Searching...");
        // The first search passes 0; addDeliveredInvoice repeats the same search with 1. This
        // activity is passed as the context and as the callback targets, so the answer arrives in
        // searchInvoiceSuccess.
        RestApiManager.searchInvoice(etSearch.getText().toString(), shipRouteId, 0, this, this, this);
    }

    private void addUnassignedInvoice() {
        intent = new Intent(this, UnassignedInvoiceActivity.class);
        intent.putExtra("shipRouteId", shipRouteId);
        // Started for a result so that onActivityResult reloads the list when this screen closes.
        startActivityForResult(intent, UNASSIGNED_RESULT);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    private void addManualInvoice() {
        intent = new Intent(this, ManualInvoiceActivity.class);
        intent.putExtra("shipRouteId", shipRouteId);
        // An empty invoice number is sent when the button opens the screen; manualAlertDelegate
        // sends the search text instead.
        intent.putExtra("invoiceNumber", "");
        intent.putExtra("opsRoute", opsRoute);
        startActivityForResult(intent, MANUAL_INVOICE_REQUEST_CODE);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This reloads for either child screen whatever the result code, so returning without a
        // change also triggers a fetch, and the previous screen refreshes its stops.
        if (requestCode == UNASSIGNED_RESULT || requestCode == MANUAL_INVOICE_REQUEST_CODE) {
            isInvoicesUpdated = true;
            onRefresh();
        }
    }

    /**
     * This method is responsible for removing invoice from the route
     */
    private void removeInvoice(int position) {
        // The position must be a valid index into invoices, which holds because the adapter was
        // given this same list.
        int ticketId = invoices.get(position).ticketId;
        showDialog(this, StandardPopUp.LOADING_MESSAGE);
        RestApiManager.deleteInvoiceFromRoute(shipRouteId, ticketId, this)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        dismissDialog();
                        if (response.isSuccessful()) {
                            showToast("Invoice removed", Enums.ToastType.SUCCESS);
                            // The list is fetched again instead of removing the row locally, so it
                            // matches what the server now holds.
                            getDriverRoutes();
                            // This is set after a successful delete or add, so dismissActivity
                            // asks the delegate to refresh route stops only when something
                            // changed.
                            isInvoicesUpdated = true;
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure only closes the dialog: no message is shown and the
                        // updated flag is left as it was.
                        dismissDialog();
                    }
                });
    }

    private void shipRoutePopUp(){
        // Invoices are not loaded yet when the route request has not answered
        if (invoices == null || invoices.size() == 0) {
            showToast("Cannot start an empty route. Please add invoices to the route before starting the route.", 1, Enums.ToastType.WARNING);
        } else {
            showDialog(this, StandardPopUp.LOADING_MESSAGE);
            // The current time in milliseconds is sent as the start time. On success, CLEAR_TOP
            // with SINGLE_TOP reuses an existing RoutesActivity and finishes every screen above
            // it, this one included.
            RestApiManager.startRoute(shipRouteId, System.currentTimeMillis(), false, getApplicationContext())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            dismissDialog();

                            // A non-success response only closes the dialog, with no message.
                            if(response.isSuccessful()) {
                                Intent routesIntent = new Intent(BuildRouteActivity.this, RoutesActivity.class);
                                routesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(routesIntent);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            dismissDialog();

                        }
                    });
        }
    }

    //region CommonInterfaces.InvoiceSearchDelegate delegate methods
    @Override
    public void searchInvoiceSuccess(Object object) {
        // The answer is first read as a JSON object. If that throws, it is read as an array of
        // maps and the first entry is used; an empty array returns with nothing changed. For
        // example, [{"message":"x","status":"not-found"}] fails the object parse, and the array
        // path then shows the not-found dialog.
        dismissDialog();
        String message = "";
        String status = "";
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            message = jsonObject.getString("message");
            status = jsonObject.getString("status");
        } catch (Exception e) {
            e.printStackTrace();
            List<Map<String, Object>> mapList = GsonHandler.getArrayHashMap(object.toString());
            if (mapList.size() <= 0) {
                return;
            }
            Map<String, Object> listMap = mapList.get(0);
            message = (String) listMap.get("message");
            status = (String) listMap.get("status");
        }

        // An empty message means the invoice was added: the list is reloaded, the change is
        // flagged and the search box is cleared. A status that matches none of the three branches
        // below does nothing.
        if (TextUtils.isEmpty(message)) {
            getDriverRoutes();
            isInvoicesUpdated = true;
            etSearch.setText("");
        } else if (status.equalsIgnoreCase("invoice-delivered")) {
            AlertUtils.showInvoiceDeliveredAlert(this, status.toUpperCase(), message, this);
        } else if (status.equalsIgnoreCase("not-found")) {
            new AlertDialog.Builder(this)
                    .setTitle("Invoice Not Found")
                    .setMessage("Could not find the invoice within the last 30 days.")
                    .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                    .show();
        } else if (status.equalsIgnoreCase("already-assigned")) {
            AlertUtils.showInvoiceOnRouteAlert(this, status.toUpperCase(), message, this);
        }
    }

    @Override
    public void addDeliveredInvoice() {
        // Repeats the current search with 1 as the third argument, after the delivered-invoice
        // alert; the reply comes back through searchInvoiceSuccess. No progress dialog is opened
        // here.
        RestApiManager.searchInvoice(etSearch.getText().toString(), shipRouteId, 1, this, this, this);
    }

    @Override
    public void shipRouteResponse(String response, boolean isOpsRoute) {
        // Responses are compared ignoring case, so both "OK" and "ok" lead to the routes screen.
        // In the already-shipped dialog, Deliver unwinds to RoutesActivity and Cancel has no
        // listener, so it only closes the dialog.
        if (response.equalsIgnoreCase("ok")) {
            intent = new Intent(this, RoutesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (response.equalsIgnoreCase("ALREADY_SHIPPED")) {
            AlertUtils.withTwoButtons(
                    this,
                    "Alert",
                    "The route has already been shipped by another user.  Do you want to start delivering the route now?",
                    (dialog, which) -> Globals.unwindToActivity(getApplicationContext(), RoutesActivity.class),
                    "Deliver", null,
                    "Cancel"
            );
        } else {
            showToast("Something went wrong.  Please try again.", Enums.ToastType.ERROR);
        }
    }

    @Override
    public void manualAlertDelegate(String invoiceNumber) {
        // The number sent is the current search text. This screen is started without a request
        // code, so returning from it does not trigger the reload in onActivityResult.
        intent = new Intent(this, ManualInvoiceActivity.class);
        intent.putExtra("shipRouteId", shipRouteId);
        intent.putExtra("invoiceNumber", etSearch.getText().toString());
        intent.putExtra("opsRoute", opsRoute);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
    //endregion

    /**
     * This method is responsible for calling get route api
     */
    private void getDriverRoutes() {
        RestApiManager
                .getDriverRoutes(this, shipRouteId)
                .enqueue(new Callback<DriverDataModel>() {
                    @Override
                    public void onResponse(Call<DriverDataModel> call, Response<DriverDataModel> response) {
                        // The spinner is stopped at once, before the list is rebuilt in the
                        // background.
                        swipeRefreshLayout.setRefreshing(false);
                        // Flattening and sorting run on an io thread into a list of their own;
                        // the list and the adapter are swapped back on the main thread, because
                        // RecyclerView must only be touched there.
                        Observable.just(true)
                                .subscribeOn(Schedulers.io())
                                .subscribe(ignored -> {
                                    // A non-success response has a null body. That produces an
                                    // empty list, which clears the rows shown.
                                    DriverDataModel driverDataModel = response.body();
                                    List<BuildRouteInvoiceModel> invoices = new ArrayList<>();

                                    if (driverDataModel != null) {
                                        if(driverDataModel.routeTypes != null && !driverDataModel.routeTypes.isEmpty()) {
                                            // Only the first route of the first route type is
                                            // read, and each invoice becomes one row that carries
                                            // its stop's name, address and city.
                                            for (Stop stop : driverDataModel.routeTypes.get(0).routes.get(0).stops) {
                                                for (Invoice invoice : stop.invoices) {
                                                    BuildRouteInvoiceModel buildRouteInvoiceModel = new BuildRouteInvoiceModel();
                                                    buildRouteInvoiceModel.name = stop.name;
                                                    buildRouteInvoiceModel.address = stop.address;
                                                    buildRouteInvoiceModel.city = stop.city;
                                                    buildRouteInvoiceModel.ticketId = invoice.ticketId;
                                                    buildRouteInvoiceModel.returnId = invoice.returnId;
                                                    buildRouteInvoiceModel.sortId = invoice.sortId;
                                                    buildRouteInvoiceModel.addToRouteDate = invoice.addToRouteDate;
                                                    buildRouteInvoiceModel.invoiceNum = invoice.invoiceNum;
                                                    buildRouteInvoiceModel.poNum = invoice.poNum;
                                                    buildRouteInvoiceModel.parts = invoice.parts;
                                                    invoices.add(buildRouteInvoiceModel);
                                                }
                                            }

                                            // Sorts newest first by addToRouteDate. For example,
                                            // dates 100 and 200 give Long.compare(200, 100) > 0,
                                            // so the row dated 200 comes first. Because the sort
                                            // is stable, equal dates keep their stop order.
                                            Collections.sort(invoices, (t1, t2) -> Long.compare(t2.addToRouteDate, t1.addToRouteDate));
                                        }
                                    }
                                    runOnUiThread(() -> {
                                        // The field and the adapter get the same list at the same
                                        // moment, so the positions used by removeInvoice stay in
                                        // step with the rows on screen.
                                        BuildRouteActivity.this.invoices = invoices;
                                        buildRouteInvoiceAdapter.setInvoices(invoices);
                                        buildRouteInvoiceAdapter.notifyDataSetChanged();
                                    });
                                });
                    }

                    @Override
                    public void onFailure(Call<DriverDataModel> call, Throwable t) {
                        t.printStackTrace();
                        swipeRefreshLayout.setRefreshing(false);
                        // On failure the list shown is left as it was.
                        showToast(StandardPopUp.INTERNETERROR, Enums.ToastType.ERROR);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back goes through dismissActivity, so a pending delegate refresh is not skipped.
        dismissActivity();
    }

    @Override
    protected void dismissActivity() {
        if (delegate != null && isInvoicesUpdated) {
            // The flag is cleared before the delegate is called, so a second dismiss does not ask
            // for another refresh.
            isInvoicesUpdated = false;
            delegate.refreshRouteStops();
        }

        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
