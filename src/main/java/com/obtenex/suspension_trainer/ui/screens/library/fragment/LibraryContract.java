/*
 * Pairs the library list's view with its presenter. The presenter loads exercises into
 * loadExercises or reports onEmptyList, reports subscription status, and calls updateExercises
 * when checkShouldUpdate finds a change.
 */
package com.obtenex.suspension_trainer.ui.screens.library.fragment;

import com.obtenex.suspension_trainer.data.model.Exercise;

import java.util.List;

public interface LibraryContract {

    interface View {
        void updateExercises();

        void onUserSubscribed(boolean isSubscribed);

        void loadExercises(List<Exercise> exercises);

        void onEmptyList();
    }

    interface Presenter {
        void attachView(View view);

        void getExercises();

        void checkSubscription();

        void checkShouldUpdate();
    }
}
