/*
 * Supplies the developer screen with two LiveData streams: every stored delivery event from the
 * event DAO, and the application's debug message deque. Both are fetched once in the constructor,
 * so every observer of this view model shares the same instances for its lifetime. The nested
 * factory exists because the constructor needs the application and there is no no-argument
 * constructor.
 */
package com.prilano.traxdrive2.ui.developer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.models.DebugMessage;

import java.util.Deque;
import java.util.List;

public class DeveloperViewModel extends ViewModel {
    private RoutesRepository routesRepository;
    private LiveData<List<DeliveryEvent>> deliveryEvents;
    private LiveData<Deque<DebugMessage>> debugMessages;

    private TimerApplication application;

    public DeveloperViewModel(TimerApplication application) {
        this.application = application;
        AppDatabase database = AppDatabase.getDatabase(application);
        DeliveryEventDao deliveryEventDao = database.getDeliveryEventDao();
        routesRepository = new RoutesRepository(database);
        deliveryEvents = deliveryEventDao.getAllDeliveryEventsLive();
        debugMessages = application.getDebugMessages();
    }

    public LiveData<List<DeliveryEvent>> getDeliveryEvents() {
        return deliveryEvents;
    }

    public LiveData<Deque<DebugMessage>> getDebugMessages() {
        return debugMessages;
    }

    /**
     * create ignores modelClass and returns a DeveloperViewModel through an unchecked cast. Asking
     * this factory for any other class fails with a ClassCastException at the caller.
     */
    public static class DeliveryViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private final TimerApplication application;

        public DeliveryViewModelFactory(TimerApplication application) {
            this.application = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new DeveloperViewModel(application);
        }
    }

}
