package com.prilano.traxdrive2.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.models.UserData;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Helpers shared by the screens: the stored user, numbers, version text, keyboard, app settings
 * and the private image directory.
 */
public class CommonUtils {

    /** The user stored at login (pref userDataDict), or null when nobody is logged in. */
    public static UserData getUserData(Context context) {
        String json = (String) SharedPrefHandler.fetchSharedPrefs(context, "userDataDict");
        if (TextUtils.isEmpty(json) || json.equals("null"))
            return null;
        return GsonHandler.convertToClassObject(GsonHandler.getHashMap(json), UserData.class);
    }

    /** Rounds half up to the given number of decimal places. */
    public static double round(double value, int places) {
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /** "Version <name> (<code>)" of the installed app, or "" when the package is unknown. */
    public static String getVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return "Version " + packageInfo.versionName + " (" + packageInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A typed amount such as "12.50" or "$1,012.50"; null when it is not a number. */
    public static Double getPriceDouble(String price) {
        if (price == null)
            return null;
        try {
            return Double.parseDouble(price.replace("$", "").replace(",", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Opens the system page of this app, where its permissions can be changed. */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && view != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Makes sure the private directory for signatures and photos exists. */
    public static void prepareDirectory(Context context) {
        new ContextWrapper(context.getApplicationContext()).getDir(context.getString(R.string.external_dir), Context.MODE_PRIVATE);
    }
}
