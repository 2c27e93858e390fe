/*
 * Shows the cash-on-delivery invoices of one ship route and lets the cashier tick invoices, edit
 * their amounts, enter a name and sign, then sends the confirmation. onResume asks RestApiManager
 * for the invoices, and renderCodInvoices refills the shared list and resets the selection. The
 * adapter then calls selectedInvoice and updatePrice, which keep totalAmount, the static selection
 * and the primary button in step. The primary button runs saveConfirmation, which reads a
 * location, builds one request row per selected invoice, writes the signature image to a private
 * file and posts everything. Either success callback finishes the screen, and reloadAPI re-runs a
 * failed call by its tag.
 */
package com.prilano.traxdrive2.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.adapters.ConfirmCashierAdapter;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.models.CashierConfirmInvoiceData;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.utilities.AlertUtils;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.GPSTracker;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.Signature;
import com.prilano.traxdrive2.utilities.StandardPopUp;
import com.prilano.traxdrive2.utilities.TraxApiConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter delegate and the REST callback interfaces, so ConfirmCashierAdapter and
 * RestApiManager both report back into this one object.
 */
public class CashierConfirmationActivity extends BaseActivity implements View.OnClickListener, ConfirmCashierAdapter.PriceUpdateDelegate, CommonInterfaces.CashierConfirmationDelegate, CommonInterfaces.UploadImageCallback, CommonInterfaces.UpdateLocationDelegate {

