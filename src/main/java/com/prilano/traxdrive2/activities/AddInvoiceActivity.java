/*
 * Lets the user search for invoices by number and add one to the route given by the "shipRouteId"
 * extra. Pressing the keyboard's search action runs searchInvoice. Its asynchronous result goes to
 * renderInvoices, which refills the list shared with the adapter and shows or hides the alert card
 * with the server's message. The adapter gets this activity through its static listener fields.
 * The public addInvoice posts a chosen invoice to the route and closes the screen when the server
 * accepts it. Several delegate callbacks are empty or only forward to the base class.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.adapters.AddInvoiceAdapter;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.models.AddInvoiceSearchResponseModel;
import com.prilano.traxdrive2.models.RouteStopData;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.Enums;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddInvoiceActivity extends BaseActivity implements  TextView.OnEditorActionListener, CommonInterfaces.RouteStopsDelegate, CommonInterfaces.ManualAlertDelegate {

    private RecyclerView rvUnassignedInvoices;
    /**
     * The adapter is built with this same instance, so renderInvoices clears and refills it in
     * place rather than assigning a new list.
     */
    private List<AddInvoiceSearchResponseModel.Invoice> invoiceList;
    private AddInvoiceAdapter addInvoiceAdapter;
    private int shipRouteId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText etSearchInvoices;
    private CardView alertCard;
    private TextView tvStatus;

    /**
     * Creating the list here means it is non-null by the time prepareRecyclerView hands it to the
     * adapter in onCreate.
     */
    public AddInvoiceActivity() {
        this.invoiceList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice);
        setHeader("Add Invoice", "", "", true, true);
        
        Intent intent = getIntent();
        // Falls back to -1 when the extra is absent, and that value is then sent as the route id
        // in both the search and the add requests.
        shipRouteId = intent.getIntExtra("shipRouteId", -1);

        // This must run before the next line, because initializeIds is what assigns alertCard. The
        // card stays hidden until a search returns a message.
        initializeIds();
        
        alertCard.setVisibility(View.GONE);
        prepareRecyclerView();
    }

    @Override
    public void reloadAPI(final String apiTag) {
        super.reloadAPI(apiTag);
    }

    @Override
    public void renderRouteStops(List<RouteStopData> routeStops) {
    }

    private void initializeIds() {
        rvUnassignedInvoices = findViewById(R.id.rvUnassignedInvoice);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        etSearchInvoices = findViewById(R.id.etSearchInvoice);
        etSearchInvoices.setOnEditorActionListener(this);
        alertCard = findViewById(R.id.alertCard);
        tvStatus = findViewById(R.id.alertLabel);
    }

    private void prepareRecyclerView() {
        addInvoiceAdapter = new AddInvoiceAdapter(this, invoiceList);
        // These are static fields, so every AddInvoiceAdapter shares them and sees whichever
        // activity assigned them most recently.
        AddInvoiceAdapter.mListener = this;
        AddInvoiceAdapter.mCheckListener = this;
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvUnassignedInvoices.setLayoutManager(layoutManager);
        rvUnassignedInvoices.setItemAnimator(new DefaultItemAnimator());
        rvUnassignedInvoices.setAdapter(addInvoiceAdapter);
    }

    @Override
    public void refreshRouteStops() {

    }

    public void addInvoice(AddInvoiceSearchResponseModel.Invoice invoice) {
        // The invoice's ticketId is the only field sent. The call is queued asynchronously, and
        // one of the two callbacks below handles the outcome.
        Call<ResponseBody> call = RestApiManager.addInvoiceToRoute(this, invoice.ticketId, shipRouteId);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Only a successful response closes the screen, and it sets no result. Both
                // failure paths show the same toast and leave the screen open so the user can try
                // again.
                if(response.isSuccessful()) {
                    finish();
                } else {
                    show("Failed sending the request", Enums.ToastType.ERROR);
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                show("Failed sending the request", Enums.ToastType.ERROR);
            }
        });
    }

    private void searchInvoice() {
        // An empty query does nothing: no spinner starts and no request is sent.
        if ( !TextUtils.isEmpty(etSearchInvoices.getText()) ) {
            // The spinner is turned off again in both callbacks, whatever the outcome.
            swipeRefreshLayout.setRefreshing(true);
            Call<AddInvoiceSearchResponseModel> call = RestApiManager.searchInvoiceNum(this, shipRouteId, etSearchInvoices.getText().toString());

            call.enqueue(new Callback<AddInvoiceSearchResponseModel>() {
                @Override
                public void onResponse(@NonNull Call<AddInvoiceSearchResponseModel> call, @NonNull Response<AddInvoiceSearchResponseModel> response) {
                    if(response.isSuccessful()) {
                        // A successful response with no body leaves the previous results on
                        // screen.
                        if(response.body() != null) {
                            renderInvoices(response.body());
                        }
                    } else {
                        show("Failed search for invoice number. Please try again later.", Enums.ToastType.ERROR);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
                @Override
                public void onFailure(@NonNull Call<AddInvoiceSearchResponseModel> call, @NonNull Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    show("Failed search for invoice number. Please try again later.", Enums.ToastType.ERROR);
                }
            });
        }
    }

    public void renderInvoices(AddInvoiceSearchResponseModel response) {
        // The list is cleared first, so a response with a null invoices field ends with an empty
        // list.
        this.invoiceList.clear();
        // Any non-null message is shown in the card, even when invoices come back too. A null
        // message hides the card.
        if(response.message != null){
            tvStatus.setText(response.message);
            alertCard.setVisibility(View.VISIBLE);
        } else {
            alertCard.setVisibility(View.GONE);
        }

        if(response.invoices != null) {
            this.invoiceList.addAll(response.invoices);
        }
        addInvoiceAdapter.notifyDataSetChanged();
        // renderInvoices is public and stops the spinner and dismisses any dialog itself, so it
        // does not depend on the search callback to do that.
        swipeRefreshLayout.setRefreshing(false);
        dismissDialog();
    }

    @Override
    public void manualAlertDelegate(String status) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed. Returning false for every other action lets the
        // EditText run its default handling.
        switch (actionId){
            case EditorInfo.IME_ACTION_SEARCH:
                this.searchInvoice();
                return true;
        }
        return false;
    }

    @Override
    public void onRecycleViewItemClick(int pos) {
        super.onRecycleViewItemClick(pos);
    }

    @Override
    public void onBackPressed() {
        // Back skips the base class handling and just finishes through dismissActivity.
        dismissActivity();
    }

    @Override
    protected void dismissActivity() {
        finish();
    }
}
