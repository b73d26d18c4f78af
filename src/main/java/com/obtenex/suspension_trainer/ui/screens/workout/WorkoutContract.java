/*
 * Contract for the workout screen: the presenter loads a workout by week and number, and the view
 * shows its title and overview lines.
 */
package com.obtenex.suspension_trainer.ui.screens.workout;

import java.util.List;

public interface WorkoutContract {

    interface View {
        void showWorkout(String title, List<String> overview);
    }

    interface Presenter {
        void attachView(View view);

        void loadWorkout(int week, int workout);
    }
}
