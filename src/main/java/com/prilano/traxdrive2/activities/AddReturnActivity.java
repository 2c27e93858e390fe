/*
 * First step of recording a part return for a ticket. The user searches by text, and
 * searchInvoiceSuccess parses the raw string reply into part details and return statuses. It then
 * clears earlier picks and hands the parts to the adapter. selectQty, the OnSelectReturn callback
 * given to the adapter, records a quantity per item id in selectedParts. The Next button appears
 * only after a reply with status "ok". It passes the selections, parts, statuses, route id and
 * stop id on to AddReturnSummaryActivity.
 */
package com.prilano.traxdrive2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.adapters.AddReturnAdapter;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.models.SearchReturnInvoiceResponse;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.Globals;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddReturnActivity extends BaseActivity implements CommonInterfaces.ReturnInvoiceSearchDelegate, TextView.OnEditorActionListener, AddReturnAdapter.OnSelectReturn {

    private RecyclerView mRecyclerView;
    private AddReturnAdapter addReturnAdapter;
    private EditText etSearch;
    private TextView tvStatusMessage;
    public List<SearchReturnInvoiceResponse.PartDetail> partDetails;
    public List<SearchReturnInvoiceResponse.ReturnStatus> returnStatuses;
    /**
     * Maps item id to chosen quantity, and an item that is absent counts as not selected. A
     * HashMap is Serializable, which lets it go into the intent on Next.
     */
    public Map<Long, Long> selectedParts = new HashMap<>();
    /**
     * Both ids are -1 when their extras are absent.
     */
    private int ticketId, stopId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_return);
        setHeader("Add Return", "Next", "", true, true);
        initializeIds();
        initializeMembers();
        prepareRecyclerView();
    }

    private void initializeIds() {
        mRecyclerView = this.findViewById(R.id.rvShopInvoices);
        etSearch = this.findViewById(R.id.etSearch);
        etSearch.setOnEditorActionListener(this);
        btnTopRight.setOnClickListener(this);
        // Next stays hidden until a search comes back with status "ok".
        btnTopRight.setVisibility(View.GONE);
        tvStatusMessage = findViewById(R.id.tvStatusMessage);
    }

    private void initializeMembers() {
        Intent intent = getIntent();
        ticketId = intent.getIntExtra("ticketId", -1);
        stopId = intent.getIntExtra("stopId", -1);
        // shipRouteId is inherited from BaseActivity. Here it is filled from the "routeId" extra,
        // not "shipRouteId".
        shipRouteId = intent.getIntExtra("routeId", -1);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnTopRight) { // Next
            // An empty selection never leaves this screen, so the summary screen always receives
            // at least one entry.
            if (selectedParts.isEmpty()) {
                this.showDialog("No Parts Selected", "Please select quantities of the parts that are being returned.");
            } else {
                Intent intent = new Intent(this, AddReturnSummaryActivity.class);
                // The casts select the Serializable overload of putExtra. The summary screen reads
                // these back under the same keys.
                intent.putExtra("selectedParts", (Serializable) selectedParts);
                intent.putExtra("partDetails", (Serializable) this.partDetails);
                intent.putExtra("returnStatuses", (Serializable) this.returnStatuses);
                intent.putExtra("routeId", shipRouteId);
                intent.putExtra("stopId", stopId);
                this.startActivity(intent);
            }
        } else {
            super.onClick(view);
        }
    }

    private void prepareRecyclerView() {
        // partDetails is still null at this point. The adapter gets real data through
        // setPartDetails after each search.
        addReturnAdapter = new AddReturnAdapter(partDetails, this, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(addReturnAdapter);
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                searchReturn();
                return true;
        }
        return false;
    }

    private void searchReturn() {
        // Empty search text returns without showing the progress dialog, so there is nothing to
        // dismiss.
        if (TextUtils.isEmpty(etSearch.getText()))
            return;
        showDialog(this, "Searching...");
        // The dialog shown just above is dismissed in searchInvoiceSuccess.
        RestApiManager.searchReturnInvoice(Globals.getDriverIdOnly(this),
                etSearch.getText().toString(), ticketId, this, this, this);

    }

    @Override
    public void searchInvoiceSuccess(Object responseObj) {
        this.dismissDialog();
        // The reply arrives as a raw string, and the cast fails for any other type.
        SearchReturnInvoiceResponse response = SearchReturnInvoiceResponse.parseResponse((String) responseObj);

        // A status other than "ok" shows the server message and hides Next. The part list below is
        // still replaced with whatever that reply contains.
        if (!response.status.equals("ok")) {
            this.tvStatusMessage.setText(response.message);
            this.tvStatusMessage.setVisibility(View.VISIBLE);
            this.btnTopRight.setVisibility(View.GONE);
        } else {
            Globals.hideKeyboard(this, etSearch);
            this.btnTopRight.setVisibility(View.VISIBLE);
            this.tvStatusMessage.setVisibility(View.GONE);
        }
        // Quantities chosen before a new search belong to the old parts.
        this.selectedParts.clear();
        this.partDetails = response.partDetails;
        this.returnStatuses = response.returnStatuses;
        addReturnAdapter.setPartDetails(this.partDetails);
        addReturnAdapter.notifyDataSetChanged();
    }

    @Override
    public void selectQty(Long itemId, Long qty) {
        // A null quantity removes the item. For example, selectQty(5, 2) then selectQty(5, null)
        // leaves item 5 unselected. Any non-null value, including zero, is stored.
        if (qty == null) {
            if (selectedParts.containsKey(itemId)) {
                selectedParts.remove(itemId);
            }
        } else {
            selectedParts.put(itemId, qty);
        }
    }
}
