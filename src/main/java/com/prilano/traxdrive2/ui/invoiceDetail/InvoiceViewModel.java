/*
 * Holds the LiveData of one invoice with its parts, looked up by ticketHistoryId. The nested
 * factory carries the application and the id into the constructor, because the default factory can
 * only call a no-argument constructor. The query is set up once per view model instance, which
 * lives on across configuration changes of the owning activity.
 */
package com.prilano.traxdrive2.ui.invoiceDetail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.InvoiceWithParts;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;

public class InvoiceViewModel extends ViewModel {
    /**
     * Set once in the constructor; every observer of getInvoice shares this same LiveData.
     */
    private final LiveData<InvoiceWithParts> invoice;

    public InvoiceViewModel(Application application, int ticketHistoryId) {
        super();
        AppDatabase database = AppDatabase.getDatabase(application);
        RoutesRepository routesRepository = new RoutesRepository(database);
        invoice = routesRepository.getInvoice(ticketHistoryId);
    }

    public LiveData<InvoiceWithParts> getInvoice() {
        return invoice;
    }

    public static class InvoiceViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private final Application application;
        private final int ticketHistoryId;

        public InvoiceViewModelFactory(Application application, int ticketHistoryId) {
            super();
            this.application = application;
            this.ticketHistoryId = ticketHistoryId;
        }

        /**
         * The requested class is never checked, and an InvoiceViewModel is always built. This
         * factory therefore belongs only with get(InvoiceViewModel.class).
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new InvoiceViewModel(application, ticketHistoryId);
        }
    }
}
