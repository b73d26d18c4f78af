/*
 * Connects the exercise view to DataManager. It pushes the current exercise's name, image,
 * directive text, reps or timer to the view, and speaks through four AudioPlayers: one each for
 * the transition, the countdown, the directive and short effects. Each player is loaded first and
 * reports readiness through onAudioSet. Effects then play at once, while the others wait for the
 * view's play calls. Loading a kind again releases that kind's previous player, and detachView
 * releases all four and drops the view. Several calls go through DataManager.getGroupExercise,
 * which also makes that position current, so the order of calls decides what later
 * current-exercise reads return.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise.fragment;

import android.content.res.Resources;

import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.data.model.Exercise;
import com.obtenex.suspension_trainer.data.model.ExerciseGroupExercise;
import com.obtenex.suspension_trainer.data.model.ExerciseInfo;
import com.obtenex.suspension_trainer.ui.screens.exercise.ExerciseAudioListener;
import com.obtenex.suspension_trainer.ui.screens.exercise.TransitionScreenType;
import com.obtenex.suspension_trainer.ui.screens.settings.fragment.VideoSelectionView;
import com.obtenex.suspension_trainer.utils.AudioListener;
import com.obtenex.suspension_trainer.utils.AudioPlayer;
import com.obtenex.suspension_trainer.utils.DetailsContext;
import com.obtenex.suspension_trainer.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The running exercise: its details, its time or reps, and its voice (transition, countdown, directive)
 */
public class ExerciseFragmentPresenter implements ExerciseFragmentContract.Presenter {

    private final DataManager mDataManager;
    /**
     * A callback supplied by the owner. It runs each time the directive player reports
     * onAudioComplete.
     */
    private final Runnable mOnDirectivePlayed;
    private ExerciseFragmentContract.View mView;
    /**
     * Each player is null until loaded and again after release. The play methods check for null,
     * so a call before loading does nothing.
     */
    private AudioPlayer mTransitionPlayer;
    private AudioPlayer mCountdownPlayer;
    private AudioPlayer mDirectivePlayer;
    private AudioPlayer mEffectPlayer;

    /**
     * @param onDirectivePlayed run once an exercise's directive has been spoken
     */
    public ExerciseFragmentPresenter(DataManager dataManager, Runnable onDirectivePlayed) {
        mDataManager = dataManager;
        mOnDirectivePlayed = onDirectivePlayed;
    }

    @Override
    public void attachView(ExerciseFragmentContract.View view) {
        mView = view;
    }

    @Override
    public void detachView() {
        // Arrays.asList accepts null entries, and these are skipped. The fields are cleared
        // afterwards, so a later release never touches a released player.
        for (AudioPlayer player : Arrays.asList(mTransitionPlayer, mCountdownPlayer, mDirectivePlayer, mEffectPlayer)) {
            if (player != null) player.release();
        }
        mTransitionPlayer = mCountdownPlayer = mDirectivePlayer = mEffectPlayer = null;
        mView = null;
    }

    @Override
    public void setCurrentExercise(int position) {
        mDataManager.setCurrentExercise(position);
    }

    @Override
    public boolean getSettingsLandscape() {
        return mDataManager.getOrientationLandscape();
    }

    @Override
    public void getExerciseDetailsForLandscape(Resources resources) {
        ExerciseGroupExercise groupExercise = mDataManager.getCurrentGroupExercise();
        mView.loadLandscapeElements(groupExercise.getExercise().getName(), groupExercise.getExercise().getImageUrl(),
                StringUtils.getDirectiveText(resources, groupExercise));
    }

    @Override
    public void getExerciseDetailsForPortrait() {
        mView.loadPortraitElements(Collections.singletonList(mDataManager.getCurrentGroupExercise()));
    }

    @Override
    public void getReps() {
        mView.setRepsText(mDataManager.getCurrentGroupExercise().getNumReps());
    }

    @Override
    public void getDurationTime() {
        ExerciseGroupExercise groupExercise = mDataManager.getCurrentGroupExercise();
        // For example, 1 minute 30 seconds gives (60 + 30) * 1000 = 90000 ms.
        mView.setTimerLength((groupExercise.getTimerMinutes() * 60 + groupExercise.getTimerSeconds()) * 1000);
        mView.loadTimerText(groupExercise.getTimerMinutes(), groupExercise.getTimerSeconds());
    }

    @Override
    public boolean getIsRepeating(int position) {
        return mDataManager.getIsExerciseRepeating(position);
    }

    @Override
    public boolean getHasRest() {
        // Rest counts only when it is above zero seconds.
        return mDataManager.getCurrentGroupExercise().getRestSeconds() > 0;
    }

    @Override
    public void setExerciseComplete(int position) {
        // getGroupExercise also makes this position the current exercise before its id is read.
        mDataManager.setExerciseCompleted(position, mDataManager.getGroupExercise(position).getExerciseId(), true);
    }

    @Override
    public List<ExerciseInfo> getExerciseInfos(int position, DetailsContext context) {
        return mDataManager.getExerciseInfos(position, context);
    }

    @Override
    public void getExerciseVideo() {
        // Only subscribers get the video. Everyone else gets onNotSubscribed instead.
        if (mDataManager.isSubscribed()) {
            Exercise exercise = mDataManager.getCurrentGroupExercise().getExercise();
            mView.playVideo(exercise.getYoutubeUrl(), exercise.getVideoUrl());
        } else {
            mView.onNotSubscribed();
        }
    }

