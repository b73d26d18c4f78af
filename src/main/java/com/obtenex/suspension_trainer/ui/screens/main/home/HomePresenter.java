/*
 * Passes the home fragment's requests to the DataManager. loadProgram gathers the title, home
 * image, week count (the size of getWeeks) and current week into one showProgram call, and the
 * other methods read or store single values. attachView must come before loadProgram.
 */
package com.obtenex.suspension_trainer.ui.screens.main.home;

import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.data.model.WorkoutInWeek;

import java.util.List;

import javax.inject.Inject;

public class HomePresenter implements HomeContract.Presenter {

    private final DataManager mDataManager;
    private HomeContract.View mView;

    @Inject
    public HomePresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }

    @Override
    public void attachView(HomeContract.View view) {
        mView = view;
    }

    @Override
    public void loadProgram() {
        mView.showProgram(mDataManager.getTitle(), mDataManager.getHomeImage(),
                mDataManager.getWeeks().size(), mDataManager.getCurrentWeek());
    }

    @Override
    public int getProgramId() {
        // Read from the DataManager's current program on each call rather than kept here.
        return mDataManager.getProgram().getId();
    }

    @Override
    public List<WorkoutInWeek> getWorkouts(int week) {
        return mDataManager.getWorkouts(week);
    }

    @Override
    public int getDownloadState(int week, int workout) {
        return mDataManager.getDownloadState(week, workout);
    }

    @Override
    public boolean isWorkoutComplete(int week, int workout) {
        return mDataManager.isWorkoutComplete(week, workout);
    }

    @Override
    public void setCurrentWeek(int week) {
        mDataManager.setCurrentWeek(week);
    }
}
