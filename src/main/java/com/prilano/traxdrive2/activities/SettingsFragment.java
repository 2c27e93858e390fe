/*
 * Builds the settings screen from the preferences XML and gives each entry its behavior.
 * onCreatePreferences sets up the version, license and user entries once. It then observes the
 * pending image upload count from SettingsViewModel, and rebuilds the connection choice's summary
 * and change listener on every new count. onResume resets the hidden developer-screen tap counter
 * and refreshes the location permission summary, which can change while the user is away in system
 * settings. Connection changes are written through Globals. When the value actually differs, a
 * one-time delivery upload request is enqueued.
 */
package com.prilano.traxdrive2.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.work.ExistingWorkPolicy;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.models.UserData;
import com.prilano.traxdrive2.ui.developer.DeveloperActivity;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.viewmodels.SettingsViewModel;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Counts taps on the version entry. onResume resets it to zero, so the taps must all happen
     * within one visit to the screen.
     */
    private int versionClickedCount = 0;

    @Override
    public void onResume() {
        super.onResume();
        versionClickedCount = 0;
        // Refreshed here rather than in onCreatePreferences, so the summary shows a permission the
        // user changed in system settings before coming back.
        initLocationPref();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);

        initVersionPref();
        initLicensePref();
        initUserPref();

        SettingsViewModel viewModel = new ViewModelProvider(this,
                new SettingsViewModel.SettingsViewModelFactory(getActivity().getApplication()))
                .get(SettingsViewModel.class);

        // Initialize preferences
        ListPreference connectionPreference = findPreference("connectionPref");

        // Runs on each new pending count. Assigning the change listener again inside it keeps the
        // count appended to the summary current.
        Observer<Integer> observer = (pendingImages) -> {
            String[] connectionEntries = getResources().getStringArray(R.array.connection_preferences_values);

            connectionPreference.setOnPreferenceChangeListener((preference, o) -> {
                int prevData = Globals.getConnectionPref(getActivity());
                // The stored value is a string index into connection_preferences_values, so "1"
                // becomes 1 and selects connectionEntries[1].
                int newData = Integer.parseInt(String.valueOf(o));
                Globals.storeConnectionPref(getActivity(), newData);
                String summary = connectionEntries[newData];
                // With pendingImages of 3 the summary reads the entry, then a blank line, then "(3
                // Images Pending)". A null or zero count adds nothing.
                if (pendingImages != null && pendingImages > 0) {
                    summary += "\n\n(" + pendingImages + " Images Pending)";
                }
                preference.setSummary(summary);

                // need to check if newData is different from original
                if (newData != prevData) {
                    // With REPLACE, any unfinished request of the same unique work is cancelled
                    // and a new one is enqueued. Picking the value already stored skips this step.
                    RoutesRepository.startOneTimeDeliveryUploadRequestWithExistingPolicy(((SettingsActivity) getActivity()).getApplicationContext(), ExistingWorkPolicy.REPLACE);
                }
                // Returning true lets the preference keep the newly chosen value.
                return true;
            });

            // The displayed choice comes from the value held by Globals.
            int val = Globals.getConnectionPref(getActivity());
            connectionPreference.setValue(String.valueOf(val));
            String summary = connectionEntries[val];
            if (pendingImages != null && pendingImages > 0) {
                summary += "\n\n(" + pendingImages + " Images Pending)";
            }
            connectionPreference.setSummary(summary);
        };

        LiveData<Integer> imgCount = viewModel.getPendingImageUploadCount();
        // If the view model returns no LiveData, the connection entry keeps its XML defaults and
        // gets no change listener.
        if(imgCount != null){
            imgCount.observe(this, observer);
        }
    }

    private void initUserPref() {
        Preference userPreference = findPreference("userPref");
        if (userPreference != null) {
            UserData userData = CommonUtils.getUserData(getActivity());
            userPreference.setSummary(userData.username);
            // Disabled, so the username is shown read-only and taps do nothing.
            userPreference.setEnabled(false);
        }
    }

    private void initLicensePref() {
        Preference licensePreference = findPreference("licensePref");
        if (licensePreference != null) {
            licensePreference
                    .setOnPreferenceClickListener(preference -> {
                                startActivity(new Intent(getActivity(), OssLicensesMenuActivity.class));
                                return true;
                            }
                    );
        }
    }

    private void initVersionPref() {
        Preference versionPreference = findPreference("versionPref");
        if (versionPreference != null) {
            // Shown when the package lookup throws NameNotFoundException.
            String version = "NA";
            try {
                version = getActivity().getApplicationContext().getPackageManager().getPackageInfo(
                        getActivity().getApplicationContext().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            versionPreference.setSummary(version);
            versionPreference
                    .setOnPreferenceClickListener(
                            new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {
                                    // The check runs before the increment, so the seventh tap
                                    // opens DeveloperActivity. Later taps see 7, 8 and higher and
                                    // do nothing until onResume resets the count.
                                    if (versionClickedCount == 6) {
                                        Intent intent = new Intent(getContext(), DeveloperActivity.class);
                                        getContext().startActivity(intent);
                                    }

                                    versionClickedCount++;
                                    // Returning false leaves the click unconsumed, so the
                                    // preference's default click handling still runs.
                                    return false;
                                }
                            }
                    );
        }
    }

    private void initLocationPref() {
        Preference locationPreference = findPreference("locationPref");
        if (locationPreference != null) {
            // Shows the permission status enum's name with underscores turned into spaces, so a
            // constant named A_B displays as "A B".
            locationPreference.setSummary(Globals.getLocationPermissionStatus(getContext()).name().replaceAll("_", " "));
            locationPreference
                    .setOnPreferenceClickListener(
                            new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // Points the app-details settings screen at the package named
                                    // here, where the user can change the location permission.
                                    Uri uri = Uri.fromParts("package", "com.prilano.traxdrive2", null);
                                    intent.setData(uri);
                                    getActivity().startActivity(intent);


                                    return false;
                                }
                            }
                    );
        }
    }
}
