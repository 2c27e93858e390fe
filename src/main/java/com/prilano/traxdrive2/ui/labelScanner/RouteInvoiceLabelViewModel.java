/*
 * Exposes one route's stops, print labels and scanned-label count to the route loading scanner.
 * The constructor obtains each LiveData once from a RoutesRepository, and the other lookups are
 * passed straight through to the repository with this route's id. savePrintLabel moves its write
 * onto the RxJava io scheduler. createPrintLabelEvent records an event tagged with the device's
 * current location, when one is known, and then stores a scan confirmation for the route.
 */
package com.prilano.traxdrive2.ui.labelScanner;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.PrintLabel;
import com.prilano.traxdrive2.database.entities.PrintLabelWithRoute;
import com.prilano.traxdrive2.database.entities.RouteWithStops;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SharedManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RouteInvoiceLabelViewModel extends ViewModel {
    private final Application application;
    private final int routeId;

    RoutesRepository routesRepository;
    private final LiveData<RouteWithStops> route;
    private final LiveData<Integer> scannedLabelCount;
    private final LiveData<List<PrintLabel>> printLabels;

    /**
     * All three LiveData fields are fetched once here and keep returning the same instances for
     * the life of the view model.
     */
    public RouteInvoiceLabelViewModel(Application application, int routeId) {
        this.application = application;
        AppDatabase appDatabase = AppDatabase.getDatabase(application);
        routesRepository = new RoutesRepository(appDatabase);
        this.routeId = routeId;
        route = routesRepository.getRoute(this.routeId);
        printLabels = routesRepository.getRoutePrintLabels(routeId);
        scannedLabelCount = routesRepository.getRouteScannedLabelCount(routeId);
    }

    public LiveData<RouteWithStops> getRoute() {
        return route;
    }

    public LiveData<List<PrintLabel>> getPrintLabels() {
        return printLabels;
    }

    public LiveData<Integer> getScannedLabelCount() {
        return scannedLabelCount;
    }

    /**
     * Runs the query directly, and the scanner calls it from its io thread.
     */
    public PrintLabelWithRoute getPrintLabelWithRoute(long id) {
        return routesRepository.getPrintLabelWithRoute(id);
    }

    /**
     * The scanner's Done button relies on this to decide between showing the discrepancy menu and
     * leaving.
     */
    public boolean didFinishedScanning(Context context) {
        return routesRepository.didFinishedScanningAtLoading(context, routeId);
    }

    public int unscannedLabelCount() {
        return routesRepository.unscannedRouteLabelCount(routeId);
    }

    public void createPrintLabelEvent() {
        // Both coordinates become null when there is no current location; otherwise they are
        // formatted from the singleton's location as decimal strings.
        String latitude = SharedManager.getInstance().currentLocation == null ? null : String.valueOf(SharedManager.getInstance().currentLocation.getLatitude());
        String longitude = SharedManager.getInstance().currentLocation == null ? null : String.valueOf(SharedManager.getInstance().currentLocation.getLongitude());
        routesRepository.createPrintLabelEvent(application, routeId, latitude, longitude);
        // Stores the confirmation only after the event has been created, with the flag set to true
        // for this route.
        Globals.storeScanConfirm(application, true, routeId);
    }

    public void savePrintLabel(PrintLabel printLabel) {
        // Observable.just acts as a one-shot trigger so the repository write runs on an io thread
        // instead of the caller's.
        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .subscribe(done -> {
                    routesRepository.savePrintLabel(printLabel);
                });
    }

    /**
     * Carries the application and route id into the view model, since the default factory can only
     * call a no-argument constructor.
     */
    public static class RouteInvoiceLabelViewModelFactory extends ViewModelProvider.NewInstanceFactory {

        private final Application application;
        private final int routeId;

        public RouteInvoiceLabelViewModelFactory(Application application, int routeId) {
            this.application = application;
            this.routeId = routeId;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Always builds a RouteInvoiceLabelViewModel whatever class is asked for, so it must
            // only be used to request that class.
            return (T) new RouteInvoiceLabelViewModel(application, routeId);
        }
    }
}
