// Stand-in for play-services-oss-licenses (com.google.android.gms.oss.licenses), which no registry
// serves: lists the libraries the app is built with and their licences.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class OssLicensesMenuActivity extends Activity {
    /**
     * Fixed here; the library's activity lists what its build plugin generated and opens each
     * licence on a tap, while these rows do nothing.
     */
    static final String[] LICENSES = {
            "AndroidX libraries - Apache License 2.0",
            "Material Components for Android - Apache License 2.0",
            "Firebase Android SDK - Apache License 2.0",
            "Google Play services - Android Software Development Kit License",
            "Retrofit - Apache License 2.0",
            "OkHttp - Apache License 2.0",
            "Gson - Apache License 2.0",
            "RxJava - Apache License 2.0",
            "ZXing - Apache License 2.0",
            "barcodescanner (me.dm7) - Apache License 2.0",
            "material-dialogs - MIT License",
            "ChatKit - Apache License 2.0",
            "BottomBar - Apache License 2.0",
            "SpotsDialog - Apache License 2.0"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open source licenses");
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LICENSES));
        setContentView(listView);
    }
}
