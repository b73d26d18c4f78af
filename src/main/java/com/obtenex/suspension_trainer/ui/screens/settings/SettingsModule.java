/*
 * Binds the settings presenter interface to SettingsFragmentPresenter, which Dagger builds through
 * its @Inject constructor with the DataManager from the app component.
 */
package com.obtenex.suspension_trainer.ui.screens.settings;

import com.obtenex.suspension_trainer.ui.screens.settings.fragment.SettingsFragmentContract;
import com.obtenex.suspension_trainer.ui.screens.settings.fragment.SettingsFragmentPresenter;

import dagger.Module;
import dagger.Provides;

@Module
public class SettingsModule {

    @Provides
    SettingsFragmentContract.Presenter providesSettingsPresenter(SettingsFragmentPresenter presenter) {
        return presenter;
    }
}
