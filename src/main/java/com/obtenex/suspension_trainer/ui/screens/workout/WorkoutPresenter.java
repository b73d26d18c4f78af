/*
 * Makes the requested workout current in DataManager, then reads its name and overview back from
 * that current state for the view.
 */
package com.obtenex.suspension_trainer.ui.screens.workout;

import com.obtenex.suspension_trainer.data.DataManager;

import javax.inject.Inject;

public class WorkoutPresenter implements WorkoutContract.Presenter {

    private final DataManager mDataManager;
    private WorkoutContract.View mView;

    @Inject
    public WorkoutPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }

    @Override
    public void attachView(WorkoutContract.View view) {
        mView = view;
    }

    /**
     * Makes the week's workout the current one and shows it
     */
    @Override
    public void loadWorkout(int week, int workout) {
        // This must run before the reads below, which take the name and overview from the current
        // workout. attachView must have been called first.
        mDataManager.setCurrentWorkout(week, workout);
        mView.showWorkout(mDataManager.getWorkoutName(), mDataManager.getWorkoutOverview());
    }
}
