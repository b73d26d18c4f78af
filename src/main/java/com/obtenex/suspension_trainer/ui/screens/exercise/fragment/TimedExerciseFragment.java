/*
 * A fragment for timed exercises that shows a progress bar filling over the exercise duration, a
 * countdown readout and spoken cues. The base class drives a pre-start countdown. When that
 * countdown ends, setCountdownDone starts an ObjectAnimator on the bar's progress, where one
 * progress unit is one millisecond. The animator's update listener refreshes the time text, fades
 * the landscape text and plays audio cues. Pausing cancels the animator and keeps the bar's
 * current progress, so resuming animates only from that value to the max. clearProgress resets the
 * bar, the saved fade position and the played-cue record between exercises.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise.fragment;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.ui.screens.exercise.ExerciseComponent;
import com.obtenex.suspension_trainer.utils.AnimationUtils;

import java.util.Locale;

public class TimedExerciseFragment extends BaseExerciseFragment implements ExerciseFragmentContract.View {

    /**
     * Stores the position and both set counts as ints under fixed string keys in the argument
     * bundle.
     */
    public static TimedExerciseFragment newInstance(int position, int setNumber, int setTotal) {
        Bundle args = new Bundle();

        TimedExerciseFragment fragment = new TimedExerciseFragment();
        args.putInt("exercisePosition", position);
        args.putInt("exerciseSetNumber", setNumber);
        args.putInt("exerciseSetTotal", setTotal);
        fragment.setArguments(args);

        return fragment;
    }

    @BindView(R.id.exercise_timed_progress) ProgressBar mProgressBar;

    // Label for the seconds unit
    @Nullable @BindView(R.id.exercise_seconds) TextView mSecondsText;

    // Subview for minutes and seconds
    @Nullable @BindView(R.id.exercise_time_full) TextView mTimeFull;

    // Subview with time in seconds only
    @Nullable @BindView(R.id.exercise_time_remaining) TextView mTimeSecondsOnly;

    // Subview for larger format time in landscape mode
    @Nullable @BindView(R.id.exercise_time_full_landscape) TextView mTimeFullLandscape;

    // Pause button in landscape mode
    @Nullable @BindView(R.id.exercise_timed_landscape_pause) TextView mPauseLandscape;

    /**
     * Start and end colours of the landscape text fade in startTextTransition.
     */
    @BindColor(R.color.action_main) protected int mActionBlue;
    @BindColor(R.color.exercise_text_paused) protected int mPauseGray;

    private ObjectAnimator mProgressAnimation;
    private ValueAnimator mTextColorAnimation;
    /**
     * Set before the animators are cancelled on pause, so onAnimationEnd can tell a pause-cancel
     * apart from a natural finish.
     */
    private boolean mIsTimerPaused;
    /**
     * True between startCountdownTimer and setCountdownDone; while true, the overlay crossfades
     * leave the landscape pause button alone.
     */
    private boolean mIsCountingDown;
    /**
     * Play time of the landscape colour fade saved at pause, so that a restarted fade can seek
     * back to it; zero means start from the beginning.
     */
    private long mCurrentPlayTime;
    /**
     * Records which cues have played: keys 0 to 2 for the last three seconds and key 4 for the
     * switch cue, so each plays once per exercise.
     */
    private final SparseBooleanArray mPlayed = new SparseBooleanArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exercise_timed_fragment, container, false);
        ExerciseComponent component = getComponent();

        // With no component, the view is returned without injection, binding or an attached
        // presenter.
        if (component != null ) {
            component.inject(this);

            Unbinder unbinder = ButterKnife.bind(this, view);
            setUnbinder(unbinder);
            mPresenter.attachView(this);
        }
        return view;
    }

    @Override
    protected void initializeUi(View view) {
        super.initializeUi(view);

        // No need to calculate if already transitioning in
        if (!mIsTransitioning) {
            // When a transition is running, onTransitionFinished requests the duration instead.
            mPresenter.getDurationTime();
        }

        clearProgress();
    }

    @Override
    protected void startCountdownTimer() {
        mIsCountingDown = true;

        // Sets the portrait time views to mTransparent for the countdown; setCountdownDone sets
        // them back to mTextBlack.
        if (mSecondsText != null && mTimeSecondsOnly != null && mTimeFull != null) {
            mSecondsText.setTextColor(mTransparent);
            mTimeSecondsOnly.setTextColor(mTransparent);
            mTimeFull.setTextColor(mTransparent);
        }

        if (mPauseLandscape != null) {
            mPauseLandscape.setVisibility(View.GONE);
            mPauseLandscape.setClickable(false);
        }

        super.startCountdownTimer();
    }

    @Override
    protected void setCountdownDone() {
        mIsCountingDown = false;

        if (mSecondsText != null && mTimeSecondsOnly != null && mTimeFull != null) {
            mSecondsText.setTextColor(mTextBlack);
            mTimeSecondsOnly.setTextColor(mTextBlack);
            mTimeFull.setTextColor(mTextBlack);
        }

        if (mOverlayOptions != null && mOverlayOptions.getVisibility() == View.VISIBLE) {
            showLandscapePauseButton();
        }

        if (mPauseLandscape != null) {
            mPauseLandscape.setText(R.string.pause);
        }

        // The progress animation starts only after the countdown, from whatever progress the bar
        // already holds.
        resumeProgressAnimation();

        super.setCountdownDone();
    }

    private void stopProgressAnimation() {
        // This flag must be set before clearAnimations cancels the animator, because a cancelled
        // animator also calls onAnimationEnd.
        mIsTimerPaused = true;
        // Update the progress bar style
        mProgressBar.setProgressDrawable(
                AppCompatResources.getDrawable(getActivity(), R.drawable.timer_progress_paused));
        if (mTextColorAnimation != null) {
            // Saves the fade position before cancelling, because cancelling stops the animator.
            mCurrentPlayTime = mTextColorAnimation.getCurrentPlayTime();
        }

        clearAnimations();
    }

    private void resumeProgressAnimation() {
        mIsTimerPaused = false;
        // Resumes from the current progress. With max 30000 and a pause at 12000, the animation
        // runs from 12000 to 30000 over 18000 ms.
        animateProgress(mProgressBar.getProgress(), mProgressBar.getMax());
    }

    private void showLandscapePauseButton() {
        if (mPauseLandscape != null) {
            mPauseLandscape.setVisibility(View.VISIBLE);
            mPauseLandscape.setClickable(true);
            mPauseLandscape.setAlpha(1f);
        }
    }

    private void animateProgress(int start, int max) {
        // Update the progress bar style
        mProgressBar.setProgressDrawable(
                AppCompatResources.getDrawable(getActivity(), R.drawable.timer_progress_active));

        // Create a progress bar animation
        mProgressAnimation = ObjectAnimator.ofInt(mProgressBar, "progress", start, max);
        // Duration equals the remaining progress units, so the bar advances one unit per
        // millisecond.
        mProgressAnimation.setDuration(max - start);
        mProgressAnimation.setInterpolator(new LinearInterpolator());

        mProgressAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android calls onAnimationEnd after a cancel as well, so the exercise finishes
                // only when it was not paused.
                if (!mIsTimerPaused) {
                    finishExercise();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });

        mProgressAnimation.addUpdateListener(animation -> {
            // After a resume the duration covers only the remaining segment, so this is still the
            // time left in the whole exercise.
            long millisRemaining = animation.getDuration() - animation.getCurrentPlayTime();
            // Rounds up to whole seconds: 29500 ms shows 30, and 61000 ms gives 62 seconds, shown
            // as 1:02.
            long timeSeconds = (millisRemaining / 1000) + 1;
            long minutes = timeSeconds / 60;
            long leftOverSeconds = timeSeconds % 60;

            // Only update the text once the first second has elapsed
            if (millisRemaining < max - 1000) {
                updateTimerText((int) minutes, (int) leftOverSeconds);

                // In landscape, fade the text color over the last tenth of the timer
                if (mTimeFullLandscape != null && millisRemaining <= max / 10) {
                    if (mTextColorAnimation == null || !mTextColorAnimation.isRunning()) {
                        startTextTransition((int) millisRemaining);
                    }
                }
            }

            // Play remaining seconds if applicable
            if (millisRemaining < 3000) {
                // Remaining time under 3000 ms gives keys 2, 1 and 0, and the cues played are 3, 2
                // and 1.
                int count = (int) millisRemaining / 1000;

                if (!mPlayed.get(count)) {
                    mPresenter.playRemainingAudio(count + 1);
                    mPlayed.append(count, true);
                }
            }

            // Play the switch audio halfway through a repeating exercise
            if (mPresenter.getIsRepeating(mExercisePosition) && millisRemaining < max / 2) {
                if (!mPlayed.get(4)) {
                    mPresenter.playSwitchAudio();
                    mPlayed.append(4, true);
                }
            }
        });

        mProgressAnimation.start();
    }

    private void startTextTransition(int duration) {
        // Created once and reused, so its duration stays the one set at the first call until the
        // animator is replaced.
        if (mTextColorAnimation == null) {
            mTextColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mActionBlue, mPauseGray);
            mTextColorAnimation.setDuration(duration);

            mTextColorAnimation.addUpdateListener(animation -> {
                if (mTimeFullLandscape != null) {
                    mTimeFullLandscape.setTextColor((Integer) animation.getAnimatedValue());
                }
            });
        }

        mTextColorAnimation.start();

        // Seeks only after start, so a resumed fade continues from the colour it had when paused.
        if (mCurrentPlayTime > 0) {
            mTextColorAnimation.setCurrentPlayTime(mCurrentPlayTime);
        }
    }

    @Override
    public void loadTimerText(int minute, int seconds) {
        // Update the number of seconds if this is a repeating animation to account for switch time
        if (mPresenter.getIsRepeating(mExercisePosition)) {
            minute *= 2;
            seconds *= 2;

            // Update times if 60 seconds or over
            if (seconds >= 60) {
                seconds %= 60;
                minute++;
            }
        }

        updateTimerText(minute, seconds);
    }

    private void updateTimerText(int minutes, int seconds) {
        // Landscape layouts have the large view and show mm:ss. Portrait shows m:ss for a minute
        // or more, otherwise bare seconds with a plural label.
        if (mTimeFullLandscape != null) {
            mTimeFullLandscape.setText(String.format(Locale.getDefault(),"%02d:%02d", minutes, seconds));
        } else if (mSecondsText != null && mTimeSecondsOnly != null && mTimeFull != null) {
            if (minutes != 0) {
                // While transitioning, only the text changes and visibility is left to the
                // transition.
                if (!mIsTransitioning) {
                    mTimeFull.setVisibility(View.VISIBLE);
                }

                mTimeFull.setText(String.format(Locale.getDefault(), "%d:%02d", minutes, seconds));
                mTimeSecondsOnly.setVisibility(View.GONE);
                mSecondsText.setVisibility(View.GONE);
            } else {
                mTimeFull.setVisibility(View.GONE);

                if (!mIsTransitioning) {
                    mTimeSecondsOnly.setVisibility(View.VISIBLE);
                    mSecondsText.setVisibility(View.VISIBLE);
                }

                mTimeSecondsOnly.setText(String.valueOf(seconds));
                // The unit label is chosen by the plural rules for the seconds count.
                mSecondsText.setText(getResources().getQuantityText(R.plurals.second, seconds));
            }
        }
    }

    @Override
    public void setRepsText(int reps) {
        // Disabled for timed exercises
    }


    @Override
    void goToNext() {
        // Resets progress, the saved fade position and the cues before the base class moves on.
        clearProgress();
        super.goToNext();
    }

    @Override
    void goToPrevious() {
        clearProgress();
        super.goToPrevious();
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a skip, the pause control shows its resumable state: a play icon in portrait, and
        // in landscape the resume label with the image button hidden.
        if (mFromSkip) {
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mPauseButton.setImageResource(R.drawable.play);
            } else {
                mPauseButton.setVisibility(View.GONE);
                if (mPauseLandscape != null) {
                    mPauseLandscape.setText(R.string.settings_resume);
                }
            }
        }
    }

    private void clearProgress() {
        // The reset runs later from the message queue. The null check covers the field being
        // cleared before the task runs, as after onDestroyView.
        new Handler().post(() -> {
            if (mProgressBar != null) {
                mProgressBar.setProgress(0);
            }
        });
        // Clearing the cue record lets the countdown and switch cues play again on the next run.
        mCurrentPlayTime = 0;
        mPlayed.clear();
    }

    @Override
    public void onSwitchAudioReady() {
        // no-op
    }

    @Override
    public void setTimerLength(int timerMillis) {
        if (mPresenter.getIsRepeating(mExercisePosition)) {
            // Progress is in milliseconds, so a repeating exercise gets one bar spanning both
            // repetitions.
            timerMillis *= 2;
        }
        mProgressBar.setMax(timerMillis);
    }

    @Override
    protected void toggleIsPaused() {
        // Stop the progress animation if it is running
        if (!mIsTimerPaused && mProgressAnimation != null) {
            stopProgressAnimation();
        }

        if (mPauseLandscape != null) {
            // The label is set to resume text on every toggle; setCountdownDone sets it back to
            // the pause text.
            mPauseLandscape.setText(R.string.settings_resume);
        }
        super.toggleIsPaused();
    }

    @Override
    protected void pause() {
        // Uses the same guard as toggleIsPaused, so repeated pauses keep the saved progress and
        // fade position.
        if (!mIsTimerPaused && mProgressAnimation != null) {
            stopProgressAnimation();
        }

        if (mPauseLandscape != null) {
            mPauseLandscape.setText(R.string.settings_resume);
        }
        super.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        clearProgress();
    }

    @Override
    protected void overlayCrossfadeOut() {
        // During the countdown the button is already hidden by startCountdownTimer, so it is not
        // faded here.
        if (mPauseLandscape != null && !mIsCountingDown) {
            AnimationUtils.fadeOut(mPauseLandscape, FADE_DURATION, null);
            mPauseLandscape.setClickable(false);
        }

        super.overlayCrossfadeOut();
    }

    @Override
    protected void overlayCrossfadeIn() {
        if (!mIsCountingDown) {
            showLandscapePauseButton();
        }
        super.overlayCrossfadeIn();
    }

    @Override
    protected void clearAnimations() {
        // Cancelling the progress animator also triggers onAnimationEnd, which calls
        // finishExercise unless mIsTimerPaused is set.
        if (mProgressAnimation != null) {
            mProgressAnimation.cancel();
        }

        if (mTextColorAnimation != null) {
            mTextColorAnimation.cancel();
        }
    }

    @Override
    protected void hideMidText() {
        if (mSecondsText != null) {
            mSecondsText.setVisibility(View.GONE);
        }

        if (mTimeSecondsOnly != null) {
            mTimeSecondsOnly.setVisibility(View.GONE);
        }

        if (mTimeFull != null) {
            mTimeFull.setVisibility(View.GONE);
        }
    }

    @Optional
    @OnClick(R.id.exercise_timed_landscape_pause)
    void pauseLandscapeTimer() {
        toggleIsPaused();
    }

    @Override
    public void onTransitionFinished() {
        super.onTransitionFinished();

        // Generate duration
        mPresenter.getDurationTime();
    }
}