    private Signature signature;
    private ImageView ivBtnPrimary, ivBtnSecondary;
    private RecyclerView rvInvoices;
    private List<CashierConfirmInvoiceData> codInvoiceList = new ArrayList<>();
    /**
     * Static, so the selection is shared by every instance. Each list received clears it, as do
     * saveConfirmationResponse and imageUploadResponse.
     */
    public static List<CashierConfirmInvoiceData> selectedCodInvoiceList = new ArrayList<>();
    private ConfirmCashierAdapter confirmCashierAdapter;
    private TextView tvTotalAmount;
    /**
     * Running sum of the selected invoices' prices, changed step by step rather than recomputed:
     * selecting 10.00 and then 5.50 gives 15.50, and unselecting the 5.50 gives 10.00 again.
     */
    private double totalAmount = 0;
    private EditText etName;
    private View view;
    private LinearLayout llSignature;
    private RelativeLayout rlRecyclerView;
    public static CommonInterfaces.RouteStopsDelegate delegate;
    private GPSTracker gpsTracker;
    private Location location;
    /**
     * Request rows rebuilt on each save, one map per selected invoice holding shipTicketId and
     * amountCollected.
     */
    private List<Map<String, Object>> mapList = new ArrayList<>();
    /**
     * Set in saveConfirmation just before uploadImageData, which builds the file path from it; the
     * UPLOAD_IMAGE_DATA retry in reloadAPI reuses the last name set.
     */
    private String imageName;
    /**
     * Copied from location only when getLocation succeeds, then sent with the save request.
     */
    private double mLatitude = 0.0, mLongitude = 0.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_confirmation);

        // Falls back to -1 when the launching intent carries no route; the value goes into both
        // the invoice request and the image name.
        shipRouteId = getIntent().getIntExtra("shipRouteId", -1);
        setToolBar();
        imgBack.setVisibility(View.VISIBLE);
        tvTitle.setText("Cashier Confirmation");
        // ivBtnPrimary is looked up by initialize(), which setToolBar calls, so this line must
        // follow setToolBar. The button stays off until selectedInvoice sees a non-empty
        // selection.
        ivBtnPrimary.setEnabled(false);
        initializeIds();
        prepareRecyclerView();
        setupSignature();
        // The invoice list is still empty at this point, so the loop adds nothing and totalAmount
        // stays 0.
        calculateTotalAmount();
    }

    @Override
    protected void setToolBar() {
        toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Binds the shared header views and click listeners before tvName is filled below.
        initialize();
        if (CommonUtils.getUserData(this) != null) {
            tvName.setText(Globals.getHeaderNameInitials(CommonUtils.getUserData(this).fullname));
        }
    }

    @Override
    protected void initialize() {
        tvTitle = findViewById(R.id.tvTitle);
        tvName = findViewById(R.id.tvName);
        tvMessage = findViewById(R.id.tvMessage);
        btnClose = findViewById(R.id.btnClose);
        btnBack = findViewById(R.id.btn_back);
        rlError = findViewById(R.id.rlError);
        imgBack = findViewById(R.id.imgBack);
        rlChat = findViewById(R.id.chatRL);
        ivBtnPrimary = findViewById(R.id.ivBtnPrimary);
        ivBtnSecondary = findViewById(R.id.ivBtnSecondary);
        tvMessage.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivBtnPrimary.setOnClickListener(this);
        ivBtnSecondary.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the invoices every time the screen returns, and the response then clears any
        // earlier selection.
        getCodInvoices();
    }

    @Override
    public void reloadAPI(String tag) {
        super.reloadAPI(tag);
        // Each tag names the request that failed, and the matching branch sends that same request
        // again.
        if (tag.equalsIgnoreCase(TraxApiConstants.GET_COD_INVOICES)) {
            getCodInvoices();
        } else if (tag.equalsIgnoreCase(TraxApiConstants.UPDATE_CASHIER_CONFIRMATION)) {
            saveConfirmation();
        } else if (tag.equalsIgnoreCase(TraxApiConstants.UPLOAD_IMAGE_DATA)) {
            uploadImageData();
        }
    }

    private void initializeIds() {
        rvInvoices = findViewById(R.id.rvInvoices);
        tvTotalAmount = findViewById(R.id.tvTotalPrice);
        etName = findViewById(R.id.etName);
        // Caps the signer's name at the length set by Enums.CharacterCount.NAME.
        etName.setFilters(Globals.setMaxLimit(Enums.CharacterCount.NAME));
        llSignature = findViewById(R.id.llSignature);
        rlRecyclerView = findViewById(R.id.rlRecyclerView);
        tabBar = findViewById(R.id.tabBar);
        tabBar.setVisibility(View.GONE);
        setTabBarButtons(Enums.TabBarButtons.HOME);
    }

    private void prepareRecyclerView() {
        // The adapter holds this same list object, which is why renderCodInvoices clears and
        // refills it in place instead of assigning a new list.
        confirmCashierAdapter = new ConfirmCashierAdapter(codInvoiceList, this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvInvoices.setLayoutManager(linearLayoutManager);
        rvInvoices.setItemAnimator(new DefaultItemAnimator());
        rvInvoices.setAdapter(confirmCashierAdapter);
        int visibility = (codInvoiceList.size() == 0) ? View.GONE : View.VISIBLE;
        rvInvoices.setVisibility(visibility);
    }

    private void setupSignature() {
        // The signature view is drawn inside llSignature and fills it in both directions.
        signature = new Signature(getApplicationContext(), null, llSignature);
        signature.clear();
        signature.setBackgroundColor(Color.WHITE);
        llSignature.addView(signature, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    private boolean getLocation() {
        // The location is cached: it comes from onUpdateLocation or from the first GPSTracker
        // read, and later calls reuse it without reading again.
        if (location == null) {
            if (gpsTracker == null) {
                gpsTracker = new GPSTracker(this);
            }
            location = gpsTracker.getLocation();
        }

        // A zero latitude or longitude counts as a failed fix. The alert offers the app settings,
        // and returning false stops the save.
        if (location == null || location.getLongitude() == 0.0 || location.getLatitude() == 0.0) {
            AlertUtils.withTwoButtons(this, "Alert", "Something went wrong with location. Please check Location settings or try again.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommonUtils.openAppSettings(getApplicationContext());
                }
            }, "Settings", null, "Cancel");
            return false;
        }
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        // currentSpeed is an inherited field.
        currentSpeed = location.getSpeed();
        return true;
    }

    private void getCodInvoices() {
        // The loading dialog is closed by renderCodInvoices on success or by handleErrorResponse
        // on failure.
        showDialog(this, StandardPopUp.LOADING_MESSAGE);
        RestApiManager.getCodInvoices(shipRouteId, this, this, this);
    }

    private String calculateTotalAmount() {
        // Adds only invoices with confirmed == 1, on top of the current totalAmount rather than
        // from zero.
        for (CashierConfirmInvoiceData codInvoice : codInvoiceList) {
            if (codInvoice.confirmed == 1) {
                totalAmount += codInvoice.totalPrice;
            }
        }
        return Globals.currencyFormatFromString(totalAmount);
    }

    /**
     * Checks run in order: the name must be non-empty, then a location must be read, then at
     * least one invoice must be selected.
     */
    private void saveConfirmation() {
        if (TextUtils.isEmpty(etName.getText().toString())) {
            showToast("Signature name is required.", Enums.ToastType.WARNING);
        } else if (getLocation()) {
            if (CashierConfirmationActivity.selectedCodInvoiceList.size() == 0) {
                showToast("Must select at least one invoice to confirm", Enums.ToastType.WARNING);
            } else {
                // Cleared first, so a repeated save does not append the same rows a second time.
                mapList.clear();
                for (CashierConfirmInvoiceData invoice : selectedCodInvoiceList) {
                    Map<String, Object> invoiceMap = new HashMap<>();
                    // Each row carries the invoice's current totalPrice, including any edit made
                    // through updatePrice; for example, two selected invoices of 20 and 35 give
                    // two rows with those amounts.
                    invoiceMap.put("shipTicketId", invoice.shipTicketId);
                    invoiceMap.put("amountCollected", invoice.totalPrice);
                    mapList.add(invoiceMap);
                }
                showDialog(CashierConfirmationActivity.this, StandardPopUp.LOADING_MESSAGE);
                // The name is made before uploadImageData, which writes the file under it, and is
                // also sent in the request.
                imageName = Globals.createImageName(shipRouteId);
                uploadImageData();
                // The same drawing goes in twice: once as the file written above and once as this
                // base64 string in the request body.
                String encodedSignature = signature.getBase64EncodedString();
                RestApiManager.saveCashierConfirmation(mapList, mLatitude, mLongitude, shipRouteId, encodedSignature, imageName, etName.getText().toString(), this, CashierConfirmationActivity.this, CashierConfirmationActivity.this);
            }
        }
    }

    private void uploadImageData() {
        // The directory is prepared before the private directory and the file path are resolved.
        CommonUtils.prepareDirectory(CashierConfirmationActivity.this);
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir(getString(R.string.external_dir), Context.MODE_PRIVATE);
        File myPath = new File(directory, imageName);
        signature.setDrawingCacheEnabled(true);
        signature.save(llSignature, myPath.getPath());
    }

    private void clearData() {
        etName.setText("");
        signature.clear();
    }

    // update price of Selected Invoice from the list
    @Override
    public void updatePrice(int position, String price) {
        // getPriceDouble gives null for text it cannot parse, so the invalid entry is reported and
        // nothing changes.
        if (CommonUtils.getPriceDouble(price) == null) {
            showToast("Invalid Price '" + price + "'", Enums.ToastType.WARNING);
        } else {
            double amount = CommonUtils.getPriceDouble(price);
            // Swaps the row's old price out of the total and the new one in; with a total of 50,
            // editing a row from 20 to 25 gives 55.
            totalAmount -= codInvoiceList.get(position).totalPrice;
            totalAmount += amount;
            codInvoiceList.get(position).totalPrice = amount;
            confirmCashierAdapter.notifyItemChanged(position);
            tvTotalAmount.setText(Globals.currencyFormatFromString(totalAmount));
            CommonUtils.hideSoftKeyboard(this, rvInvoices);
            confirmCashierAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void selectedInvoice(int position, boolean isSelected) {
        // A position past the end of the list is ignored.
        if (position < codInvoiceList.size()) {
            CashierConfirmInvoiceData invoice = codInvoiceList.get(position);
            if (isSelected == false) {
                // index 0 or 1 marks the row's selection state for the adapter.
                codInvoiceList.get(position).index = 0;
                for (int i = 0; i < selectedCodInvoiceList.size(); i++) {
                    // Matches by invoiceNum, ignoring case, and removes only the first match.
                    if (selectedCodInvoiceList.get(i).invoiceNum.equalsIgnoreCase(invoice.invoiceNum)) {
                        selectedCodInvoiceList.remove(i);
                        break;
                    }
                }
                totalAmount -= invoice.totalPrice;
                mapList.remove("shipTicketId");
                mapList.remove("amountCollected");


            } else {
                codInvoiceList.get(position).index = 1;
                selectedCodInvoiceList.add(invoice);
                totalAmount += invoice.totalPrice;
            }
            tvTotalAmount.setText(Globals.currencyFormatFromString(totalAmount));
            // The primary button is enabled only while at least one invoice is selected.
            ivBtnPrimary.setEnabled(selectedCodInvoiceList.size() > 0);
            confirmCashierAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the shared header and error buttons first.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.ivBtnPrimary:
                saveConfirmation();
                break;
            case R.id.ivBtnSecondary:
                clearData();
                break;
        }
    }

    @Override
    public void onRecycleViewItemClick(int position) {
        // Appends the tapped invoice to the selection without touching totalAmount or the primary
        // button.
        super.onRecycleViewItemClick(position);
        CashierConfirmInvoiceData confirmInvoiceData = codInvoiceList.get(position);
        selectedCodInvoiceList.add(confirmInvoiceData);
    }


    @Override
    public void renderCodInvoices(List<CashierConfirmInvoiceData> codInvoiceList) {
        dismissDialog();
        this.codInvoiceList.clear();
        this.codInvoiceList.addAll(codInvoiceList);
        // The fresh invoices are all unticked, so the selection and its total start again.
        selectedCodInvoiceList.clear();
        totalAmount = 0;
        tvTotalAmount.setText(Globals.currencyFormatFromString(totalAmount));
        ivBtnPrimary.setEnabled(false);
        confirmCashierAdapter.notifyDataSetChanged();
        rvInvoices.setVisibility(this.codInvoiceList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void saveConfirmationResponse() {
        // Success clears the signature, selection, total and name, then closes the screen.
        signature.clear();
        dismissDialog();
        selectedCodInvoiceList.clear();
        totalAmount = 0;
        etName.setText("");
        showToast("Confirmation info saved successfully", Enums.ToastType.SUCCESS);
        finish();
    }

    @Override
    public void imageUploadResponse(boolean isUploaded) {
        // Closes the screen the same way whatever value isUploaded has.
        dismissDialog();
        selectedCodInvoiceList.clear();
        totalAmount = 0;
        etName.setText("");
        showToast("Confirmation info saved successfully", Enums.ToastType.SUCCESS);
        finish();
    }

    @Override
    public void handleErrorResponse(String message) {
        super.handleErrorResponse(message);
        dismissDialog();
    }

    @Override
    public void onUpdateLocation(Location location) {
        // The next getLocation call uses this fix instead of reading from GPSTracker.
        this.location = location;
    }
}
