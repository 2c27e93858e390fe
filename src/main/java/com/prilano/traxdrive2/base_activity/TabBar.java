/*
 * Activity that shows the tab_bar layout and registers a tab listener on its bottom bar that does
 * nothing when a tab is selected; the bar is kept in a static field.
 */
package com.prilano.traxdrive2.base_activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prilano.traxdrive2.R;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

public class TabBar extends AppCompatActivity {

    private static BottomBar bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_bar);

        bottomBar = findViewById(R.id.tabBar);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {

            }
        });
    }
}
