/*
 * Base for screens that host a SettingsFragment. It builds the Dagger settings component lazily on
 * first request and registers itself as the sample-audio listener of each SettingsFragment that
 * attaches. While a sample loads it shows the settings_loading view, and it hides it when the
 * sample is ready. Subclass layouts therefore need a view with that id.
 */
package com.obtenex.suspension_trainer.ui.screens.settings.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.WorkoutApplication;
import com.obtenex.suspension_trainer.base.ObtenexActivity;
import com.obtenex.suspension_trainer.ui.screens.settings.DaggerSettingsComponent;
import com.obtenex.suspension_trainer.ui.screens.settings.SettingsComponent;

/**
 * A screen that hosts the settings: it injects them, and shows the loading of a trainer's sample
 */
public abstract class AbstractSettingsActivity extends ObtenexActivity implements SettingsFragment.SampleAudioListener {

    private SettingsComponent mSettingsComponent;

    /**
     * The component is built once and reused, so every caller in this activity gets the same
     * component.
     */
    public SettingsComponent getSettingsComponent() {
        if (mSettingsComponent == null) {
            mSettingsComponent = DaggerSettingsComponent.builder()
                    .workoutAppComponent(((WorkoutApplication) getApplicationContext()).getWorkoutAppComponent())
                    .build();
        }
        return mSettingsComponent;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Registering on attach also covers fragments the system restores after recreation, not
        // only those added in code.
        if (fragment instanceof SettingsFragment) ((SettingsFragment) fragment).setSampleAudioListener(this);
    }

    @Override
    public void onSampleAudioLoading() {
        findViewById(R.id.settings_loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void onSampleAudioReady() {
        findViewById(R.id.settings_loading).setVisibility(View.GONE);
    }
}
