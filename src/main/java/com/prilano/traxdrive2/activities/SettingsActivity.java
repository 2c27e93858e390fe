/*
 * Builds the settings screen: inflates the layout, fills the header, and on first creation puts a
 * SettingsFragment into the settings container.
 */
package com.prilano.traxdrive2.activities;

import android.os.Bundle;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.base_activity.BaseActivity;

/**
 * Hosts SettingsFragment below the app's header.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setHeader("Settings", "", "", false, true);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // is skipped.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }
}
