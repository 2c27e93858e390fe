/*
 * Holds the state for the COD screens of one stop. It loads the stop with its invoices as LiveData
 * from the route repository once, at construction, and also keeps a DeliveryContext and a ticket
 * id that callers set and read. The constructor needs the application and the stop id, so
 * instances come from CodViewModelFactory, which passes those two values through.
 */
package com.prilano.traxdrive2.ui.cod;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.StopWithInvoices;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.delivery.DeliveryContext;

public class CodViewModel extends ViewModel {
    private Application application;
    private RoutesRepository routesRepository;

    private int stopId;
    private LiveData<StopWithInvoices> stop;

    /**
     * Stays null until setDeliveryContext is called.
     */
    private DeliveryContext deliveryContext;

    private int ticketId;

    public CodViewModel(Application application, int stopId){
        this.application = application;
        this.stopId = stopId;
        AppDatabase database = AppDatabase.getDatabase(application);
        routesRepository = new RoutesRepository(database);
        // The query is started once per view model, so observers re-attaching after a
        // configuration change get the same LiveData.
        stop = routesRepository.getStop(stopId);
    }

    public LiveData<StopWithInvoices> getStop(){
        return stop;
    }

    public int getStopId(){
        return stopId;
    }

    public DeliveryContext getDeliveryContext() {
        return deliveryContext;
    }

    public void setDeliveryContext(DeliveryContext deliveryContext) {
        this.deliveryContext = deliveryContext;
    }

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public static class CodViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private final Application application;
        private final int stopId;

        public CodViewModelFactory(Application application, int stopId) {
            this.application = application;
            this.stopId = stopId;
        }
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored and a CodViewModel is always built, so this factory should
            // only be used to request CodViewModel.
            return (T) new CodViewModel(application, stopId);
        }
    }
}
