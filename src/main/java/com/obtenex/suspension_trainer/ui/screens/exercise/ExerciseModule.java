/*
 * Dagger module for the exercise flow, holding the activity it was built for. Its providers are
 * unscoped, so each injection gets a new layout manager, adapter or presenter.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;

import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.ui.screens.details.DetailsAdapter;
import com.obtenex.suspension_trainer.ui.screens.exercise.fragment.ExerciseFragmentContract;
import com.obtenex.suspension_trainer.ui.screens.exercise.fragment.ExerciseFragmentPresenter;
import com.obtenex.suspension_trainer.ui.screens.exercise.rest.RestContract;
import com.obtenex.suspension_trainer.ui.screens.exercise.rest.RestPresenter;

import dagger.Module;
import dagger.Provides;

@Module
public class ExerciseModule {

    private final AppCompatActivity mActivity;

    public ExerciseModule(AppCompatActivity activity) {
        mActivity = activity;
    }

    @Provides
    LinearLayoutManager provideLinearLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Provides
    DetailsAdapter providesDetailsAdapter(DataManager dataManager) {
        // The subscription flag is read once, when this adapter is created.
        return new DetailsAdapter(dataManager.isSubscribed());
    }

    /**
     * Only the exercise screen hosts exercises: it hears when a directive has been spoken
     */
    @Provides
    ExerciseFragmentContract.Presenter providesExercisePresenter(DataManager dataManager) {
        // The cast requires the module to have been built with an ExerciseActivity; with any other
        // activity it fails here with a ClassCastException.
        return new ExerciseFragmentPresenter(dataManager, ((ExerciseActivity) mActivity)::onDirectiveAudioComplete);
    }

    @Provides
    RestContract.Presenter providesRestPresenter(RestPresenter presenter) {
        // Binds the contract to RestPresenter, which Dagger builds itself.
        return presenter;
    }
}
