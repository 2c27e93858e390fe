/*
 * Builds the pending-upload count LiveData once, in the constructor, from the delivery image DAO,
 * so the screen observes the same query across configuration changes. The nested factory supplies
 * the Application the constructor needs.
 */
package com.prilano.traxdrive2.viewmodels;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prilano.traxdrive2.database.AppDatabase;

/**
 * Exposes the number of delivery images still waiting for upload to the settings screen.
 */
public class SettingsViewModel extends ViewModel {
    private final LiveData<Integer> pendingImageUploadCount;

    public SettingsViewModel(Application application) {
        pendingImageUploadCount = AppDatabase.getDatabase(application).getDeliveryImageDao().getPendingImagesCount();
    }

    public LiveData<Integer> getPendingImageUploadCount() {
        return pendingImageUploadCount;
    }

    public static class SettingsViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private final Application application;

        public SettingsViewModelFactory(Application application) {
            this.application = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is not consulted; the factory builds a SettingsViewModel whatever class
            // is asked for, and the cast is unchecked.
            return (T) new SettingsViewModel(application);
        }
    }
}
