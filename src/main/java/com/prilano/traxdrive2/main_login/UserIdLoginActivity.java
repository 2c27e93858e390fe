/*
 * Collects a user ID and password, sends them with the device's ANDROID_ID to
 * RestApiManager.login, and on success switches to on-duty and opens RoutesActivity. onResume
 * decides whether to reveal the credential form or keep the status spinner. Login can be started
 * by the button or by the keyboard Go action, and both paths share validate and login. Results
 * come back through the LoginDelegate callbacks loginSuccess and loginFailure, while
 * handleErrorResponse both closes the dialog and reveals the form.
 */
package com.prilano.traxdrive2.main_login;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.ui.routes.RoutesActivity;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.GsonHandler;
import com.prilano.traxdrive2.utilities.SharedManager;

public class UserIdLoginActivity extends BaseActivity implements TextView.OnEditorActionListener,
        CommonInterfaces.LoginDelegate {

    private EditText etUserId;
    private EditText etPassword;
    private LinearLayout llAuth;
    private ProgressBar pbCheckStatus;


    /**
     * Activity Life Cycle Created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_userid_login);
        initializeIds();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The form is shown when the user logged out, when no refresh token is stored, or for a QR
        // login whatever its token; for example, a non-QR user with a stored refresh token and
        // isLoggedOut false gets the spinner instead.
        if(SharedManager.isLoggedOut || RestApiManager.getToken(this, Enums.TokenType.REFRESH).equals("") || (Globals.isQRLogin(this) && !RestApiManager.getToken(this, Enums.TokenType.REFRESH).equals(""))){
            showLogin();
        }else{
            pbCheckStatus.animate();
        }
    }

    protected void initializeIds() {
        ImageView btnBack = findViewById(R.id.btnBack);
        etUserId = findViewById(R.id.etUserId);
        etPassword = findViewById(R.id.etPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        TextView tvVersionFooter = findViewById(R.id.tvVersionFooter);
        llAuth = findViewById(R.id.llAuth);
        pbCheckStatus = findViewById(R.id.pbCheckStatus);
        // Only the password field routes keyboard actions to onEditorAction.
        etPassword.setOnEditorActionListener(this);

        btnLogin.setOnClickListener(this);
        tvVersionFooter.setText(CommonUtils.getVersion(this));
        tvVersionFooter.setMovementMethod(LinkMovementMethod.getInstance());
        btnBack.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v.getId() == R.id.btnLogin){
            login();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes Go; other actions fall through to default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            login();
            return true;
        }
        return false;
    }

    @Override
    public void loginFailure(String errorMessage) {
        dismissDialog();
        showToast(errorMessage, Enums.ToastType.ERROR);
    }

    @Override
    public void loginSuccess() {
        // The steps run in this order: clear the logout flag, store 0 for the QR login flag,
        // configure crash reporting, then mark on duty locally before telling the server with the
        // driver ID.
        SharedManager.isLoggedOut = false;
        Globals.storeQRCodeLogin(this,0);
        TimerApplication theApp = ((TimerApplication) getApplication());
        theApp.configCrashlytics();
        Globals.saveOnDuty(this, true);

        RestApiManager.updateOnDuty(this, Globals.getDriverIdOnly(this), true, this, this);
        dismissActivity();
        Intent intent = new Intent(this, RoutesActivity.class);
        // The src extra holds the simple class name, the string "UserIdLoginActivity".
        intent.putExtra("src", UserIdLoginActivity.class.getSimpleName());
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * User Login to server
     */
    public void login() {
        // Empty fields stop the login silently: no dialog is shown and no request is made.
        if(!validate()){
            return;
        }

        showDialog(this,"Logging in...");
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        parameters.put("username", etUserId.getText().toString());
        parameters.put("password", etPassword.getText().toString());
        // parameters is the inherited map, and the deviceToken sent here is the ANDROID_ID from
        // Settings.Secure.
        parameters.put("deviceToken",androidId);

        RestApiManager.login(GsonHandler.getRequestJson(parameters), getApplicationContext(), this);
    }

    /**
     * @return False If User Id or Password is empty Else True
     */
    private boolean validate() {
        // equalsIgnoreCase against an empty string only matches empty text, so a field holding
        // just spaces passes validation.
        if(etUserId.getText().toString().equalsIgnoreCase("")){
            return false;
        }

        if(etPassword.getText().toString().equalsIgnoreCase("")){
            return false;
        }

        return true;
    }

    private void showLogin(){
        // Hides the spinner and reveals the llAuth form; this is called from onResume and after an
        // error response.
        pbCheckStatus.clearAnimation();
        pbCheckStatus.setVisibility(View.GONE);
        llAuth.setVisibility(View.VISIBLE);
    }

    @Override
    public void reloadAPI(String tag) {
        super.reloadAPI(tag);
    }

    @Override
    public void handleErrorResponse(String errorResponse) {
        super.handleErrorResponse(errorResponse);
        dismissDialog();
        // After an error the credential form is revealed so the user can log in by hand.
        showLogin();
    }

    /**
     * On Back pressed, redirect to WelcomeActivity
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
