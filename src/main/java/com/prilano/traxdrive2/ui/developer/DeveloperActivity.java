/*
 * Shows a developer screen with two lists, stored delivery events and in-memory debug messages,
 * both fed by LiveData from DeveloperViewModel. Each time the event list emits, the events adapter
 * is refreshed and a text summary is rebuilt. The summary covers geofence and stop-fence states,
 * the pocket delivery setting and network status. Because it is rebuilt only inside the event
 * observer, it can go stale until the next event change. The debug message deque is copied into a
 * new list before it reaches its adapter, which reverses what it is given in place.
 */
package com.prilano.traxdrive2.ui.developer;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.database.entities.Stop;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.geofence.GeofenceManager;
import com.prilano.traxdrive2.geofence.StopGeofenceManager;
import com.prilano.traxdrive2.geofence.types.Geofence;
import com.prilano.traxdrive2.models.DebugMessage;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SharedManager;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class DeveloperActivity extends BaseActivity {
    private DeveloperViewModel developerViewModel;
    private DeveloperEventsAdapter developerEventsAdapter;
    private DeveloperDebugMessageAdapter developerDebugMessageAdapter;
    private RecyclerView rvEvents, rvDebug;
    private TextView tvGeofenceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);

        rvEvents = findViewById(R.id.rvEvents);
        rvDebug = findViewById(R.id.rvDebug);

        setHeader("Developer", "", "", true, true);
        // btnBack is an inherited field set up by the header; registering this activity as its
        // listener sends its clicks to the activity's onClick.
        btnBack.setOnClickListener(this);

        tvGeofenceState = findViewById(R.id.tvGeofenceState);

        developerEventsAdapter = new DeveloperEventsAdapter(this);
        // This layout manager refuses vertical scrolling, so the events RecyclerView never scrolls
        // by itself; the debug list below keeps the default, scrollable manager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvEvents.setLayoutManager(linearLayoutManager);
        rvEvents.setItemAnimator(new DefaultItemAnimator());
        rvEvents.setAdapter(developerEventsAdapter);

        developerDebugMessageAdapter = new DeveloperDebugMessageAdapter(this);
        LinearLayoutManager debugLinearLayoutManager = new LinearLayoutManager(this);

        rvDebug.setLayoutManager(debugLinearLayoutManager);
        rvDebug.setItemAnimator(new DefaultItemAnimator());
        rvDebug.setAdapter(developerDebugMessageAdapter);

        // The provider is keyed to this activity, so the same view model survives configuration
        // changes; the factory is needed because the view model's constructor takes the
        // application.
        developerViewModel = new ViewModelProvider(this, new DeveloperViewModel.DeliveryViewModelFactory((TimerApplication) getApplication())).get(DeveloperViewModel.class);

        TimerApplication application = (TimerApplication) getApplication();

        // Runs on every emission of the stored event list while the activity is at least started,
        // including the first value delivered on observe.
        developerViewModel.getDeliveryEvents().observe(this, new Observer<List<DeliveryEvent>>() {
            @Override
            public void onChanged(List<DeliveryEvent> deliveryEvents) {
                developerEventsAdapter.setDeliveryEvents(deliveryEvents);
                developerEventsAdapter.notifyDataSetChanged();

                // PocketDelivery Status
                StringBuilder stringBuilder = new StringBuilder();

                // Geofence Status
                if (application.getOpsGeofenceTracker() != null) {
                    // This block runs only when a tracker exists; otherwise the summary starts
                    // directly with the pocket delivery line.
                    GeofenceManager geofenceManager = application.getOpsGeofenceTracker().getGeofenceManager();
                    // Stop fences come from the SharedManager singleton rather than the tracker,
                    // and only the tracker was null-checked.
                    StopGeofenceManager stopGeofenceManager = SharedManager.getInstance().stopGeofenceManager;

                    List<Geofence> geofences = geofenceManager.getFences();
                    List<Stop> stopFences = stopGeofenceManager.getStopFences();

                    // The count adds both lists, e.g. 3 geofences and 2 stop fences give "Num
                    // Geofences: 5"; the next two appends leave two blank lines before the list.
                    stringBuilder.append("Num Geofences: " + (geofences.size() + stopFences.size()));
                    stringBuilder.append("\n");
                    stringBuilder.append("\n\n");
                    for (Geofence geofence : geofences) {
                        // Each fence is labelled by its runtime class name, followed by its state
                        // text from getState.
                        stringBuilder.append(geofence.getClass().getSimpleName());
                        stringBuilder.append(" -\t");
                        stringBuilder.append(DeveloperActivity.getState(geofence.getState()));
                        stringBuilder.append("\n");
                    }

                    for (Stop s : stopFences) {
                        stringBuilder.append("Stop Fence");
                        stringBuilder.append(" -\t");
                        // Stop fences report their boolean inside flag, not a Geofence state code.
                        stringBuilder.append(s.inside ? "Inside":"Outside");
                        stringBuilder.append(" (stopId: ");
                        stringBuilder.append(s.stopId);
                        stringBuilder.append(")");
                        stringBuilder.append("\n");
                    }
                }

                // These three lines are always appended and are read at the moment the event list
                // changes, not when the network or setting changes.
                stringBuilder.append("Pocket delivery enabled: " + Globals.getGeofenceDelivery(application)).append("\n");
                stringBuilder.append("WiFi Detected: " + Globals.isWifiOnAndConnected(application)).append("\n");
                stringBuilder.append("Data Detected: " + Globals.isDataConnected(application));
                tvGeofenceState.setText(stringBuilder.toString());
            }
        });

        // The copy matters because the adapter reverses its list in place; reversing the copy
        // leaves the deque held by the LiveData untouched.
        developerViewModel.getDebugMessages().observe(this, new Observer<Deque<DebugMessage>>() {
            @Override
            public void onChanged(Deque<DebugMessage> debugMessages) {
                developerDebugMessageAdapter.setDebugMessages(new ArrayList<>(debugMessages));
                developerDebugMessageAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Maps a Geofence.State constant to a label; an unrecognised value gives an empty string, so
     * that summary line shows only the class name and separator.
     */
    public static String getState(int state) {
        switch (state) {
            case Geofence.State.UNKNOWN:
                return "UNKNOWN";
            case Geofence.State.OUTSIDE:
                return "OUTSIDE";
            case Geofence.State.INSIDE:
                return "INSIDE";
            case Geofence.State.STATIONARY:
                return "Stationary";
            default:
                return "";
        }
    }

}
