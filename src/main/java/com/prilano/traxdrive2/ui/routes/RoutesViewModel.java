/*
 * Holds the routes screen state: the route groups from RoutesRepository and an active-mode
 * LiveData flag that starts as true. Starting a route first puts the driver on duty when off duty,
 * then asks the repository to start it and sets active mode once it finishes. On-duty callbacks
 * refresh the switch on the current RoutesActivity, which setRoutesActivity replaces. The nested
 * factory passes the application and activity into the constructor.
 */
package com.prilano.traxdrive2.ui.routes;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.Route;
import com.prilano.traxdrive2.database.entities.RouteTypeWithRoutes;
import com.prilano.traxdrive2.database.entities.Stop;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.utilities.Globals;

import java.util.List;

public class RoutesViewModel extends ViewModel {

    private final Application application;
    private RoutesActivity routesActivity;
    private final RoutesRepository routesRepository;

    private final LiveData<List<RouteTypeWithRoutes>> routes;

    private final MutableLiveData<Boolean> activeMode;

    private String srcActivity;

    public RoutesViewModel(Application application, RoutesActivity routesActivity) {
        this.application = application;
        this.routesActivity = routesActivity;
        AppDatabase db = AppDatabase.getDatabase(application);
        routesRepository = new RoutesRepository(db);
        // Fetched once in the constructor, and getRoutes hands back this same LiveData instance.
        routes = routesRepository.getRouteTypeWithRoutes();
        activeMode = new MutableLiveData<>();
        activeMode.setValue(true);
    }

    public void refreshModel(RoutesRepository.ModelRefreshStatus modelRefreshStatus) {
        routesRepository.refreshModel(application, modelRefreshStatus);
    }

    public void startRoute(Route route, boolean autoOpenScanner) {
        if (!Globals.getOnDuty(application)) {
            updateOnDuty(true);
        }

        routesRepository.startRoute(application, route, new RoutesRepository.RequestStatus() {
            @Override
            public void onFinish() {
                // postValue can be called from any thread, while setValue in setActiveMode must
                // run on the main thread.
                activeMode.postValue(true);
            }
        }, autoOpenScanner);
    }

    public LiveData<List<RouteTypeWithRoutes>> getRoutes() {
        return routes;
    }

    public MutableLiveData<Boolean> getActiveMode() {
        return activeMode;
    }

    public void setActiveMode(boolean activeMode) {
        this.activeMode.setValue(activeMode);
    }

    public String getSrcActivity() {
        return srcActivity;
    }

    public void setSrcActivity(String srcActivity) {
        this.srcActivity = srcActivity;
    }

    /** The view model outlives a rotated screen; the new screen takes the callbacks. */
    public void setRoutesActivity(RoutesActivity routesActivity) {
        this.routesActivity = routesActivity;
    }

    public void updateOnDuty(boolean onDuty) {
        // The driver id and the on-duty state go to the repository, which records the event.
        routesRepository.createOnDutyEvent((TimerApplication) application, Globals.getDriverIdOnly(application), onDuty, new RoutesRepository.RequestStatus() {
            @Override
            public void onFinish() {
                // The refresh is posted to the UI thread of whichever activity is set when the
                // callback runs.
                routesActivity.runOnUiThread(() -> routesActivity.initOnDutySwitch());
            }
        });
    }

    public boolean didFinishedScanningAtLoading(Context context, int routeId) {
        return routesRepository.didFinishedScanningAtLoading(context, routeId);
    }

    public boolean isStopDeliverable(Context context, Stop stop) {
        return routesRepository.isStopDeliverable(context, stop);
    }

    public static class RoutesViewModelFactory extends ViewModelProvider.NewInstanceFactory {

        private final Application application;
        private final RoutesActivity routesActivity;

        public RoutesViewModelFactory(Application application, RoutesActivity routesActivity) {
            this.application = application;
            this.routesActivity = routesActivity;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Returns a RoutesViewModel through an unchecked cast, whatever class is requested.
            return (T) new RoutesViewModel(application, routesActivity);
        }
    }
}
