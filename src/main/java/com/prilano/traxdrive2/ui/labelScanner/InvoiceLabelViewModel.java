/*
 * Supplies one stop's data to the label scanner. The stop with its invoices, its print labels, the
 * scanned-label count and the part discrepancy count each come as LiveData from RoutesRepository,
 * set up once in the constructor. The label lookup by id and the unscanned count return their
 * results directly, so they run on whichever thread calls them. savePrintLabel instead runs its
 * write on the RxJava io scheduler. The nested factory passes the application and stop id to the
 * constructor.
 */
package com.prilano.traxdrive2.ui.labelScanner;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.PrintLabel;
import com.prilano.traxdrive2.database.entities.PrintLabelWithStop;
import com.prilano.traxdrive2.database.entities.StopWithInvoices;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class InvoiceLabelViewModel extends ViewModel {
    /**
     * One repository per view model, shared by the LiveData queries and the direct calls below.
     */
    RoutesRepository routesRepository;
    /**
     * Kept for unscannedLabelCount, the one call that queries after construction.
     */
    private final int stopId;
    private final LiveData<StopWithInvoices> stop;
    private final LiveData<List<PrintLabel>> printLabels;
    private final LiveData<Integer> scannedLabelCount;
    private final LiveData<Integer> discrepancyCount;

    public InvoiceLabelViewModel(Application application, int stopId) {
        super();
        AppDatabase database = AppDatabase.getDatabase(application);
        this.routesRepository = new RoutesRepository(database);
        this.stopId = stopId;
        this.stop = this.routesRepository.getStop(stopId);
        this.printLabels = this.routesRepository.getStopPrintLabels(stopId);
        this.scannedLabelCount = this.routesRepository.getScannedLabelCount(stopId);
        this.discrepancyCount = this.routesRepository.getPartDiscrepancyCountByStop(stopId);
        this.routesRepository.getRouteTypeWithRoutes();
    }

    public LiveData<StopWithInvoices> getStop() {
        return this.stop;
    }

    public LiveData<List<PrintLabel>> getPrintLabels() { return this.printLabels; }

    public LiveData<Integer> getScannedLabelCount() { return this.scannedLabelCount; }

    public LiveData<Integer> getDiscrepancyCount() { return this.discrepancyCount; }

    /**
     * Returns the repository's result directly, not LiveData, so the caller waits for the lookup.
     */
    public PrintLabelWithStop getPrintLabelWithStop(long labelId) { return routesRepository.getPrintLabelWithStop(labelId); }

    /**
     * A plain int taken at the moment of the call. Unlike scannedLabelCount, it does not update
     * when labels change.
     */
    public int unscannedLabelCount() { return this.routesRepository.unscannedStopLabelCount(this.stopId); }

    public void savePrintLabel(PrintLabel printLabel) {
        // Observable.just(true) is only a trigger: subscribeOn moves the subscriber's body onto an
        // io thread, so the save leaves the caller's thread free.
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(s -> {
            this.routesRepository.savePrintLabel(printLabel);
        });
    }

    public static class InvoiceLabelViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private final Application application;
        private final int stopId;

        public InvoiceLabelViewModelFactory(Application application, int stopId) {
            super();
            this.application = application;
            this.stopId = stopId;
        }

        /**
         * The requested class is never checked, and an InvoiceLabelViewModel is always built with
         * the stored application and stop id.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new InvoiceLabelViewModel(application, stopId);
        }
    }
}
