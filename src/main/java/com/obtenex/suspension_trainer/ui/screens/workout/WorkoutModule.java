/*
 * Dagger module for the workout screen, built around the activity instance. It exposes that
 * activity and makes a vertical LinearLayoutManager from it. It also binds the workout and preview
 * presenter interfaces to their concrete classes.
 */
package com.obtenex.suspension_trainer.ui.screens.workout;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;

import com.obtenex.suspension_trainer.ui.screens.workout.preview_streaming.WorkoutPreviewStreamingContract;
import com.obtenex.suspension_trainer.ui.screens.workout.preview_streaming.WorkoutPreviewStreamingPresenter;

import dagger.Module;
import dagger.Provides;

@Module
public class WorkoutModule {

    private final AppCompatActivity mActivity;

    public WorkoutModule(AppCompatActivity activity) {
        mActivity = activity;
    }

    @Provides
    AppCompatActivity providesActivity() {
        return mActivity;
    }

    /**
     * Each injection gets a new manager, since a layout manager can belong to only one
     * RecyclerView.
     */
    @Provides
    LinearLayoutManager provideLinearLayoutManager(AppCompatActivity activity) {
        return new LinearLayoutManager(activity);
    }

    @Provides
    WorkoutContract.Presenter providesWorkoutPresenter(WorkoutPresenter presenter) {
        return presenter;
    }

    @Provides
    WorkoutPreviewStreamingContract.Presenter providePreviewStreamingPresenter(WorkoutPreviewStreamingPresenter presenter) {
        return presenter;
    }
}
