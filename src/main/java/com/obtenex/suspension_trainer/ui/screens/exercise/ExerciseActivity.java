/*
 * Screen that runs a workout. onCreate fixes the orientation from the saved setting and builds the
 * ExerciseComponent that the exercise fragments and the rest screen inject from. initializeUi
 * turns the selected exercise index into a count of sets already passed, then hands the list to
 * ExerciseNavigationController. The controller calls back through ExerciseUpdateListener to update
 * the title, show rests and finish. Rests run as a separate activity started for a result, and
 * when it returns the controller shows the next transition.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.WorkoutApplication;
import com.obtenex.suspension_trainer.base.ObtenexActivity;
import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.data.model.ExerciseGroupExercise;
import com.obtenex.suspension_trainer.ui.screens.exercise.fragment.ExerciseNavigationController;
import com.obtenex.suspension_trainer.ui.screens.exercise.rest.RestActivity;
import com.obtenex.suspension_trainer.ui.screens.settings.SettingsActivity;

import java.util.List;

/**
 * Runs the current workout, exercise after exercise, from the selected one
 */
public class ExerciseActivity extends ObtenexActivity implements ExerciseUpdateListener {

    /**
     * Request code that marks the rest screen's result in onActivityResult.
     */
    private static final int REQUEST_REST = 23555;

    @BindView(R.id.exercise_title)
    TextView mTitle;

    private DataManager mDataManager;
    private ExerciseComponent mExerciseComponent;
    private ExerciseNavigationController mNavigationController;

    /**
     * The extra key must match the one read in initializeUi; an intent without it starts at the
     * first exercise.
     */
    public static Intent newIntent(Context context, int exerciseSelected) {
        return new Intent(context, ExerciseActivity.class).putExtra("exercise_selected", exerciseSelected);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read first, because the orientation choice below needs it.
        mDataManager = ((WorkoutApplication) getApplicationContext()).getWorkoutAppComponent().getDataManager();
        setRequestedOrientation(mDataManager.getOrientationLandscape() ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_exercise);
        mExerciseComponent = DaggerExerciseComponent.builder()
                .workoutAppComponent(((WorkoutApplication) getApplicationContext()).getWorkoutAppComponent())
                .exerciseModule(new ExerciseModule(this))
                .build();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializeUi() {
        List<ExerciseGroupExercise> exercises = mDataManager.getWorkoutExercises();
        int selected = getIntent().getIntExtra("exercise_selected", 0);
        // The start position is counted in sets: each earlier exercise adds its set count, with a
        // minimum of one. Selecting index 2 after exercises with 3 and 0 sets gives 3 + 1 = 4; an
        // index past the end of the list stops at the end.
        int positionInTotal = 0;
        for (int i = 0; i < selected && i < exercises.size(); i++) {
            positionInTotal += Math.max(1, exercises.get(i).getNumSets());
        }
        mNavigationController = new ExerciseNavigationController(getSupportFragmentManager(), exercises, this, positionInTotal);
        mNavigationController.startFlow();
    }

    public ExerciseComponent getExerciseComponent() {
        return mExerciseComponent;
    }

    /**
     * Called by ExerciseFragmentPresenter, through the method reference in ExerciseModule, when a
     * directive finishes playing.
     */
    public void onDirectiveAudioComplete() {
        mNavigationController.onAudioComplete();
    }

    @Override
    public void onMissingExercises() {
        Toast.makeText(this, R.string.error_missing_exercises, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showRest(int exercisePosition, int nextExercisePosition) {
        // Started for a result so onActivityResult can resume the flow when the rest screen
        // closes.
        startActivityForResult(RestActivity.getNewIntent(this, exercisePosition, nextExercisePosition), REQUEST_REST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancelled rest, moves on to the transition.
        if (requestCode == REQUEST_REST) mNavigationController.showTransition();
    }

    @Override
    public void onFinishWorkout() {
        // Marks the workout done before reporting RESULT_OK to the screen that started this one.
        mDataManager.setWorkoutComplete();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void updateTitle(int current, int total) {
        mTitle.setText(getString(R.string.exercise_title, current, total));
    }

    @OnClick(R.id.exercise_settings)
    public void onSettingsClicked() {
        startActivity(SettingsActivity.newIntent(this, true));
    }
}
