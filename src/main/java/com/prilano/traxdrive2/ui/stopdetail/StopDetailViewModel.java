/*
 * Holds the stop detail screen's state: LiveData for the stop with its invoices, for its print
 * labels and for its scanned label count, all loaded through a RoutesRepository for the stop id
 * given at construction. The nested factory lets ViewModelProvider pass the application, stop id
 * and started flag into the constructor. The delivery context is the one mutable field: the screen
 * sets it, the invoices adapter reads it to check boxes, and deliver hands whatever is set at call
 * time to DeliveryHandler. The remaining calls pass straight through to the repository.
 */
package com.prilano.traxdrive2.ui.stopdetail;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.PrintLabel;
import com.prilano.traxdrive2.database.entities.Stop;
import com.prilano.traxdrive2.database.entities.StopWithInvoices;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.delivery.DeliveryContext;
import com.prilano.traxdrive2.delivery.DeliveryHandler;
import com.prilano.traxdrive2.utilities.Globals;

import java.util.List;

public class StopDetailViewModel extends ViewModel {
    private final RoutesRepository routesRepository;
    private final LiveData<StopWithInvoices> stop;
    private final LiveData<List<PrintLabel>> printLabels;
    private final LiveData<Integer> scannedLabelCount;
    private final Application application;
    private final boolean routeStarted;
    private final int stopId;

    /**
     * Kept on the ViewModel, so it survives configuration changes. Null means no selection has
     * been set, which InvoicesAdapter shows as every invoice checked.
     */
    private DeliveryContext deliveryContext;

    public static class StopDetailViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private final Application application;
        private final int stopId;
        private final boolean routeStarted;

        public StopDetailViewModelFactory(Application application, int stopId, boolean routeStarted) {
            this.application = application;
            this.stopId = stopId;
            this.routeStarted = routeStarted;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // An unchecked cast: a StopDetailViewModel is returned whatever class is requested.
            return (T) new StopDetailViewModel(application, stopId, routeStarted);
        }
    }

    public StopDetailViewModel(Application application, int stopId, boolean routeStarted) {
        this.application = application;
        this.routeStarted = routeStarted;
        this.stopId = stopId;

        // The three LiveData queries are created once here and shared by every observer for the
        // ViewModel's lifetime.
        AppDatabase db = AppDatabase.getDatabase(application);
        routesRepository = new RoutesRepository(db);

        stop = routesRepository.getStop(stopId);

        printLabels = routesRepository.getStopPrintLabels(stopId);

        scannedLabelCount = routesRepository.getScannedLabelCount(stopId);
    }

    public LiveData<StopWithInvoices> getStop() {
        return stop;
    }

    public LiveData<List<PrintLabel>> getPrintLabels() {
        return printLabels;
    }

    public LiveData<Integer> getScannedLabelCount() {
        return scannedLabelCount;
    }

    public boolean isRouteStarted() {
        return routeStarted;
    }

    public int getStopId() {
        return stopId;
    }

    public DeliveryContext getDeliveryContext() {
        return deliveryContext;
    }

    public void setDeliveryContext(DeliveryContext deliveryContext) {
        this.deliveryContext = deliveryContext;
    }

    /**
     * Uses the delivery context current at the time of the call, so it needs to be set first.
     */
    public void deliver(DeliveryHandler.DeliveryRequestFinishedListener finishedListener) {
        DeliveryHandler.newDelivery(application, deliveryContext, finishedListener).deliver();
    }

    public void removeDelivery(RoutesRepository.RequestStatus requestStatus) {
        routesRepository.removeDelivery(application, stopId, requestStatus);
    }

    /**
     * The event is created with the driver id from Globals and an empty completion callback, so
     * callers get no notice when it finishes.
     */
    public void updateOnDuty(boolean onDuty) {
        routesRepository.createOnDutyEvent((TimerApplication) application,
                Globals.getDriverIdOnly(application), onDuty, new RoutesRepository.RequestStatus() {
            @Override
            public void onFinish() {
            }
        });
    }

    public boolean isStopDeliverable(Context context, Stop stop) {
        return routesRepository.isStopDeliverable(context, stop);
    }
}