    @Override
    public boolean playYouTube() {
        return mDataManager.getVideoPlayer() == VideoSelectionView.VideoPlayer.YOUTUBE;
    }

    /**
     * The spoken directive: the exercise's own recording when it has one
     */
    private List<String> getDirectiveUrls(ExerciseGroupExercise groupExercise, boolean all) {
        // An override recording replaces the whole built directive, including any switch part.
        if (groupExercise.getAudioOverrideUrl() != null) {
            return Collections.singletonList(groupExercise.getAudioOverrideUrl());
        }
        return mDataManager.getDirectiveUrls(groupExercise, groupExercise.isRepeats(), all);
    }

    /**
     * Loads "first/next/last exercise", the exercise's name and its directive
     */
    @Override
    public void loadTransitionAudio(TransitionScreenType type, int position, AudioListener listener) {
        ExerciseGroupExercise groupExercise = mDataManager.getGroupExercise(position);
        List<String> urls = new ArrayList<>();
        // The phrase key comes from the type, so NEXT gives next_exercise. Locale.ROOT keeps the
        // lower-casing the same whatever the device locale is.
        urls.add(mDataManager.getPhraseUrl(type.name().toLowerCase(Locale.ROOT) + "_exercise"));
        urls.add(mDataManager.getExerciseNameAudio(groupExercise.getExerciseId()));
        // all is false here, so a repeating exercise announces only the doubled amount, without
        // the switch and per-side part.
        urls.addAll(getDirectiveUrls(groupExercise, false));
        // The previous transition player is released before its field is replaced.
        clearTransitionAudio();
        mTransitionPlayer = mDataManager.newAudioPlayer();
        mTransitionPlayer.load(urls, listener);
    }

    @Override
    public void playTransitionAudio() {
        if (mTransitionPlayer != null) mTransitionPlayer.play();
    }

    @Override
    public void clearTransitionAudio() {
        if (mTransitionPlayer != null) mTransitionPlayer.release();
        mTransitionPlayer = null;
    }

    /**
     * Loads the countdown's clips, indexed by the second they are spoken at ("begin" at 0)
     */
    @Override
    public void setCountdownAudio(ExerciseAudioListener listener) {
        if (mCountdownPlayer != null) mCountdownPlayer.release();
        mCountdownPlayer = mDataManager.newAudioPlayer();
        // The list order makes the index match the spoken second: begin at 0, then 1, 2 and 3. So
        // playCountdownAudio(3) speaks three.
        mCountdownPlayer.load(Arrays.asList(mDataManager.getPhraseUrl("begin"), mDataManager.getPhraseUrl("1"),
                mDataManager.getPhraseUrl("2"), mDataManager.getPhraseUrl("3")), new AudioListener() {
            @Override
            public void onAudioComplete() {
            }

            @Override
            public void onAudioSet() {
                // Only readiness is reported to the listener. Completion is ignored.
                listener.onCountdownAudioReady();
            }
        });
    }

    @Override
    public void playCountdownAudio(int time) {
        if (mCountdownPlayer != null) mCountdownPlayer.play(time);
    }

    @Override
    public void prepareDirectiveAudio(int position, ExerciseAudioListener listener) {
        // Any earlier directive player is freed before this one loads.
        resetDirectiveAudio(position);
        mDirectivePlayer = mDataManager.newAudioPlayer();
        // all is true, so a repeating exercise also gets switch and the per-side amount.
        // getGroupExercise makes this position current as well.
        mDirectivePlayer.load(getDirectiveUrls(mDataManager.getGroupExercise(position), true), new AudioListener() {
            @Override
            public void onAudioComplete() {
                mOnDirectivePlayed.run();
            }

            @Override
            public void onAudioSet() {
                listener.onDirectiveAudioReady();
            }
        });
    }

    @Override
    public void playExerciseAudio(int position) {
        if (mDirectivePlayer != null) mDirectivePlayer.play();
    }

    @Override
    public void resetDirectiveAudio(int position) {
        if (mDirectivePlayer != null) mDirectivePlayer.release();
        mDirectivePlayer = null;
    }

    @Override
    public void playRemainingAudio(int seconds) {
        // For example, 10 plays the trainer's 10 phrase.
        playEffect(mDataManager.getPhraseUrl(String.valueOf(seconds)));
    }

    @Override
    public void playSwitchAudio() {
        playEffect(mDataManager.getPhraseUrl("switch"));
    }

    private void playEffect(String url) {
        // A new effect releases the previous one, cutting it off if it is still playing.
        if (mEffectPlayer != null) mEffectPlayer.release();
        mEffectPlayer = mDataManager.newAudioPlayer();
        mEffectPlayer.load(Collections.singletonList(url), new AudioListener() {
            @Override
            public void onAudioComplete() {
            }

            @Override
            public void onAudioSet() {
                // Plays as soon as it is loaded, unlike the other players, which wait for play
                // calls.
                mEffectPlayer.play();
            }
        });
    }

    /**
     * Stops what is spoken within the exercise; a transition plays on, as the countdown waits for it
     */
    @Override
    public void stopAudio() {
        if (mCountdownPlayer != null) mCountdownPlayer.stop();
        if (mDirectivePlayer != null) mDirectivePlayer.stop();
        if (mEffectPlayer != null) mEffectPlayer.stop();
    }
}
