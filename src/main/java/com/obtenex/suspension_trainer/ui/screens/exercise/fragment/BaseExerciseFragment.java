/*
 * Runs one exercise screen of a workout: an optional spoken transition, then a three-second
 * countdown with sound, then the exercise's spoken directive, with arrows to move between
 * exercises. Setup stores the position and set numbers from the arguments, and then initializeUi
 * asks the presenter for portrait or landscape content. The fragment passes itself as the listener
 * when it asks the presenter to load transition, countdown and directive audio, and its callbacks
 * carry the flow onward. Shared flags (transitioning, countdown loaded, paused, directive played)
 * decide whether a callback resumes audio loading or starts the timer. Subclasses supply
 * clearAnimations and hideMidText and may override the empty callbacks.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.base.ObtenexFragment;
import com.obtenex.suspension_trainer.data.model.ExerciseGroupExercise;
import com.obtenex.suspension_trainer.ui.screens.details.DetailsAdapter;
import com.obtenex.suspension_trainer.ui.screens.details.DetailsCallback;
import com.obtenex.suspension_trainer.ui.screens.details.InfoDrawerAdapter;
import com.obtenex.suspension_trainer.ui.screens.exercise.ExerciseActivity;
import com.obtenex.suspension_trainer.ui.screens.exercise.ExerciseAudioListener;
import com.obtenex.suspension_trainer.ui.screens.exercise.ExerciseComponent;
import com.obtenex.suspension_trainer.ui.screens.exercise.TransitionScreenType;
import com.obtenex.suspension_trainer.ui.screens.exercise.info_landscape.InfoLandscapeActivity;
import com.obtenex.suspension_trainer.ui.screens.video.VideoPlayerActivity;
import com.obtenex.suspension_trainer.ui.screens.video.YouTubeOverlayActivity;
import com.obtenex.suspension_trainer.utils.AnimationUtils;
import com.obtenex.suspension_trainer.utils.AudioListener;
import com.obtenex.suspension_trainer.utils.DetailsContext;
import com.obtenex.suspension_trainer.utils.ImageUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public abstract class BaseExerciseFragment extends ObtenexFragment implements ExerciseFragmentContract.View,
        DetailsCallback, FadeListener, ExerciseAudioListener, AudioListener {
    private static final long OPTIONS_OVERLAY_DURATION = 3000L;
    protected static final int FADE_DURATION = 1000;

    /**
     * Set only when the host is an ExerciseActivity; it stays null otherwise, and getComponent
     * then returns null.
     */
    private ExerciseActivity mActivity;
    private Handler mFadeHandler = null;
    /**
     * The fragment itself is passed to crossfadeOut as the fade listener, so toggleIsFading flips
     * mIsFading around the fade. showOptions ignores taps while that flag is set.
     */
    private FadeListener mFadeListener = this;
    private Runnable mFadeRunnable = this::overlayCrossfadeOut;
    private boolean mIsFading;

    @Inject
    LinearLayoutManager mLayoutManager;
    @Inject
    DetailsAdapter mAdapter;
    @Inject
    ExerciseFragmentContract.Presenter mPresenter;

    @BindView(R.id.exercise_pause_button)
    ImageView mPauseButton;

    @Nullable
    @BindView(R.id.exercise_list_single)
    RecyclerView mRecyclerView;

    @Nullable
    @BindView(R.id.preview_animation)
    SimpleDraweeView mAnimation;

    @Nullable
    @BindView(R.id.exercise_name)
    TextView mName;

    @Nullable
    @BindView(R.id.exercise_directive)
    TextView mDirective;

    @BindView(R.id.exercise_countdown_timer)
    TextView mCountdownTimerDisplay;

    @Nullable
    @BindView(R.id.exercise_transition_text)
    TextView mTransitionText;

    @BindView(R.id.exercise_set)
    TextView mExerciseSetText;

    @Nullable
    @BindView(R.id.exercise_overlay_options)
    RelativeLayout mOverlayOptions;

    @Nullable
    @BindView(R.id.exercise_overlay_normal)
    RelativeLayout mOverlayNormal;

    @BindView(R.id.exercise_left_arrow)
    ImageView mLeftArrow;

    @BindView(R.id.exercise_right_arrow)
    ImageView mRightArrow;

    @BindColor(R.color.text_primary)
    protected int mTextBlack;
    @BindColor(android.R.color.transparent)
    protected int mTransparent;

    private CountDownTimer mCountdownTimer;
    private boolean mHasDirectivePlayed;
    private boolean mIsCountdownLoaded;
    /**
     * Starts true, so the first resume() counts as an unpause: it loads the countdown audio and
     * shows the pause icon.
     */
    private boolean mIsCountdownPaused = true;
    protected int mExercisePosition;
    protected int mSetNumber;
    protected int mSetTotal;
    protected ExerciseNavListener mNavListener;
    private TransitionScreenType mTransitionType;
    protected boolean mIsLast;
    protected boolean mIsTransitioning;
    protected boolean mFromSkip = false;
    /**
     * Set when startTransition is called before injection or before the view exists; initializeUi
     * then replays the transition once and clears the flag.
     */
    private boolean mDelayTransition = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ExerciseActivity)
            mActivity = ((ExerciseActivity) context);
    }

    public ExerciseComponent getComponent() {
        return mActivity != null ? mActivity.getExerciseComponent() : null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; a missing key reads as 0, which makes the screen
        // behave as the first exercise with no set label.
        mExercisePosition = getArguments().getInt("exercisePosition");
        mSetNumber = getArguments().getInt("exerciseSetNumber");
        mSetTotal = getArguments().getInt("exerciseSetTotal");
    }

    /**
     * The flags are reset so a rebuilt view reloads the countdown audio and plays the directive
     * again.
     */
    @Override
    public void onDestroyView() {
        if (mCountdownTimer != null)
            mCountdownTimer.cancel();
        mPresenter.detachView();
        clearAnimations();
        mHasDirectivePlayed = false;
        mIsCountdownLoaded = false;
        mPresenter.resetDirectiveAudio(mExercisePosition);
        mPresenter.clearTransitionAudio();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    /**
     * The arrows are hidden by position: position 0 hides the left one, and otherwise the last
     * exercise hides the right one. setCountdownDone applies the same rules when it shows them
     * again.
     */
    @Override
    protected void initializeUi(View view) {
        mPresenter.setCurrentExercise(mExercisePosition);
        if (mExercisePosition == 0) {
            mLeftArrow.setVisibility(View.GONE);
        } else if (isLastExercise()) {
            mRightArrow.setVisibility(View.GONE);
        }
        if (mPresenter.getSettingsLandscape()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mPresenter.getExerciseDetailsForLandscape(getResources());
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mPresenter.getExerciseDetailsForPortrait();
        }
        // The set label shows only for a real multi-set exercise. For example, set 2 of 3 is
        // formatted, but a set total of 1 or a set number of 0 hides the label.
        if (mSetNumber > 0 && mSetTotal > 1) {
            mExerciseSetText.setText(String.format(Locale.getDefault(), getString(R.string.exercise_num_set), mSetNumber, mSetTotal));
        } else {
            mExerciseSetText.setVisibility(View.GONE);
        }
        // Replays a transition that was requested before the view or presenter was ready.
        if (mDelayTransition)
            startTransition();
        mDelayTransition = false;
    }

    /**
     * Runs only after setShowTransition has set mIsTransitioning; otherwise it does nothing.
     * Loading the audio passes this fragment as the listener, and onAudioSet then plays it.
     */
    public void startTransition() {
        if (mPresenter == null || getView() == null) {
            mDelayTransition = true;
        } else if (mIsTransitioning) {
            hideMidText();
            if (mTransitionText != null) {
                mTransitionText.setVisibility(View.VISIBLE);
            }
            mPresenter.loadTransitionAudio(mTransitionType, getPosition(), this);
        }
    }

    @Override
    public void loadPortraitElements(List<ExerciseGroupExercise> exercises) {
        mAdapter.setExercises(exercises);
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter.setCallback(this);
            mRecyclerView.setAdapter(mAdapter);
            // mNavListener must be set before portrait content arrives, or this call fails.
            mNavListener.updateTitle();
        }
        // The first list entry names the exercise in the transition text, so the list must not be
        // empty when that view exists.
        if (mTransitionText != null)
            mTransitionText.setText(exercises.get(0).getExercise().getName());
    }

    @Override
    public void loadLandscapeElements(String name, String url, String directive) {
        // These three views exist only in the landscape layout, so portrait layouts skip the GIF
        // and text setup.
        if (mAnimation != null && mName != null && mDirective != null) {
            mAnimation.setHierarchy(ImageUtils.getScaledHierarchy(getResources()));
            mAnimation.setController(ImageUtils.getGifController(url));
            mName.setText(name);
            mDirective.setText(directive);
        }
    }

    public void setExerciseNavListener(ExerciseNavListener listener) {
        mNavListener = listener;
    }

    /**
     * Converts the remaining time to whole seconds by truncation. The timer ticks every 500 ms,
     * but audio plays only on ticks in the upper half of a second. Traced: 3999 gives 3 with a
     * remainder of 999, so the sound for 3 plays; about 3499 gives 3 with a remainder of 499, so
     * nothing plays; about 2999 gives 2 and plays. A tick under 1000 ms gives 0 and shows the
     * begin text.
     */
    private void updateCountdownTime(long millisUntilFinished) {
        int time = (int) (millisUntilFinished / 1000);
        if (mCountdownTimerDisplay != null) {
            if (time == 0) {
                mCountdownTimerDisplay.setText(R.string.begin);
            } else {
                mCountdownTimerDisplay.setText(String.format(Locale.getDefault(), "%d", time));
            }
        }
        mCountdownTimerDisplay.setVisibility(View.VISIBLE);

        if (millisUntilFinished % 1000 > 500) {
            mPresenter.playCountdownAudio(time);
        }
    }

    /**
     * The arrows are hidden and made unclickable during the countdown so navigation can't
     * interrupt it. If either arrow is missing, that is logged to Crashlytics instead.
     */
    protected void startCountdownTimer() {
        if (mLeftArrow != null && mRightArrow != null) {
            mLeftArrow.setVisibility(View.GONE);
            mLeftArrow.setClickable(false);
            mRightArrow.setVisibility(View.GONE);
            mRightArrow.setClickable(false);
        } else {
            Crashlytics.logException(new Throwable(((mLeftArrow == null) ? "Left arrow missing " : "") + ((mRightArrow == null) ? "Right arrow missing" : "")));
        }
        if (mPauseButton != null) {
            mPauseButton.setVisibility(View.VISIBLE);
        }
        // The timer is created once and reused. start() always runs the full 3999 ms again, so a
        // countdown that was paused and resumed begins again from 3.
        if (mCountdownTimer == null) {
            mCountdownTimer = new CountDownTimer(3999, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mCountdownTimerDisplay.getVisibility() == View.INVISIBLE) {
                        mCountdownTimerDisplay.setVisibility(View.VISIBLE);
                    }
                    updateCountdownTime(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    setCountdownDone();
                }
            };
        }
        mCountdownTimer.start();
    }

    /**
     * Restores the arrows under the same rules as initializeUi. It then asks for the directive
     * audio once per view, because mHasDirectivePlayed blocks a repeat after
     * onDirectiveAudioComplete.
     */
    protected void setCountdownDone() {
        mCountdownTimerDisplay.setVisibility(View.INVISIBLE);
        if (mPresenter.getSettingsLandscape()) {
            mPauseButton.setVisibility(View.GONE);
        }
        if (mExercisePosition != 0) {
            mLeftArrow.setVisibility(View.VISIBLE);
            mLeftArrow.setClickable(true);
        }
        if (!isLastExercise()) {
            mRightArrow.setVisibility(View.VISIBLE);
            mRightArrow.setClickable(true);
        }
        // Clearing this makes the next resume() load the countdown audio again.
        mIsCountdownLoaded = false;
        if (!mHasDirectivePlayed) {
            mPresenter.prepareDirectiveAudio(mExercisePosition, this);
        }
    }

    /**
     * Cancelling also marks the countdown audio as unloaded and stops playback, so resume() must
     * reload it before the timer can start again.
     */
    private void clearCountdownTimer() {
        if (mCountdownTimer != null)
            mCountdownTimer.cancel();
        mIsCountdownLoaded = false;
        mPresenter.stopAudio();
    }

    protected void toggleIsPaused() {
        if (!mIsCountdownPaused) {
            pause();
        } else {
            resume();
        }
    }

    /**
     * Does nothing if already paused, so onPause and the button can both call it safely. It swaps
     * the icon to play.
     */
    protected void pause() {
        if (!mIsCountdownPaused) {
            clearCountdownTimer();
            mPauseButton.setImageResource(R.drawable.play);
            mIsCountdownPaused = true;
        }
    }

    /**
     * Resume only requests the countdown audio. The timer itself starts later, from
     * onCountdownAudioReady through onReady.
     */
    protected void resume() {
        if (mIsCountdownPaused) {
            if (!mIsCountdownLoaded) {
                mPresenter.setCountdownAudio(this);
            }
            mPauseButton.setImageResource(R.drawable.pause_dark);
            mIsCountdownPaused = false;
        }
    }

    @Override
    public void onNotSubscribed() {
        //left blank on purpose, override in subclasses
    }

    /**
     * Pauses the countdown before leaving for the player activity. The presenter's setting chooses
     * between the YouTube overlay and the local video player.
     */
    @Override
    public void onPlayVideo(String youtube, String video) {
        pause();
        Intent intent = (mPresenter.playYouTube()) ? YouTubeOverlayActivity.getNewIntent(getContext(), youtube) :
                VideoPlayerActivity.getNewIntent(getContext(), video);

        startActivity(intent);
    }

    /**
     * The set label is made visible again only if it was hidden for the drawer, not if
     * initializeUi removed it with GONE.
     */
    @Override
    public void onCollapse(View view, int position) {
        AnimationUtils.collapse(view);
        if (mExerciseSetText != null && mExerciseSetText.getVisibility() != View.GONE) {
            mExerciseSetText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opening a drawer pauses the workout. The pager gets a fixed height, and its adapter is built
     * only the first time, so a reopened drawer keeps its pages.
     */
    @Override
    public void onExpand(View view, int position, ViewPager infoPager, CirclePageIndicator pagerIndicator) {
        pause();
        ViewGroup.LayoutParams params = infoPager.getLayoutParams();
        params.height = (int) (getResources().getDimension(R.dimen.info_pager_height_exercise));
        infoPager.setLayoutParams(params);
        AnimationUtils.expand(view);
        if (infoPager.getAdapter() == null)
            infoPager.setAdapter(new InfoDrawerAdapter(getActivity(), mPresenter
                    .getExerciseInfos(position, DetailsContext.EXERCISE), DetailsContext.EXERCISE));
        pagerIndicator.setViewPager(infoPager);

        if (mRecyclerView != null) {
            mRecyclerView.bringToFront();
        }

        if (mExerciseSetText != null && mExerciseSetText.getVisibility() != View.GONE) {
            mExerciseSetText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUpdateAdapter(int position, ViewPager infoPager, CirclePageIndicator pagerIndicator) {
        //left blank on purpose, override in exercise details sub classes
    }

    @Override
    public void toggleIsFading() {
        mIsFading = !mIsFading;
    }

    @Override
    public void playVideo(String youTubeUrl, String videoUrl) {
        onPlayVideo(youTubeUrl, videoUrl);
    }

    /**
     * Clearing the handler lets the next tap on the options button start a new show-and-fade
     * cycle.
     */
    protected void overlayCrossfadeOut() {
        mFadeHandler = null;
        if (mOverlayNormal != null && mOverlayOptions != null)
            AnimationUtils.crossfadeOut(mOverlayNormal, mOverlayOptions, FADE_DURATION, mFadeListener);
    }

    protected void overlayCrossfadeIn() {
        AnimationUtils.crossfadeIn(mOverlayNormal, mOverlayOptions);
    }

    public void onDirectiveAudioComplete() {
        mHasDirectivePlayed = true;
    }

    /**
     * Marks the countdown as ready, then lets onReady decide between starting the timer and
     * waiting, for example while a transition is still playing.
     */
    @Override
    public void onCountdownAudioReady() {
        mIsCountdownLoaded = true;
        onReady();
    }

    /**
     * Once the directive audio is prepared, the exercise's own audio is played for this position.
     */
    @Override
    public void onDirectiveAudioReady() {
        mPresenter.playExerciseAudio(mExercisePosition);
    }

    // When the transition audio is finished playing, that will set off the countdown
    @Override
    public void onAudioComplete() {
        // Clears the transition state before continuing, because onReady won't start the countdown
        // while mIsTransitioning is true.
        if (mTransitionText != null) {
            mTransitionText.setVisibility(View.GONE);
        }
        mPresenter.clearTransitionAudio();
        mIsTransitioning = false;
        onTransitionFinished();
    }

    @Override
    public void onAudioSet() {
        mPresenter.playTransitionAudio();
    }

    /**
     * If the countdown audio is already loaded, it goes straight to onReady; otherwise resume()
     * requests it and the countdown starts when it arrives.
     */
    public void onTransitionFinished() {
        if (mIsCountdownLoaded) {
            onReady();
        } else {
            resume();
        }
    }

    // Starts the countdown only once its audio is loaded and no transition is running
    private void onReady() {
        // When it falls back to resume(), that call does nothing if the screen is already
        // unpaused.
        if (!mIsCountdownLoaded || mIsTransitioning) {
            resume();
        } else {
            startCountdownTimer();
        }
    }

    protected abstract void clearAnimations();

    /**
     * Reads the argument again instead of mExercisePosition; both hold the same value set in
     * onCreate.
     */
    public int getPosition() {
        return getArguments().getInt("exercisePosition");
    }

    /**
     * Marks this exercise complete first. Then it either ends the workout on the last exercise or
     * moves on, with the presenter deciding whether a rest screen comes between.
     */
    protected void finishExercise() {
        mPresenter.setExerciseComplete(mExercisePosition);
        if (isLastExercise()) {
            mNavListener.finishWorkout();
        } else {
            mNavListener.showNext(mPresenter.getHasRest(), true);
        }
    }

    public void setFromSkip(boolean fromSkip) {
        mFromSkip = fromSkip;
    }

    protected abstract void hideMidText();

    public void setIsLast(boolean isLast) {
        mIsLast = isLast;
    }

    protected boolean isLastExercise() {
        return mIsLast;
    }

    /**
     * Must be called before startTransition, which does nothing unless mIsTransitioning is set.
     */
    public void setShowTransition(TransitionScreenType type) {
        mIsTransitioning = true;
        mTransitionType = type;
    }

    @OnClick(R.id.exercise_left_arrow)
    void goToPrevious() {
        mNavListener.showPrevious();
    }

    @OnClick(R.id.exercise_right_arrow)
    void goToNext() {
        // Manual navigation passes false for both flags, unlike finishExercise, which passes the
        // presenter's rest flag and true.
        mNavListener.showNext(false, false);
    }

    @OnClick(R.id.exercise_video_play)
    @Optional
    void playVideo() {
        mPresenter.getExerciseVideo();
    }

    /**
     * The first tap fades the options overlay in and schedules a fade-out after 3000 ms. A tap
     * while that is pending restarts the 3000 ms, and taps during a fade are ignored.
     */
    @OnClick(R.id.exercise_options)
    @Optional
    void showOptions() {
        if (mOverlayNormal != null && mOverlayOptions != null && mFadeHandler == null && !mIsFading) {
            overlayCrossfadeIn();
            mFadeHandler = new Handler();
            mFadeHandler.postDelayed(mFadeRunnable, OPTIONS_OVERLAY_DURATION);
        } else if (mFadeHandler != null && !mIsFading) {
            mFadeHandler.removeCallbacks(mFadeRunnable);
            mFadeHandler.postDelayed(mFadeRunnable, OPTIONS_OVERLAY_DURATION);
        }
    }

    /**
     * Quitting goes through the activity's back handling instead of closing the fragment directly.
     */
    @OnClick(R.id.item_coverflow_x)
    @Optional
    void quit() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.item_coverflow_i)
    @Optional
    void showInfo() {
        startActivity(InfoLandscapeActivity.getNewIntent(getContext(), mExercisePosition));
    }

    @OnClick(R.id.item_coverflow_s)
    @Optional
    void showSettingsFromLandscape() {
        ((ExerciseActivity) getActivity()).onSettingsClicked();
    }

    /**
     * The same button toggles between pausing and resuming.
     */
    @OnClick(R.id.exercise_pause_button)
    @Optional
    void pauseTimer() {
        toggleIsPaused();
    }

}
