/*
 * Form for adding a manually entered invoice as a stop on a route. On each resume it loads the
 * dealers and stop types. The user searches shops by name with the keyboard search action, then
 * picks one from a spinner, which fills the address fields, shopId and opsNum. The Add buttons
 * validate the required fields through their view tags, then post the invoice. RestApiManager
 * reports results through the delegate methods below.
 */
package com.prilano.traxdrive2.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.models.ShopData;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.StandardPopUp;
import com.prilano.traxdrive2.utilities.TraxApiConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManualInvoiceActivity extends BaseActivity implements TextView.OnEditorActionListener,
        CommonInterfaces.ManualInvoiceDelegate, CommonInterfaces.SelectShopDelegate, CommonInterfaces.StopTypesSuccessDelegate,
        CommonInterfaces.DealerDelegate, CommonInterfaces.SearchShopDelegate {

    private EditText etInvoiceNum, etPoNum, etShopName, etAddress, etCity, etState, etZip, etAmount, etItems, etNotes;
    private Spinner spDealerName, spShopName, spStopType;
    private TextView tvSelectStopType;
    private LinearLayout llMain;

    /**
     * These two lists run in parallel: spinner position i names shopList.get(i).
     */
    private final List<String> shopNameList = new ArrayList<>();
    private final List<ShopData> shopList = new ArrayList<>();

    /**
     * Reused for stop types and then dealers, so it holds whichever was set last.
     */
    private ArrayAdapter<String> adapter;

    /**
     * Set only by selectShopName; both stay null until a shop is picked and are then sent as null.
     */
    private String opsNum, shopId;
    private boolean opsRoute;
    /**
     * Validation result shared across recursive validateFields calls; reset to true after each Add
     * click so the next check starts fresh.
     */
    private boolean check = true;
    /**
     * Index 0 is the "Select Stop Type" placeholder.
     */
    int stopTypeIndex = 0;

    /**
     * Indexed by each field's integer view tag, so the order must match the tags in the layout,
     * from 0 for invoice to 10 for stop type.
     */
    private final String[] toastMessages = {StandardPopUp.INVOICE, StandardPopUp.PONUMBER, StandardPopUp.SHOPNAME, StandardPopUp.ADDRESS, StandardPopUp.CITY,
            StandardPopUp.STATE, StandardPopUp.ZIP, StandardPopUp.AMOUNT, StandardPopUp.ITEM, StandardPopUp.NOTE, StandardPopUp.STOP_TYPE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_invoice);
        setToolBar();
        setHeader("Add Manual Invoice", "Add", "", true, true);
        initializeIds();
        // Runs after initializeIds because it writes the invoice number into etInvoiceNum.
        setDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; stopTypesSuccess requests the dealers again.
        getCentralShippedDealers();
        RestApiManager.getStopTypes(this, this, this);
    }

    private void initializeIds() {
        etInvoiceNum = findViewById(R.id.et_invoice);
        etPoNum = findViewById(R.id.et_pono);
        etShopName = findViewById(R.id.et_searchby_name_pos);
        etAddress = findViewById(R.id.et_address);
        etCity = findViewById(R.id.et_city);
        etState = findViewById(R.id.et_state);
        etZip = findViewById(R.id.et_zip);
        etAmount = findViewById(R.id.et_amount);
        etItems = findViewById(R.id.et_items);
        etNotes = findViewById(R.id.et_notes);
        spDealerName = findViewById(R.id.spinner_dealer_name);
        spShopName = findViewById(R.id.spinner_shop_name);
        spStopType = findViewById(R.id.spinner_stoptype);
        tvSelectStopType = findViewById(R.id.tvSelectStopType);
        Button btnAdd = findViewById(R.id.btn_addtoroute);
        Button btnClear = findViewById(R.id.btnClear);
        llMain = findViewById(R.id.llMain);
        tvSelectStopType.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        etShopName.setOnEditorActionListener(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void setDetails() {
        intent = getIntent();
        opsRoute = intent.getBooleanExtra("opsRoute", false);
        // -1 when the caller gave no route.
        shipRouteId = intent.getIntExtra("shipRouteId", -1);
        String invoiceNumber = intent.getStringExtra("invoiceNumber");
        etInvoiceNum.setText(invoiceNumber);
    }

    @Override
    public void reloadAPI(String apiName) {
        super.reloadAPI(apiName);
        if (apiName.equalsIgnoreCase(TraxApiConstants.SAVE_MANUAL_INVOICE)) {
            // Retries whichever call apiName names.
            addManualInvoice();
        } else if (apiName.equalsIgnoreCase(TraxApiConstants.GET_DEALER_RESPONSE)) {
            getCentralShippedDealers();
        } else if (apiName.equalsIgnoreCase(TraxApiConstants.SEARCH_SHOP)) {
            searchShops();
        }
    }

    private void getCentralShippedDealers() {
        RestApiManager.getCentralShippedDealers(CommonUtils.getUserData(this).shipVendorId, this,
                this, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_addtoroute:
            // The header's right button and the form's Add button both submit.
            case R.id.btnTopRight:
                if (validateFields(llMain)) {
                    Globals.hideKeyboard(this, getCurrentFocus());
                    addManualInvoice();
                }
                // Resetting here lets the next submit validate again, even after a failure.
                check = true;
                break;

            case R.id.btnClear:
                resetShopDetails();
                break;

            case R.id.tvSelectStopType:
                // Tapping the placeholder label opens the stop type spinner.
                spStopType.performClick();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled; returning false for others leaves them to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchShops();
        } else {
            return false;
        }
        return true;
    }

    private void searchShops() {
        showDialog(this, "Searching...");
        RestApiManager.searchShops(etShopName.getText().toString(), CommonUtils.getUserData(this).shipVendorId, opsRoute, this,
                this, this);
    }

    private boolean validateFields(ViewGroup viewGroup) {
        // Walks the view tree depth first and stops as soon as check is false. The return value of
        // the recursive call is ignored; the shared check flag carries the result out. Every
        // EditText under the root needs an integer tag, -1 meaning optional, or parseInt throws.
        for (int i = 0; i <= viewGroup.getChildCount() - 1; i++) {
            if (!check) {
                break;
            }
            View view = viewGroup.getChildAt(i);

            if (view instanceof ViewGroup) {
                validateFields((ViewGroup) view);
            } else if (view instanceof EditText) {
                int index = Integer.parseInt(String.valueOf(view.getTag()));
                if (index != -1)
                    if (!(check = !TextUtils.isEmpty(((EditText) view).getText()))) {
                        showToast(toastMessages[index], Enums.ToastType.WARNING);
                        break;
                    }
            } else if (view instanceof TextView && view.getId() == tvSelectStopType.getId() && tvSelectStopType.getVisibility() == View.VISIBLE) {
                check = false;
                int index = Integer.parseInt(String.valueOf(view.getTag()));
                showToast(toastMessages[index], Enums.ToastType.WARNING);
                break;
            }
        }
        return check;
    }

    private void addManualInvoice() {
        showDialog(this, StandardPopUp.LOADING_MESSAGE);
        Map<String, String> invoiceParams = new HashMap<>();
        invoiceParams.put("invoiceNum", etInvoiceNum.getText().toString());
        invoiceParams.put("poNum", etPoNum.getText().toString());
        // The same shop id is sent as both shopId and accountId.
        invoiceParams.put("shopId", shopId);
        invoiceParams.put("accountId", shopId);
        invoiceParams.put("shipViaCode", opsNum);
        try {
            // With no shop list loaded the selected item is null and toString throws; the catch
            // clears the shop fields, warns and sends nothing.
            invoiceParams.put("shipViaName", spShopName.getSelectedItem().toString());
        } catch (Exception e) {
            resetShopDetails();
            showToast("Invalid shop name. Please select a shop.", Enums.ToastType.WARNING);
            return;
        }
        invoiceParams.put("shipViaAddress", etAddress.getText().toString());
        invoiceParams.put("shipViaCity", etCity.getText().toString());
        invoiceParams.put("shipViaState", etState.getText().toString());
        invoiceParams.put("shipViaZip", etZip.getText().toString());
        invoiceParams.put("totalItems", etItems.getText().toString());
        invoiceParams.put("totalPrice", etAmount.getText().toString());
        invoiceParams.put("sType", spStopType.getSelectedItem().toString());
        // Marks the invoice as manually entered.
        invoiceParams.put("manual", "1");
        invoiceParams.put("notes", etNotes.getText().toString());
        RestApiManager.addManualInvoice(CommonUtils.getUserData(this).shipVendorId, shipRouteId,
                CommonUtils.getUserData(this).contactId, invoiceParams, this, this, this);
    }

    private void resetShopDetails() {
        // Clears the titles and shows the search field again; shopList, shopId and opsNum keep
        // their values.
        shopNameList.clear();
        etShopName.setVisibility(View.VISIBLE);
        etShopName.setText("");
        etAddress.setText("");
        etCity.setText("");
        etState.setText("");
        etZip.setText("");
    }

    @Override
    public void stopTypesSuccess(List<String> stopTypes) {
        // Prepends the placeholder so spinner index 0 means nothing chosen; this changes the list
        // passed in.
        stopTypes.add(0, "Select Stop Type");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, stopTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStopType.setAdapter(adapter);
        // The listener is attached in a posted runnable, so it is registered on a later pass of
        // the UI thread rather than during setAdapter.
        spStopType.post(() -> {
            spStopType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    stopTypeIndex = i;
                    // Index 0 hides the spinner and shows the label; any other index does the
                    // reverse.
                    selectStopType(stopTypeIndex != 0);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        });
        // Dealers are fetched again after the stop types arrive.
        getCentralShippedDealers();
    }

    @Override
    public void getDealerResponse(List<String> dealerResponse) {
        dismissDialog();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dealerResponse);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spDealerName.setAdapter(adapter);
    }

    @Override
    public void updateRouteStops() {
        dismissDialog();
        showToast(StandardPopUp.INVOICE_ADDED, Enums.ToastType.SUCCESS);
        // The form closes after a successful save.
        ManualInvoiceActivity.this.finish();
    }

    @Override
    public void selectShop(ShopData shopData) {

    }

    @Override
    public void showShopNames(List<ShopData> shopNames, List<String> shopTitles) {
        dismissDialog();
        // With no results, an info toast is shown and the current lists are left unchanged.
        if (shopTitles.size() == 0) {
            showToast(StandardPopUp.NO_SHOPS, Enums.ToastType.INFO);
        } else {
            shopList.clear();
            shopList.addAll(shopNames);
            shopNameList.clear();
            shopNameList.addAll(shopTitles);
            setShopNameSpinner();
        }
    }

    public void setShopNameSpinner() {
        // Hides the search field, replaces the spinner's adapter with the found titles, and opens
        // the dropdown.
        etShopName.setVisibility(View.GONE);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, shopNameList);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spShopName.setAdapter(adapter);
        spShopName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                selectShopName(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        spShopName.performClick();
    }

    private void selectShopName(int index) {
        // The position maps into shopList because the spinner was built from the parallel
        // shopNameList.
        ShopData shopData = shopList.get(index);
        shopId = String.valueOf(shopData.id);
        // A null opsNum is sent as "".
        opsNum = shopData.opsNum == null ? "" : shopData.opsNum;
        etAddress.setText(shopData.address);
        etCity.setText(shopData.city);
        etState.setText(shopData.state);
        etZip.setText(shopData.zip);
    }

    final void selectStopType(boolean status) {
        // INVISIBLE keeps the spinner's layout space while the label is shown.
        spStopType.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
        tvSelectStopType.setVisibility(status ? View.GONE : View.VISIBLE);
    }

    @Override
    public void handleErrorResponse(String errorLog) {
        super.handleErrorResponse(errorLog);
        // Dismisses any loading dialog after the base class handles the error.
        dismissDialog();
    }
}
