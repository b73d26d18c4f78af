/*
 * Shows a tap-to-finish exercise screen: after the countdown the user taps a done button, or on
 * the last exercise a finish control that ends the workout. newInstance stores the exercise index
 * and set numbers as fragment arguments. onCreateView injects dependencies, binds views and
 * attaches the presenter. initializeUi then asks the presenter for the rep count, which comes back
 * through setRepsText. The timer callbacks from the view contract have empty bodies here.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.ui.screens.exercise.ExerciseComponent;

/**
 * Exercise fragment that waits for the user to tap done to finish the exercise
 */
public class TapExerciseFragment extends BaseExerciseFragment implements ExerciseFragmentContract.View {

    @BindView(R.id.exercise_tap_done_button)
    TextView mDoneButton;

    /**
     * These views may be absent from the inflated layout variant, so every use of them is
     * null-checked.
     */
    @Nullable
    @BindView(R.id.exercise_tap_finish_button)
    TextView mFinishButton;

    @Nullable
    @BindView(R.id.exercise_tap_number_reps)
    TextView mNumRepsText;

    @Nullable
    @BindView(R.id.exercise_tap_reps)
    TextView mRepsText;

    /**
     * Fragment arguments are kept when the system recreates the fragment, unlike constructor
     * parameters.
     */
    public static TapExerciseFragment newInstance(int position, int setNumber, int setTotal) {
        Bundle args = new Bundle();
        TapExerciseFragment fragment = new TapExerciseFragment();
        args.putInt("exercisePosition", position);
        args.putInt("exerciseSetNumber", setNumber);
        args.putInt("exerciseSetTotal", setTotal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.exercise_tap_fragment, container, false);

        ExerciseComponent component = getComponent();
        // Views are bound and the presenter attached only when a component is available. Without
        // one, the bound fields stay unset and the root is still returned.
        if (component != null) {
            component.inject(this);

            Unbinder unbinder = ButterKnife.bind(this, root);
            setUnbinder(unbinder);
            mPresenter.attachView(this);
        }

        return root;
    }

    @Override
    protected void initializeUi(View root) {
        super.initializeUi(root);
        mPresenter.getReps();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the pause button when this screen was reached by skipping while the activity
        // requests landscape orientation.
        if (mFromSkip && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mPauseButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void clearAnimations() {

    }

    @Override
    protected void startCountdownTimer() {
        super.startCountdownTimer();
        mDoneButton.setVisibility(View.GONE);
        // The rep texts are made transparent rather than gone, so they keep their space in the
        // layout during the countdown.
        if (mNumRepsText != null && mRepsText != null) {
            mNumRepsText.setTextColor(mTransparent);
            mRepsText.setTextColor(mTransparent);
        }
    }

    @Override
    protected void setCountdownDone() {
        mPauseButton.setVisibility(View.GONE);
        // On the last exercise, the dedicated finish button is used if the layout has one.
        // Otherwise the done button is shown with the finish-workout label.
        if (isLastExercise()) {
            if (mFinishButton != null) {
                mFinishButton.setVisibility(View.VISIBLE);
            } else {
                mDoneButton.setVisibility(View.VISIBLE);
                mDoneButton.setText(R.string.finish_workout);
            }
        } else {
            mDoneButton.setVisibility(View.VISIBLE);
        }
        if (mNumRepsText != null && mRepsText != null) {
            mNumRepsText.setTextColor(mTextBlack);
            mRepsText.setTextColor(mTextBlack);
        }
        // The base countdown-done handling runs after this fragment has set its own button
        // visibility.
        super.setCountdownDone();
    }

    @OnClick(R.id.exercise_tap_done_button)
    void tapDone() {
        finishExercise();
    }

    @Optional
    @OnClick(R.id.exercise_tap_finish_button)
    void tapFinish() {
        // Ends the whole workout through the navigation listener instead of finishing just this
        // exercise.
        mNavListener.finishWorkout();
    }

    @Override
    public void setTimerLength(int timerMillis) {

    }

    @Override
    public void loadTimerText(int minutes, int seconds) {

    }

    @Override
    public void setRepsText(int reps) {
        if (mNumRepsText != null) {
            // A repeating exercise shows double the count, so 10 reps are displayed as 20.
            reps = mPresenter.getIsRepeating(mExercisePosition) ? reps * 2 : reps;
            mNumRepsText.setText(String.valueOf(reps));
        }
    }

    @Override
    protected void hideMidText() {
        if (mNumRepsText != null) {
            mNumRepsText.setVisibility(View.GONE);
        }
        if (mRepsText != null) {
            mRepsText.setVisibility(View.GONE);
        }
        if (mDoneButton != null) {
            mDoneButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSwitchAudioReady() {

    }

    @Override
    public void onTransitionFinished() {
        super.onTransitionFinished();
        // Only the rep texts are restored here. The done button stays hidden until
        // setCountdownDone shows it.
        if (mNumRepsText != null) {
            mNumRepsText.setVisibility(View.VISIBLE);
        }
        if (mRepsText != null) {
            mRepsText.setVisibility(View.VISIBLE);
        }
    }
}
