/*
 * Application entry point: it starts Fresco image loading, then builds the app-wide Dagger
 * component that screens fetch through getWorkoutAppComponent.
 */
package com.obtenex.suspension_trainer;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class WorkoutApplication extends Application {

    private WorkoutAppComponent mWorkoutAppComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        // The component exists only after onCreate has run; until then getWorkoutAppComponent
        // returns null.
        mWorkoutAppComponent = DaggerWorkoutAppComponent.builder()
                .workoutAppModule(new WorkoutAppModule(this, getApiBaseUrl()))
                .build();
    }

    /**
     * The address of the content server, a setting of the app (api_base_url)
     */
    protected String getApiBaseUrl() {
        return getString(R.string.api_base_url);
    }

    public WorkoutAppComponent getWorkoutAppComponent() {
        return mWorkoutAppComponent;
    }
}
