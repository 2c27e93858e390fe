/*
 * Final step of a return. It rebuilds the selection from AddReturnActivity's extras and shows the
 * total quantity and price of the chosen parts. The return reasons are offered in a spinner headed
 * by a "Select..." entry. Done runs saveReturn, which checks the reason, the notes and the
 * optional email. It then submits item and quantity pairs with the current location and reason. On
 * success the local route model is refreshed, and the screen unwinds to StopDetailActivity whether
 * or not that refresh works.
 */
package com.prilano.traxdrive2.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.models.SearchReturnInvoiceResponse;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.ui.stopdetail.StopDetailActivity;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SharedManager;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AddReturnSummaryActivity extends BaseActivity implements CommonInterfaces.SaveReturnInvoiceDelegate {

    private EditText etNotes, etEmail;
    private TextView tvSummary;
    private Spinner spinnerReason;
    public List<SearchReturnInvoiceResponse.PartDetail> partDetails;
    public List<SearchReturnInvoiceResponse.ReturnStatus> returnStatuses;
    /**
     * Item id mapped to quantity, exactly as AddReturnActivity built it.
     */
    private Map<Long, Long> selectedParts;
    private int stopId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_return_summary);
        setHeader("Return Summary", "Done", "", true, true);
        initializeIds();
        initializeMembers();
    }

    private void initializeIds() {
        btnTopRight.setOnClickListener(this);
        tvSummary = this.findViewById(R.id.tvSummary);
        spinnerReason = this.findViewById(R.id.spinnerReason);
        etNotes = this.findViewById(R.id.etNotes);
        etEmail = this.findViewById(R.id.etEmail);
    }

    @SuppressWarnings("unchecked")
    private void initializeMembers() {
        Intent intent = getIntent();
        // The route id is read from the "routeId" extra into the inherited shipRouteId, matching
        // the key AddReturnActivity writes.
        shipRouteId = intent.getIntExtra("routeId", -1);
        stopId = intent.getIntExtra("stopId", -1);
        selectedParts = (Map<Long, Long>) intent.getSerializableExtra("selectedParts");
        partDetails = (List<SearchReturnInvoiceResponse.PartDetail>) intent.getSerializableExtra("partDetails");
        // The placeholder takes position 0 with id 0, so the spinner opens on a non-reason.
        // saveReturn rejects it by its text.
        this.returnStatuses = new LinkedList<>();
        SearchReturnInvoiceResponse.ReturnStatus placeholder = new SearchReturnInvoiceResponse.ReturnStatus();
        placeholder.id = 0;
        placeholder.reason = "Select...";
        returnStatuses.add(placeholder);
        // The "returnStatuses" extra must be present, because addAll on a null list throws.
        returnStatuses.addAll((List<SearchReturnInvoiceResponse.ReturnStatus>) intent.getSerializableExtra("returnStatuses"));

        // Indexes the parts by item id for the price lookup below. If two parts share an id, the
        // later one wins.
        Map<Long, SearchReturnInvoiceResponse.PartDetail> map = new HashMap<>();
        for (SearchReturnInvoiceResponse.PartDetail p : this.partDetails) {
            map.put(p.itemId, p);
        }

        BigDecimal total = new BigDecimal("0.00");
        int qtyTotal = 0;
        // Each selected item id must appear in partDetails, or the lookup returns null and throws.
        // Example: quantity 3 at price 2.5 plus quantity 2 at price 1.25 gives 7.50 + 2.50, so the
        // label reads "Returning 5 parts in the amount of $10.00".
        for (Map.Entry<Long, Long> e : this.selectedParts.entrySet()) {
            // The quantities are summed as long values and then cast to int.
            qtyTotal = (int) (qtyTotal + e.getValue());
            BigDecimal subtotal = new BigDecimal(map.get(e.getKey()).price).multiply(new BigDecimal(e.getValue()));
            total = total.add(subtotal);
        }

        tvSummary.setText("Returning " + qtyTotal + " parts in the amount of " + NumberFormat.getCurrencyInstance(Locale.US).format(total));

        int c = 0;
        // The labels keep the order of returnStatuses, so spinner position i shows
        // returnStatuses.get(i).reason.
        String[] items = new String[returnStatuses.size()];
        for (SearchReturnInvoiceResponse.ReturnStatus ps1 : returnStatuses) {
            items[c] = ps1.reason;
            c++;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerReason.setAdapter(adapter);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnTopRight) {
            this.saveReturn();
        } else {
            super.onClick(view);
        }
    }

    private void saveReturn() {
        List<Map<String, Long>> returnList = new ArrayList<>();
        for (Map.Entry<Long, Long> e : this.selectedParts.entrySet()) {
            // Each selected entry is sent as a two-key map, for example {"itemId": 42, "qty": 3}.
            Map<String, Long> part = new HashMap<>(2);
            part.put("itemId", e.getKey());
            part.put("qty", e.getValue());
            returnList.add(part);
        }

        // Get location for return
        Location currentLocation = SharedManager.getInstance().currentLocation;

        // With no known location, the return is submitted at latitude 0 and longitude 0.
        if (currentLocation == null) {
            currentLocation = new Location("");
            currentLocation.setLatitude(0);
            currentLocation.setLongitude(0);
        }

        String reason = spinnerReason.getSelectedItem().toString();
        // The reason is checked by its display text. Choosing "Other" also requires non-empty
        // notes.
        if (reason.equals("Select...")) {
            this.showDialog("Invalid Reason", "Please choose a valid reason for the return");
            return;
        } else if (reason.equals("Other") && TextUtils.isEmpty(etNotes.getText())) {
            this.showDialog("Reason: Other", "Please describe the reason for the return");
            return;
        }
        String notes = etNotes.getText().toString();

        // email validation
        String email = etEmail.getText().toString();
        // The email is optional and is validated only when something was entered.
        if (!TextUtils.isEmpty(email)) {
            if (!Globals.isValidEmail(email)) {
                this.showDialog("Invalid email", "Please enter a valid email address or leave empty");
                return;
            }
        }

        this.showDialog(this, "Submitting Return...");
        // The request goes out only after every check above has passed. success() below handles
        // the result and dismisses this dialog.
        RestApiManager.saveReturnInvoice(this.stopId, Globals.getDriverIdOnly(this), shipRouteId,
                returnList, this, currentLocation.getLatitude(),
                currentLocation.getLongitude(), reason, notes, email, this, this);
    }

    @Override
    public void success(Object obj) {
        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
        // The local model is refreshed before returning to the stop detail screen. The return is
        // saved either way, so a failed refresh also dismisses the dialog and unwinds.
        new RoutesRepository(db).refreshModel(this, new RoutesRepository.ModelRefreshStatus() {
            @Override
            public void onFinish() {
                dismissDialog();
                // Unwinds to the stop detail screen, leaving this screen and the search screen.
                Globals.unwindToActivity(AddReturnSummaryActivity.this, StopDetailActivity.class);
            }

            @Override
            public void onError() {
                dismissDialog();
                showToast("Return saved, but the route could not be refreshed.", Enums.ToastType.WARNING);
                Globals.unwindToActivity(AddReturnSummaryActivity.this, StopDetailActivity.class);
            }
        });

    }
}
