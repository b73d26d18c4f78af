/*
 * Dagger component scoped to one activity that injects SettingsFragment. It takes app-wide
 * bindings from WorkoutAppComponent and the presenter binding from SettingsModule.
 */
package com.obtenex.suspension_trainer.ui.screens.settings;

import com.obtenex.suspension_trainer.ActivityScope;
import com.obtenex.suspension_trainer.WorkoutAppComponent;
import com.obtenex.suspension_trainer.ui.screens.settings.fragment.SettingsFragment;

import dagger.Component;

@ActivityScope
@Component(dependencies = WorkoutAppComponent.class, modules = SettingsModule.class)
public interface SettingsComponent {

    void inject(SettingsFragment settingsFragment);
}
