/*
 * Screen for one workout, opened with week and workout numbers. It builds its own Dagger
 * component, which child fragments reach through getWorkoutComponent, and injects the presenter.
 * On first creation it adds the preview and settings fragments, then asks the presenter to make
 * that workout current and show its title and overview. The preview reports the selected exercise,
 * and start opens the exercise screen at that position. A successful return sets this screen's
 * result to OK and refreshes the preview.
 */
package com.obtenex.suspension_trainer.ui.screens.workout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.WorkoutApplication;
import com.obtenex.suspension_trainer.ui.screens.exercise.ExerciseActivity;
import com.obtenex.suspension_trainer.ui.screens.settings.fragment.AbstractSettingsActivity;
import com.obtenex.suspension_trainer.ui.screens.settings.fragment.SettingsFragment;
import com.obtenex.suspension_trainer.ui.screens.workout.preview_streaming.WorkoutPreviewStreamingFragment;
import com.obtenex.suspension_trainer.utils.StringUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * A workout of the program: its overview, its exercises with their videos, its settings and the start
 */
public class WorkoutActivity extends AbstractSettingsActivity implements WorkoutContract.View {

    /**
     * Request code that identifies the exercise screen's result in onActivityResult.
     */
    private static final int REQUEST_EXERCISE = 23554;

    @Inject
    WorkoutContract.Presenter mWorkoutPresenter;

    @BindView(R.id.workout_title)
    TextView mTitle;
    @BindView(R.id.workout_overview)
    TextView mOverview;

    private WorkoutComponent mWorkoutComponent;
    /**
     * Position reported through updateExerciseSelected; until a report arrives, start passes 0.
     */
    private int mExerciseSelected;

    public static Intent newIntent(Context context, int week, int workout) {
        return new Intent(context, WorkoutActivity.class)
                .putExtra("week", week)
                .putExtra("workout", workout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_workout);
        // The component is built and injected before super.onCreate. Fragments the framework
        // restores inside super.onCreate can then already reach the component and presenter.
        mWorkoutComponent = DaggerWorkoutComponent.builder()
                .workoutAppComponent(((WorkoutApplication) getApplicationContext()).getWorkoutAppComponent())
                .workoutModule(new WorkoutModule(this))
                .build();
        mWorkoutComponent.inject(this);
        super.onCreate(savedInstanceState);
        // This runs only on first creation. After recreation both fragments are restored, and
        // adding them again would duplicate them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.workout_preview_container, WorkoutPreviewStreamingFragment.newInstance())
                    .add(R.id.workout_settings_container, SettingsFragment.newInstance(false, false))
                    .commit();
        }
    }

    @Override
    protected void initializeUi() {
        mWorkoutPresenter.attachView(this);
        // Missing extras fall back to week 0 and workout 0.
        mWorkoutPresenter.loadWorkout(getIntent().getIntExtra("week", 0), getIntent().getIntExtra("workout", 0));
    }

    @Override
    public void showWorkout(String title, List<String> overview) {
        mTitle.setText(title);
        mOverview.setText(StringUtils.bulletText(getResources(), overview));
    }

    public WorkoutComponent getWorkoutComponent() {
        return mWorkoutComponent;
    }

    /**
     * Re-reads the exercises after a settings change
     */
    public void updatePreview() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.workout_preview_container);
        // Nothing happens if the container holds another fragment or none.
        if (fragment instanceof WorkoutPreviewStreamingFragment) {
            ((WorkoutPreviewStreamingFragment) fragment).updateExercises();
        }
    }

    public void updateExerciseSelected(int position) {
        mExerciseSelected = position;
    }

    @OnClick(R.id.workout_start)
    void startWorkout() {
        // The preview's player is stopped first so it does not keep playing under the exercise
        // screen.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.workout_preview_container);
        if (fragment instanceof WorkoutPreviewStreamingFragment) {
            ((WorkoutPreviewStreamingFragment) fragment).stopPlayer();
        }
        startActivityForResult(ExerciseActivity.newIntent(this, mExerciseSelected), REQUEST_EXERCISE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EXERCISE && resultCode == RESULT_OK) {
            // Passes the success on to this screen's caller, then re-reads the exercises so the
            // preview shows them as they stand after the exercise screen.
            setResult(RESULT_OK);
            updatePreview();
        }
    }
}
