/*
 * Lists invoices that are not yet on a route, lets the driver select some by row tap or checkbox,
 * and sends their ship ticket ids to be added to the current route (shipRouteId, inherited from
 * BaseActivity). The first load, swipe-to-refresh and every later reload go through
 * getUnassignedInvoices, and the result arrives in renderUnassignedInvoices, which also resets the
 * selection. A typed search takes its own path. searchInvoice sends it, and searchInvoiceSuccess
 * either shows an alert or treats the invoice as added and reloads. If the alert is confirmed,
 * addDeliveredInvoice resends the search.
 */
package com.prilano.traxdrive2.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.adapters.UnassignedInvoiceAdapter;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.models.RouteStopData;
import com.prilano.traxdrive2.models.UnassignedInvoice;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.utilities.AlertUtils;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.StandardPopUp;
import com.prilano.traxdrive2.utilities.TraxApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UnassignedInvoiceActivity extends BaseActivity implements TextView.OnEditorActionListener,
        SwipeRefreshLayout.OnRefreshListener, CommonInterfaces.UnassignedInvoiceDelegate,
        CommonInterfaces.InvoiceSearchDelegate, CommonInterfaces.RouteStopsDelegate,
        CommonInterfaces.RefreshUnassignedInvoiceDelegate, CommonInterfaces.ManualAlertDelegate {
    private RecyclerView rvUnassignedInvoices;
    /**
     * Backing list handed to the adapter once. It is cleared and refilled in place and never
     * replaced, so the adapter keeps reading the same list.
     */
    private List<UnassignedInvoice> unassignedInvoiceList = new ArrayList<>();
    private UnassignedInvoiceAdapter unassignedInvoiceAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText etSearchInvoices;
    private Button btnAddToRoute;
    /**
     * Selected invoices and their invoice numbers, kept in step so each index refers to the same
     * invoice in both lists. They are static, so every instance shares them and other classes can
     * reach them; renderUnassignedInvoices empties both on each load.
     */
    public static List<UnassignedInvoice> selectedInvoicesList = new ArrayList<>();
    public static List<String> selectedInvoiceNumList = new ArrayList<>();
    /**
     * Ids from the last addInvoices call, kept so reloadAPI can resend the same add request.
     */
    private int[] selectedShipTicketIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unassigned_invoice);
        setHeader("Unassigned Invoices", "", "", true, true);
        initializeIds();
        prepareRecyclerView();
        getUnassignedInvoices();

    }

    /**
     * Resends the request named by apiName, compared case-insensitively against the API constants.
     * The add request reuses selectedShipTicketIds rather than rebuilding them from the current
     * selection.
     */
    @Override
    public void reloadAPI(String apiName){
        super.reloadAPI(apiName);
        if (apiName.equalsIgnoreCase(TraxApiConstants.GET_UNASSIGNED_INVOICES)) {
            getUnassignedInvoices();
        }else if (apiName.equalsIgnoreCase(TraxApiConstants.SEARCH_INVOICE)) {
            searchInvoice();;
        }else if (apiName.equalsIgnoreCase(TraxApiConstants.ADD_UNASSIGNED_INVOICES)) {
            RestApiManager.addUnassignedInvoices(selectedShipTicketIds, shipRouteId, this, UnassignedInvoiceActivity.this, this);
        }
    }

    private void initializeIds() {
        rvUnassignedInvoices = findViewById(R.id.rvUnassignedInvoice);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        etSearchInvoices  = findViewById(R.id.etSearchInvoice);
        btnAddToRoute = findViewById(R.id.btnAddToRoute);
        swipeRefreshLayout.setOnRefreshListener(this);
        etSearchInvoices.setOnEditorActionListener(this);
        btnAddToRoute.setOnClickListener(this);
    }

    private void prepareRecyclerView() {
        unassignedInvoiceAdapter = new UnassignedInvoiceAdapter(unassignedInvoiceList);
        // The adapter's listeners are static fields, so this points every adapter of this type at
        // this activity.
        UnassignedInvoiceAdapter.mListener = this;
        UnassignedInvoiceAdapter.mCheckListener = this;
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvUnassignedInvoices.setLayoutManager(mLayoutManager);
        rvUnassignedInvoices.setItemAnimator(new DefaultItemAnimator());
        rvUnassignedInvoices.setAdapter(unassignedInvoiceAdapter);
    }

    @Override
    public void onRefresh() {
        getUnassignedInvoices();
    }

    private void getUnassignedInvoices() {
        // The loading dialog shown here is dismissed in renderUnassignedInvoices, which also stops
        // the swipe-refresh spinner.
        showDialog(this, StandardPopUp.LOADING_MESSAGE);
        RestApiManager.getUnassignedInvoices(this, this, this);
    }

    private void searchInvoice() {
        // Empty search text sends nothing. The 0 argument differs from the 1 that
        // addDeliveredInvoice sends after the user confirms.
        if (!TextUtils.isEmpty(etSearchInvoices.getText())) {
            RestApiManager.searchInvoice(etSearchInvoices.getText().toString(), shipRouteId, 0,this,this, UnassignedInvoiceActivity.this);
        }

    }

    @Override
    public void renderUnassignedInvoices(List<UnassignedInvoice> unassignedInvoices) {
        // Both selection lists are emptied on every load, so no selection refers to an invoice
        // from an earlier load.
        selectedInvoicesList.clear();
        selectedInvoiceNumList.clear();
        unassignedInvoiceList.clear();
        unassignedInvoiceList.addAll(unassignedInvoices);
        unassignedInvoiceAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
        dismissDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnAddToRoute) {
            addInvoices();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed; other actions return false and keep their
        // default handling.
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchInvoice();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onRecycleViewItemClick(int position) {
        super.onRecycleViewItemClick(position);
        selectInvoice(position);

    }

    /**
     * Toggles one row. If its invoice number is already selected, the invoice and its number are
     * removed from both lists; otherwise both are appended. For example, tapping row 2 twice adds
     * that invoice and then removes it, leaving the lists as they were.
     */
    private void selectInvoice(int position) {
        UnassignedInvoice invoice = unassignedInvoiceList.get(position);
        if (selectedInvoiceNumList.contains(invoice.invoiceNum)) {
            selectedInvoicesList.remove(selectedInvoicesList.indexOf(invoice));
            selectedInvoiceNumList.remove(selectedInvoiceNumList.indexOf(invoice.invoiceNum));
        } else {
            selectedInvoicesList.add(invoice);
            selectedInvoiceNumList.add(invoice.invoiceNum);
        }
        unassignedInvoiceAdapter.notifyDataSetChanged();
    }

    private void addInvoices() {
        // With nothing selected, only a warning toast is shown. Otherwise ids are copied in
        // selection order: selecting invoices with ship ticket ids 7 and then 3 sends [7, 3].
        if (selectedInvoicesList.size() == 0) {
            showToast("Please select at least one invoice to add to route.", Enums.ToastType.WARNING);
        } else {
            selectedShipTicketIds = new int[selectedInvoicesList.size()];
            int i = 0;
            for (UnassignedInvoice invoice : selectedInvoicesList) {
                selectedShipTicketIds[i] = invoice.shipTicketId;
                i++;
            }
            RestApiManager.addUnassignedInvoices(selectedShipTicketIds, shipRouteId, this, UnassignedInvoiceActivity.this, this);
        }
    }

    @Override
    public void onBackPressed() {
        dismissActivity();
    }

    @Override
    protected void dismissActivity() {
        finish();
    }

    /**
     * Required by RouteStopsDelegate; this screen does nothing with route stops.
     */
    @Override
    public void refreshRouteStops() {
    }

    @Override
    public void renderRouteStops(List<RouteStopData> routeStopData) {
    }

    @Override
    public void onCheckboxChecked(int position) {
        super.onCheckboxChecked(position);
        selectInvoice(position);

    }

    @Override
    public void addInvoiceSuccess() {
        // Success of the add request is passed to a shared alert, with this activity as its
        // delegates.
        Globals.displayUnassignedInvoiceAlert(this, this, this, true);
    }

    @Override
    public void searchInvoiceSuccess(Object res) {
        // A response that parses as JSON with a message field is shown in an alert, and its
        // confirmation returns through addDeliveredInvoice. Any exception here, including a
        // response without a message field, takes the success path: the field is cleared, a toast
        // is shown, the list reloads and the keyboard is hidden.
        try {
            JSONObject jsonObject = new JSONObject(res.toString());
            AlertUtils.showInvoiceDeliveredAlert(this, "Invoice Unavailable", jsonObject.getString("message"), this);
        } catch (Exception e) {
            e.printStackTrace();
            etSearchInvoices.setText("");
            show("Invoice added", Enums.ToastType.SUCCESS);
            getUnassignedInvoices();
            Globals.hideKeyboard(UnassignedInvoiceActivity.this,etSearchInvoices);
        }

    }


    @Override
    public void addDeliveredInvoice() {
        // Sends the same search again after the user confirms the alert, with 1 to add the
        // delivered invoice anyway. Unlike searchInvoice, it does not check for empty text first.
        RestApiManager.searchInvoice(etSearchInvoices.getText().toString(), shipRouteId, 1,this,this, UnassignedInvoiceActivity.this);

    }

    @Override
    public void refreshUnassignedInvoiceDelegate(String refreshMessage) {
        // Shows a toast, starts a reload and then finishes this screen.
        show("Invoice added", Enums.ToastType.SUCCESS);
        getUnassignedInvoices();
        dismissActivity();

    }

    @Override
    public void manualAlertDelegate(String message) {
        // do nothing
    }
}
