/*
 * Counts down a rest period between two exercises and closes itself when the count reaches zero or
 * the user skips. The caller passes both exercise positions through getNewIntent, and onCreate
 * reads them, injects the presenter and attaches itself. initializeUi asks the presenter for the
 * exercise data and the rest audio. The presenter answers through updateLayout, which sets the
 * remaining time, and onAudioSet, which plays the audio and starts the countdown. Pausing cancels
 * the CountDownTimer, and resuming builds a new one from the time recorded at the last tick.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise.rest;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.WorkoutApplication;
import com.obtenex.suspension_trainer.base.ObtenexActivity;
import com.obtenex.suspension_trainer.ui.screens.exercise.DaggerExerciseComponent;
import com.obtenex.suspension_trainer.ui.screens.exercise.ExerciseModule;
import com.obtenex.suspension_trainer.utils.AudioListener;
import com.obtenex.suspension_trainer.utils.ImageUtils;

import java.util.Locale;

import javax.inject.Inject;

public class RestActivity extends ObtenexActivity implements RestContract.View, AudioListener {

    /**
     * Serves as both the CountDownTimer tick interval and the factor that turns whole seconds into
     * milliseconds.
     */
    private static final long INTERVAL_SECOND = 1000L;

    @Inject
    RestContract.Presenter mPresenter;

    @BindView(R.id.rest_timer)
    TextView mTimerText;
    @BindView(R.id.rest_up_next_animation)
    SimpleDraweeView mUpNextAnimation;
    @BindView(R.id.rest_pause_button)
    ImageView mPauseButton;

    private CountDownTimer mTimer;
    /**
     * Milliseconds left. It is set from the seconds in updateLayout, refreshed on every tick, and
     * used as the start value whenever a new timer is created.
     */
    private long mTimeRemaining;
    private int mExercisePosition;
    private int mNextExercisePosition;
    /**
     * True while the user has paused. It also stops onAudioSet from starting the timer if the
     * pause came before the audio was ready.
     */
    private boolean mIsPaused;

    /**
     * Returns an intent to launch this activity
     */
    public static Intent getNewIntent(Context context, int exercisePosition, int nextExercisePosition) {
        // The extra keys must match the ones read in onCreate.
        Intent intent = new Intent(context, RestActivity.class);
        intent.putExtra("exercisePosition", exercisePosition);
        intent.putExtra("nextExercisePosition", nextExercisePosition);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Without extras, both positions stay at 0.
        if (getIntent().getExtras() != null) {
            mExercisePosition = getIntent().getExtras().getInt("exercisePosition");
            mNextExercisePosition = getIntent().getExtras().getInt("nextExercisePosition");
        }
        // Injection has to run before the orientation check below, since mPresenter is null until
        // then.
        DaggerExerciseComponent
                .builder()
                .workoutAppComponent(((WorkoutApplication) getApplicationContext()).getWorkoutAppComponent())
                .exerciseModule(new ExerciseModule(this))
                .build()
                .inject(this);

        if(mPresenter.getSettingsLandscape()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_rest);
        mPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializeUi() {
        mPresenter.getExercises(mExercisePosition, mNextExercisePosition);
        mPresenter.loadRestAudio(mExercisePosition, mNextExercisePosition, this);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        // Cancelling here keeps onTick and onFinish from touching views or calling finish after
        // the activity is gone.
        cancelTimer();
        mPresenter.cancelAudio();
        super.onDestroy();
    }

    @Override
    public void updateLayout(int seconds, String imageUrl) {
        // Minutes are fixed at 0, so 30 seconds shows 00:30 and a value of 90 would show 00:90.
        mTimerText.setText(String.format(Locale.getDefault(), "%02d:%02d", 0, seconds));
        mUpNextAnimation.setHierarchy(ImageUtils.getScaledHierarchy(getResources()));
        mUpNextAnimation.setController(ImageUtils.getGifController(imageUrl));
        // The int times the long constant is computed as a long, so 30 becomes 30000 ms.
        mTimeRemaining = seconds * INTERVAL_SECOND;
    }

    @Override
    public void onAudioComplete() {
        //Dont Care
    }

    @Override
    public void onAudioSet(){
        mPresenter.playRestAudio();
        // The countdown waits until the audio is ready, so the timer and the audio start together.
        if (!mIsPaused) startTimer();
    }

    private void startTimer() {
        // A fresh timer is built on every start because a cancelled CountDownTimer cannot be
        // resumed. Its length is whatever remained at the last tick.
        mTimer = new CountDownTimer(mTimeRemaining, INTERVAL_SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeRemaining = millisUntilFinished;
                // Rounds up so that partial seconds count as whole ones: 29480 ms left shows
                // 00:30.
                mTimerText.setText(String.format(Locale.getDefault(), "%02d:%02d", 0, (int) Math.ceil((double) mTimeRemaining / INTERVAL_SECOND)));
            }

            @Override
            public void onFinish() {
                mTimerText.setText(String.format(Locale.getDefault(), "%02d:%02d", 0, 0));
                // Finishing triggers onDestroy, which detaches the presenter and cancels the
                // audio.
                finish();
            }
        };
        mTimer.start();
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @OnClick(R.id.rest_skip_button)
    void skipRest() {
        finish();
    }

    @OnClick(R.id.rest_pause_button)
    void pauseRest() {
        // Resuming restarts from mTimeRemaining. Pausing before any timer exists just flips the
        // flag and icon, since cancelTimer skips a null timer.
        if (mIsPaused) {
            startTimer();
            mPauseButton.setImageResource(R.drawable.pause_dark);
        } else {
            cancelTimer();
            mPauseButton.setImageResource(R.drawable.play);
        }
        mIsPaused = !mIsPaused;
    }
}
