/*
 * Pairs the program home view with its presenter. The view receives only the title, image URL,
 * week count and current week, and it reads each week's workouts, download state and completion
 * while building pages.
 */
package com.obtenex.suspension_trainer.ui.screens.main.home;

import com.obtenex.suspension_trainer.data.model.WorkoutInWeek;

import java.util.List;

public interface HomeContract {

    interface View {
        void showProgram(String title, String imageUrl, int weekCount, int currentWeek);
    }

    interface Presenter {
        void attachView(View view);

        void loadProgram();

        int getProgramId();

        List<WorkoutInWeek> getWorkouts(int week);

        int getDownloadState(int week, int workout);

        boolean isWorkoutComplete(int week, int workout);

        void setCurrentWeek(int week);
    }
}
