/*
 * Lets a driver pick a break reason, starts the break and hands off to StopBreakActivity for the
 * timer. Tapping the choose-reason button opens a dialog whose positive button calls startBreak
 * with type 1 for lunch or 2 for other, plus the typed reason. startBreak checks the reason
 * length, records timing in Globals and stored preferences, and logs a start-break event through
 * RoutesRepository. It then launches StopBreakActivity for a result; when that result arrives,
 * stopBreak logs the stop event and closes the loading dialog. The class also serves as the
 * delegate for break API responses, errors and unauthorized sessions.
 */
package com.prilano.traxdrive2.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.main_login.UserIdLoginActivity;
import com.prilano.traxdrive2.models.BreakReason;
import com.prilano.traxdrive2.models.UserData;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SharedManager;
import com.prilano.traxdrive2.utilities.SharedPrefHandler;
import com.prilano.traxdrive2.utilities.StandardPopUp;
import com.prilano.traxdrive2.utilities.TraxApiConstants;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartBreakActivity extends BaseActivity implements View.OnClickListener, CommonInterfaces.StartBreakDelegate, CommonInterfaces.TokenRefreshDelegate, CommonInterfaces.UserAccountDelegate, CommonInterfaces.UpdateBreakDelegate {

    private TextView btnChooseReason;
    /**
     * Loading dialog shared by showReasonsDialog and dismissReasonsDialog. Each call to
     * showReasonsDialog replaces it.
     */
    private AlertDialog dialog;
    /**
     * Cleared and refilled on every startBreak call.
     */
    private Map<String, Object> breakData = new HashMap<String, Object>();
    /**
     * Filled by getBreakReasonsResponse, which replaces any earlier contents.
     */
    ArrayList<BreakReason> breakReasonsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_break);
        setHeader("Break", "", "", false, false);


        initializeIds();
    }

    private void initializeIds() {

        btnChooseReason = findViewById(R.id.btn_choose_reason);

        btnChooseReason.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Highlights the break tab each time the screen returns to the foreground.
        setTabBarButtons(Enums.TabBarButtons.BREAK);
    }

    @Override
    public void onBackPressed() {
        //Disable back button
    }

    @Override
    public void reloadAPI(String apiName) {
        // Picks which request to retry by its API name; the match ignores case.
        if (apiName.equalsIgnoreCase(TraxApiConstants.GET_BREAK_REASONS)) {
            getBreakReasons();
        } else if (apiName.equalsIgnoreCase(TraxApiConstants.START_BREAK_STOP)) {
            // starting a break is not reloaded
        } else if (apiName.equalsIgnoreCase(TraxApiConstants.UPDATE_BREAK_STOP)) {
            stopBreak();
        }
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        if (v.getId() == R.id.btn_choose_reason) {
            // A new dialog view is inflated on every tap, so no selection or text carries over
            // between openings.
            View dialogView = getLayoutInflater().inflate(R.layout.break_reason_dialog, null);

            RadioGroup options = dialogView.findViewById(R.id.options);
            RadioButton lunchBreak = dialogView.findViewById(R.id.radio_lunch_break);
            RadioButton other = dialogView.findViewById(R.id.radio_other);
            EditText reason = dialogView.findViewById(R.id.etReason);

            reason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focusing the reason field selects the other option; losing focus switches
                    // the selection back to lunch.
                    if (hasFocus) {
                        other.setChecked(true);
                    } else {
                        lunchBreak.setChecked(true);
                        other.setChecked(false);
                    }
                }
            });

            // Lunch is the default selection each time the dialog opens.
            lunchBreak.setChecked(true);

            lunchBreak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Choosing lunch hides the keyboard and takes focus away from the reason
                    // field.
                    if (b) {
                        Globals.hideKeyboard(StartBreakActivity.this, reason);
                        reason.clearFocus();
                    }
                }
            });

            new MaterialAlertDialogBuilder(StartBreakActivity.this)
                    .setView(dialogView)
                    .setTitle("Select Break Reason")
                    .setPositiveButton("Start Break", (dialog, which) -> {
                        int selectedId = options.getCheckedRadioButtonId();
                        boolean selectedOther = selectedId == other.getId();
                        // Type 2 means the other option is checked; any other state gives 1. The
                        // reason text is passed for either type, so a lunch break can still carry
                        // typed text.
                        startBreak(selectedOther ? 2 : 1, reason.getText() != null ? String.valueOf(reason.getText()) : null);
                    }).show();
        }
    }

    private void getBreakReasons() {
        RestApiManager.getBreakReasons(this, this, this);
    }

    private void startBreak(int selectedBreakType, String otherReason) {

        // A reason that is too long shows an error and returns before any timing, event or
        // navigation happens, so no break is started.
        if (otherReason != null && otherReason.length() > Enums.CharacterCount.BREAK_REASON.getCharacterCount()) {
            show("Reason cannot be more than " + Enums.CharacterCount.BREAK_REASON.getCharacterCount() + " characters.", Enums.ToastType.ERROR);
            return;
        }

        // Paired with Globals.breakStopTime, which StopBreakActivity sets when the slide ends the
        // break.
        Globals.breakStartTime = System.currentTimeMillis();

        // Taken with a separate currentTimeMillis call, so it can differ from breakStartTime by a
        // few milliseconds.
        String startTime = String.valueOf(System.currentTimeMillis());

        // This loading dialog stays up until stopBreak or a response callback dismisses it.
        showReasonsDialog(StartBreakActivity.this, StandardPopUp.LOADING_MESSAGE);

        breakData.clear();
        breakData.put("driverId", Globals.getDriverIdOnly(this));
        breakData.put("startTime", startTime);
        breakData.put("breakType", selectedBreakType);
        breakData.put("otherReason", otherReason);
        breakData.put("driverName", driverName);

        AppDatabase database = AppDatabase.getDatabase(getApplicationContext());
        RoutesRepository rep = new RoutesRepository(database);
        UserData data = CommonUtils.getUserData(this);
        // Records the start locally. If no user profile is stored, a null name is sent instead.
        rep.createStartBreakEvent(this, selectedBreakType, otherReason, data != null ? data.fullname : null, Globals.getDriverIdOnly(this));

        // StopBreakActivity reads this value when it is created and uses it to work out the time
        // already elapsed.
        Globals.setStartBreakTime(this, startTime);
        Intent intent = new Intent(this, StopBreakActivity.class);
        // The request code is checked in onActivityResult.
        startActivityForResult(intent, Globals.REQUEST_CODE);
    }

    private void stopBreak() {
        // Records the end of the break and closes the loading dialog opened in startBreak.
        AppDatabase database = AppDatabase.getDatabase(getApplicationContext());
        RoutesRepository rep = new RoutesRepository(database);
        rep.createStopBreakEvent(this);
        dismissReasonsDialog();

    }

    private void showReasonsDialog(Context context, String message) {
        // Uses SpotsDialog to show a progress message.
        dialog = new SpotsDialog(context, message);
        dialog.show();
    }

    private void dismissReasonsDialog() {

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for this request code ends the break, whatever the result code is.
        if (requestCode == Globals.REQUEST_CODE) {
            stopBreak();
        }

    }

    /**
     * Error response handling
     *
     * @param errorMsg Error message
     */
    @Override
    public void handleErrorResponse(String errorMsg) {
        // On a failed API call the driver is still taken to StopBreakActivity. It is started
        // without a result, so onActivityResult does not run stopBreak for that launch.
        dismissReasonsDialog();
        showToast(errorMsg, Enums.ToastType.ERROR);
        Intent theIntent = new Intent(this, StopBreakActivity.class);
        startActivity(theIntent);
    }

    @Override
    public void getBreakReasonsResponse(List<BreakReason> breakReasons) {
        dismissReasonsDialog();
        breakReasonsList.clear();
        breakReasonsList.addAll(breakReasons);
    }

    @Override
    public void updateBreakResponse(Object updateBreakResponse) {
        dismissReasonsDialog();
    }

    @Override
    public void startBreakResponse(Object response) {
        dismissReasonsDialog();
        try {
            JSONObject jsonResponse = new JSONObject(response.toString());
            // The break id from the response is kept in Globals. A JSON error is only logged, and
            // navigation continues.
            Globals.breakId = Integer.parseInt(jsonResponse.getString("breakId"));
        } catch (JSONException e) {
            Log.e("StartBreak", "Json parsing error: " + e.getMessage());
            System.out.println("Exception updateBreakResponse =" + e);
        }
        Intent theIntent = new Intent(this, StopBreakActivity.class);
        // Launched for a result with the same request code, so finishing it also runs stopBreak.
        startActivityForResult(theIntent, Globals.REQUEST_CODE);
    }

    @Override
    public void handleUnauthorized() {
        TimerApplication timerApplication = (TimerApplication) getApplication();
        // Stops location tracking and geofencing before the session data is wiped.
        timerApplication.stopLocationTracking();
        timerApplication.destroyOpsGeofenceTracker();

        // Read before shared preferences are cleared and written back afterwards, so the last
        // scanned GUID survives logout.
        String lastScannedGuid = Globals.getLastScannedGuid(this);

        SharedPrefHandler.clearSharedPrefs(this);
        Globals.storeLastScannedGuid(this, lastScannedGuid);
        SharedManager.isLoggedOut = true;
        SharedManager.getInstance().currentLocation = null;
        // CLEAR_TOP removes any activities above an existing login screen in the task when
        // returning to it.
        Intent intent = new Intent(this, UserIdLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
