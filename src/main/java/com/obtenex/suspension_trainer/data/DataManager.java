/*
 * Serves the screens' data from one place: it fetches from ApiService, stores the program through
 * the program helper and the user through the user helper, keeps settings, completion and download
 * flags in a private SharedPreferences file, and handles media through the proxy cache and Fresco.
 * The loaded program, the filters and the current trainer's audio are kept in fields after the
 * first read, so later reads skip the files. Exercise completion keys use the week and workout
 * last passed to setCurrentWorkout, so that call must come before an exercise is marked or
 * checked. Until loadProgram has run or a program is saved, getProgram gives null, which several
 * getters turn into empty values.
 */
package com.obtenex.suspension_trainer.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billing.PlayBilling;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.data.helper.ITrainingProgramHelper;
import com.obtenex.suspension_trainer.data.helper.IUserDataHelper;
import com.obtenex.suspension_trainer.data.model.AuthToken;
import com.obtenex.suspension_trainer.data.model.Data;
import com.obtenex.suspension_trainer.data.model.Exercise;
import com.obtenex.suspension_trainer.data.model.ExerciseGroupExercise;
import com.obtenex.suspension_trainer.data.model.ExerciseInfo;
import com.obtenex.suspension_trainer.data.model.TrainerAudio;
import com.obtenex.suspension_trainer.data.model.TrainingProgram;
import com.obtenex.suspension_trainer.data.model.Week;
import com.obtenex.suspension_trainer.data.model.WorkoutInWeek;
import com.obtenex.suspension_trainer.data.remote.ApiService;
import com.obtenex.suspension_trainer.ui.screens.settings.fragment.PlayerSelectionView;
import com.obtenex.suspension_trainer.ui.screens.settings.fragment.VideoSelectionView;
import com.obtenex.suspension_trainer.utils.AudioPlayer;
import com.obtenex.suspension_trainer.utils.DetailsContext;
import com.obtenex.suspension_trainer.utils.FileUtils;
import com.obtenex.suspension_trainer.utils.ImageCacheListener;
import com.obtenex.suspension_trainer.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * The one door to the app's data: the server, the saved program, the user, the settings and the media cache
 */
@Singleton
public class DataManager {

    /**
     * Download states are kept per workout under download_<program>_<week>_<workout>. A workout
     * that was never marked reads as DOWNLOAD_NONE.
     */
    public static final int DOWNLOAD_NONE = 0;
    public static final int DOWNLOAD_IN_PROGRESS = 1;
    public static final int DOWNLOAD_DONE = 2;

    /**
     * Names of files in app storage. The trainer audio name gets the trainer number appended, so
     * trainer 2 is stored as trainer_audio_file-2.
     */
    private static final String FILTERS_FILE_NAME = "filters_file";
    private static final String TRAINER_AUDIO_FILE_NAME = "trainer_audio_file-";

    private final Context mContext;
    private final ApiService mApiService;
    private final ITrainingProgramHelper mProgramHelper;
    private final IUserDataHelper mUserDataHelper;
    private final HttpProxyCacheServer mProxy;
    private final SharedPreferences mPrefs;

    /**
     * These hold copies of stored data. Each is null until it is first loaded and is reused after
     * that.
     */
    private TrainingProgram mProgram;
    private Data.FilterCollection mFilters;
    private TrainerAudio mTrainerAudio;
    /**
     * The trainer whose audio mTrainerAudio holds. It starts at 0, the same value the trainer
     * setting uses for no trainer.
     */
    private int mTrainerAudioNum;
    /**
     * The week and workout position chosen by setCurrentWorkout. They form the completion keys and
     * are separate from the current_week preference.
     */
    private int mCurrentWeek;
    private int mCurrentWorkout;

    @Inject
    public DataManager(Context context, ApiService apiService, ITrainingProgramHelper programHelper,
                       IUserDataHelper userDataHelper, HttpProxyCacheServer proxy) {
        mContext = context;
        mApiService = apiService;
        mProgramHelper = programHelper;
        mUserDataHelper = userDataHelper;
        mProxy = proxy;
        // Settings, completion and download flags all live in this one private preferences file.
        // Writes use apply, so they return at once.
        mPrefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    // User and subscription

    public boolean hasUser() {
        // A user counts as existing once a token is saved, which createAnonymousUser does.
        return mUserDataHelper.getAuthToken() != null;
    }

    /**
     * Creates an anonymous user on the server and saves its token and data
     */
    public Observable<AuthToken> createAnonymousUser() {
        // The saves run in doOnNext, so the token and user are stored only when a caller
        // subscribes and the server answers, before the caller receives the token.
        return mApiService.createAnonymousUser().doOnNext(token -> {
            mUserDataHelper.saveAuthToken(token);
            mUserDataHelper.saveUserData(token.getUser());
        });
    }

    public boolean isSubscribed() {
        return PlayBilling.isSubscribed();
    }

    // Program

    public Observable<List<TrainingProgram>> getPrograms() {
        return mApiService.getPrograms();
    }

    /**
     * Loads a program with its levels, workouts, exercises, home images and the filters,
     * saves them and starts it at the first week of the level (1 beginner, 2 intermediate, 3 expert)
     */
    public Completable loadProgram(int programId, int level) {
        // Each request starts only after the previous answer is saved, so a failed request ends
        // the chain and leaves the earlier parts saved. ignoreElements makes the Completable
        // finish once the filters step has run.
        return mApiService.getProgram(programId)
                .doOnNext(mProgramHelper::saveTrainingProgram)
                .flatMap(program -> mApiService.getLevels(programId))
                .doOnNext(mProgramHelper::saveLevels)
                .flatMap(levels -> mApiService.getWorkouts(programId))
                .doOnNext(mProgramHelper::saveWorkouts)
                .flatMap(workouts -> mApiService.getExercises(programId))
                .doOnNext(mProgramHelper::saveExercises)
                .flatMap(exercises -> mApiService.getHomeScreenImages(programId))
                // 0: into the default program file, as the saves above, which getSavedTrainingProgram() reads
                .doOnNext(images -> mProgramHelper.saveHomeScreenImages(0, images))
                .flatMap(images -> mApiService.getFilters())
                .doOnNext(filters -> {
                    // The filters are kept both in memory and in a file, so getFilters still works
                    // after a restart. mProgram is read again so it holds the newly saved program
                    // and not an older cached one.
                    mFilters = filters;
                    FileUtils.saveData(mContext, FILTERS_FILE_NAME, filters);
                    mProgram = mProgramHelper.getSavedTrainingProgram();
                    setCurrentWeek(mProgramHelper.getStartWeek(level));
                })
                .ignoreElements();
    }

    public TrainingProgram getProgram() {
        // The saved program is read once. While nothing is saved this stays null, and the read is
        // tried again on the next call.
        if (mProgram == null) mProgram = mProgramHelper.getSavedTrainingProgram();
        return mProgram;
    }

    public String getTitle() {
        return getProgram() != null ? mProgramHelper.getTitle() : "";
    }

    public String getHomeImage() {
        // Gives null when there is no program, when the images are not saved yet, or when the list
        // is empty. Otherwise the first url is used.
        if (getProgram() == null || !mProgramHelper.areHomeScreenImagesPersisted()) return null;
        List<String> images = mProgramHelper.getHomeScreenImages(mProgram.getId()).getImages();
        return images.isEmpty() ? null : images.get(0);
    }

    public List<Week> getWeeks() {
        // Gives an empty list rather than null when no program is loaded, so callers can iterate
        // at once.
        return getProgram() != null ? mProgramHelper.getWeeks() : new ArrayList<>();
    }

    public List<WorkoutInWeek> getWorkouts(int week) {
        // This sets the helper's current week as a side effect, so later helper calls that depend
        // on the week see this one.
        mProgramHelper.setCurrentWeek(week);
        return mProgramHelper.getWorkouts();
    }

    public int getCurrentWeek() {
        // Stays 0 until loadProgram stores the start week of the chosen level.
        return mPrefs.getInt("current_week", 0);
    }

    public void setCurrentWeek(int week) {
        mPrefs.edit().putInt("current_week", week).apply();
    }

    /**
     * Makes the workout at the position of the week the current one
     */
    public void setCurrentWorkout(int week, int position) {
        // The week and position are stored first so the completion keys point at this workout.
        // getProgram loads mProgram if needed. getWorkouts also switches the helper's week before
        // the position is picked, and a position past the end of the list throws
        // IndexOutOfBoundsException.
        mCurrentWeek = week;
        mCurrentWorkout = position;
        getProgram();
        mProgramHelper.setCurrentWorkout(getWorkouts(week).get(position));
    }

    public String getWorkoutName() {
        return mProgramHelper.getWorkout().getWorkout().getName();
    }

    public List<String> getWorkoutOverview() {
        return mProgramHelper.getWorkoutOverview();
    }

    public boolean getHasWarmup() {
        return mProgramHelper.getHasWarmup();
    }

    public boolean getHasCooldown() {
        return mProgramHelper.getHasCooldown();
    }

    /**
     * The current workout's exercises, with the warm-up and cool-down when the settings show them
     */
    public List<ExerciseGroupExercise> getWorkoutExercises() {
        // The warm-up and cool-down settings are read on every call, so a settings change applies
        // to the next list.
        return mProgramHelper.getExerciseGroupExercises(getShowWarmup(), getShowCooldown());
    }

    public List<ExerciseGroupExercise> getExerciseGroupExercises(WorkoutInWeek workoutInWeek, boolean withWarmUp, boolean withCoolDown) {
        return mProgramHelper.getExerciseGroupExercises(workoutInWeek, withWarmUp, withCoolDown);
    }

    public WorkoutInWeek getTempWorkout(int weekNum, int position) {
        // Makes sure mProgram is loaded before the helper is asked.
        getProgram();
        return mProgramHelper.getTempWorkout(weekNum, position);
    }

    public void setCurrentExercise(int position) {
        mProgramHelper.setCurrentExercise(position);
    }

    public ExerciseGroupExercise getCurrentGroupExercise() {
        return mProgramHelper.getCurrentGroupExercise();
    }

    /**
     * Makes the current workout's exercise at the position the current one, and returns it
     */
    public ExerciseGroupExercise getGroupExercise(int position) {
        // The order matters: the position is made current first and then read back. Callers
        // therefore change the current exercise as a side effect.
        setCurrentExercise(position);
        return getCurrentGroupExercise();
    }

    public List<ExerciseInfo> getExerciseInfos(int position, DetailsContext context) {
        return mProgramHelper.getExerciseInfos(position, context);
    }

    public boolean getIsExerciseRepeating(int position) {
        return mProgramHelper.getIsExerciseRepeating(position);
    }

    // Completion and downloads

    private String workoutKey(int week, int workout) {
        // Program 7, week 2, workout 3 gives 7_2_3. A loaded program is needed because its id is
        // read.
        return getProgram().getId() + "_" + week + "_" + workout;
    }

    public void setExerciseCompleted(int position, int exerciseId, boolean isCompleted) {
        // With the key 7_2_3, position 4 and exercise 15, the flag is completed_7_2_3_4_15. The
        // same exercise at two positions is therefore tracked separately.
        mPrefs.edit().putBoolean("completed_" + workoutKey(mCurrentWeek, mCurrentWorkout) + "_"
                + position + "_" + exerciseId, isCompleted).apply();
    }

    public boolean isExerciseCompleted(int position, int exerciseId) {
        return mPrefs.getBoolean("completed_" + workoutKey(mCurrentWeek, mCurrentWorkout) + "_"
                + position + "_" + exerciseId, false);
    }

    public void setWorkoutComplete() {
        // This uses the week and workout from setCurrentWorkout. isWorkoutComplete instead takes
        // them as arguments, so any workout can be checked.
        mPrefs.edit().putBoolean("workout_done_" + workoutKey(mCurrentWeek, mCurrentWorkout), true).apply();
    }

    public boolean isWorkoutComplete(int week, int workout) {
        return mPrefs.getBoolean("workout_done_" + workoutKey(week, workout), false);
    }

    /**
     * Marks the workout as downloading
     */
    public void updateDownloadList(int program, int week, int workout) {
        // The program id comes in as an argument here, while getDownloadState uses the loaded
        // program's id. A flag is read back only when the two match.
        mPrefs.edit().putInt("download_" + program + "_" + week + "_" + workout, DOWNLOAD_IN_PROGRESS).apply();
    }

    public void setDownloaded(int program, int week, int workout) {
        mPrefs.edit().putInt("download_" + program + "_" + week + "_" + workout, DOWNLOAD_DONE).apply();
    }

    public int getDownloadState(int week, int workout) {
        // Needs a loaded program, since its id forms the key.
        return mPrefs.getInt("download_" + getProgram().getId() + "_" + week + "_" + workout, DOWNLOAD_NONE);
    }

    // Filters: every filter is selected until the user unselects it

    public Data.FilterCollection getFilters() {
        // Falls back to the filters file when loadProgram has not run in this process. If the file
        // is missing too, an empty collection is returned without caching it, so the file is tried
        // again next time.
        if (mFilters == null) {
            mFilters = (Data.FilterCollection) FileUtils.getSavedData(mContext, FILTERS_FILE_NAME, Data.FilterCollection.class);
        }
        return mFilters != null ? mFilters : new Data.FilterCollection();
    }

    private Set<String> getUnselectedFilters() {
        // Only unselected filters are stored. With nothing stored, every filter counts as
        // selected.
        return mPrefs.getStringSet("filters_unselected", new HashSet<>());
    }

    public boolean isInFilter(int id, Data.FilterType filterType) {
        // The key is the filter type's string form, an underscore, and the id.
        return !getUnselectedFilters().contains(filterType + "_" + id);
    }

    public void updateFilter(int id, Data.FilterType filterType) {
        // The set is copied because a set returned by SharedPreferences must not be modified.
        Set<String> unselected = new HashSet<>(getUnselectedFilters());
        // This toggles the filter. If remove succeeds, the filter was unselected and is now
        // selected again. Otherwise it is added, which unselects it.
        if (!unselected.remove(filterType + "_" + id)) unselected.add(filterType + "_" + id);
        mPrefs.edit().putStringSet("filters_unselected", unselected).apply();
    }

    /**
     * What the filters are now, to tell whether they changed
     */
    public String getFilterState() {
        return getUnselectedFilters().toString();
    }

    /**
     * The program's exercises that have a selected id in every filter group
     */
    public List<Exercise> getLibraryExercises() {
        // An exercise passes only if, for every filter type, at least one of its ids for that type
        // is selected. A type for which it has no ids fails it. For example, ids 3 and 5 with only
        // 3 unselected still pass that type, because 5 is selected.
        List<Exercise> exercises = new ArrayList<>();
        if (getProgram() == null) return exercises;
        for (Exercise exercise : mProgram.getExercises()) {
            boolean passes = true;
            for (Data.FilterType type : Data.FilterType.values()) {
                boolean hasSelected = false;
                for (int id : exercise.getFilterIds(type)) hasSelected |= isInFilter(id, type);
                passes &= hasSelected;
            }
            if (passes) exercises.add(exercise);
        }
        return exercises;
    }

    // Settings

    public int getPrefSettingsTrainer() {
        return mPrefs.getInt("trainer", 0);
    }

    public void setPrefSettingsTrainer(int trainer) {
        mPrefs.edit().putInt("trainer", trainer).apply();
    }

    public PlayerSelectionView.Player getPlayer() {
        // DEFAULT is used when nothing is stored. valueOf throws IllegalArgumentException if the
        // stored name is not a constant of the enum.
        return PlayerSelectionView.Player.valueOf(mPrefs.getString("music_player", PlayerSelectionView.Player.DEFAULT.name()));
    }

    public void setPlayer(PlayerSelectionView.Player player) {
        mPrefs.edit().putString("music_player", player.name()).apply();
    }

    public VideoSelectionView.VideoPlayer getVideoPlayer() {
        // DOWNLOAD is used when nothing is stored.
        return VideoSelectionView.VideoPlayer.valueOf(mPrefs.getString("video_player", VideoSelectionView.VideoPlayer.DOWNLOAD.name()));
    }

    public void setVideoPlayer(VideoSelectionView.VideoPlayer player) {
        mPrefs.edit().putString("video_player", player.name()).apply();
    }

    public boolean getVoiceoverOn() {
        // Voice-over starts on, and its volume defaults to full (1f).
        return mPrefs.getBoolean("voiceover_on", true);
    }

    public void setVoiceoverOn(boolean isOn) {
        mPrefs.edit().putBoolean("voiceover_on", isOn).apply();
    }

    public float getVoiceoverVolume() {
        return mPrefs.getFloat("voiceover_volume", 1f);
    }

    public void setVoiceoverVolume(float volume) {
        mPrefs.edit().putFloat("voiceover_volume", volume).apply();
    }

    public boolean getOrientationLandscape() {
        return mPrefs.getBoolean("landscape", false);
    }

    public void setOrientationLandscape(boolean isLandscape) {
        mPrefs.edit().putBoolean("landscape", isLandscape).apply();
    }

    public boolean getShowWarmup() {
        return mPrefs.getBoolean("show_warmup", true);
    }

    public void setShowWarmup(boolean show) {
        mPrefs.edit().putBoolean("show_warmup", show).apply();
    }

    public boolean getShowCooldown() {
        return mPrefs.getBoolean("show_cooldown", true);
    }

    public void setShowCooldown(boolean show) {
        mPrefs.edit().putBoolean("show_cooldown", show).apply();
    }

    public boolean isProgramSelected() {
        return mPrefs.getBoolean("program_selected", false);
    }

    public void setProgramSelected(boolean isSelected) {
        mPrefs.edit().putBoolean("program_selected", isSelected).apply();
    }

    public boolean isCrossPromoDismissed() {
        return mPrefs.getBoolean("cross_promo_dismissed", false);
    }

    public void setCrossPromoDismissed() {
        mPrefs.edit().putBoolean("cross_promo_dismissed", true).apply();
    }

    public String getCrossPromoUrl() {
        return mContext.getString(R.string.cross_promo_url);
    }

    // Trainer audio

    public boolean isTrainerAudioPersisted(int trainer) {
        // Whether the audio is saved depends only on the file existing, so a file written by
        // getTrainerAudio counts from then on.
        return new File(mContext.getFilesDir(), TRAINER_AUDIO_FILE_NAME + trainer).exists();
    }

    /**
     * The trainer's audio, from the saved copy or else fetched from the server and saved
     */
    public Observable<TrainerAudio> getTrainerAudio(int trainer) {
        if (isTrainerAudioPersisted(trainer)) {
            // fromCallable delays the file read until subscription.
            return Observable.fromCallable(() -> (TrainerAudio) FileUtils.getSavedData(mContext,
                    TRAINER_AUDIO_FILE_NAME + trainer, TrainerAudio.class));
        }
        // Fetched audio is saved as it arrives, so the next call reads the file instead of the
        // server.
        return mApiService.getTrainerAudio(trainer)
                .doOnNext(audio -> FileUtils.saveData(mContext, TRAINER_AUDIO_FILE_NAME + trainer, audio));
    }

    private TrainerAudio getCurrentTrainerAudio() {
        // Trainer 0, the default setting, or a trainer whose audio is not saved gives null. Every
        // phrase lookup then gives null too.
        int trainer = getPrefSettingsTrainer();
        if (trainer == 0 || !isTrainerAudioPersisted(trainer)) return null;
        // The file is read again only when the chosen trainer has changed since the last load.
        if (mTrainerAudioNum != trainer) {
            mTrainerAudio = (TrainerAudio) FileUtils.getSavedData(mContext, TRAINER_AUDIO_FILE_NAME + trainer, TrainerAudio.class);
            mTrainerAudioNum = trainer;
        }
        return mTrainerAudio;
    }

    /**
     * The url of the current trainer's phrase, or null when there is none
     */
    public String getPhraseUrl(String phrase) {
        TrainerAudio audio = getCurrentTrainerAudio();
        // Phrase names are keys such as switch, reps, or a number like 10.
        return audio != null ? audio.getPhrases().get(phrase) : null;
    }

    public List<String> getAllPhraseAudioUrls() {
        TrainerAudio audio = getCurrentTrainerAudio();
        return audio != null ? new ArrayList<>(audio.getPhrases().values()) : new ArrayList<>();
    }

    public String getExerciseNameAudio(int exerciseId) {
        TrainerAudio audio = getCurrentTrainerAudio();
        // Exercise audio is keyed by the exercise id written as a string.
        return audio != null ? audio.getExercises().get(String.valueOf(exerciseId)) : null;
    }

    /**
     * The spoken directive: the time or reps (doubled when repeating), and with all,
     * "switch" and the amount for each side when repeating
     */
    public List<String> getDirectiveUrls(ExerciseGroupExercise exercise, boolean repeats, boolean all) {
        // For 10 reps that repeat, with all set, the urls are 20, reps, switch, 10, reps. Without
        // all, only 20, reps.
        List<String> urls = new ArrayList<>();
        addAmountUrls(urls, exercise, repeats);
        if (repeats && all) {
            urls.add(getPhraseUrl("switch"));
            addAmountUrls(urls, exercise, false);
        }
        return urls;
    }

    private void addAmountUrls(List<String> urls, ExerciseGroupExercise exercise, boolean doubled) {
        if (exercise.getTransitionType() == ExerciseGroupExercise.TransitionType.TIMER) {
            // time[0] is spoken as minutes and time[1] as seconds, and a zero part is skipped. For
            // example, 0 minutes and 30 seconds gives 30, seconds.
            int[] time = StringUtils.getTime(exercise.getTimerMinutes(), exercise.getTimerSeconds(), doubled);
            if (time[0] != 0) {
                urls.add(getPhraseUrl(String.valueOf(time[0])));
                // The singular minute is used only for exactly one.
                urls.add(getPhraseUrl(time[0] == 1 ? "minute" : "minutes"));
            }
            if (time[1] != 0) {
                urls.add(getPhraseUrl(String.valueOf(time[1])));
                urls.add(getPhraseUrl("seconds"));
            }
        } else {
            // Doubled reps cover both sides, so 12 becomes 24.
            urls.add(getPhraseUrl(String.valueOf(doubled ? exercise.getNumReps() * 2 : exercise.getNumReps())));
            urls.add(getPhraseUrl("reps"));
        }
    }

    /**
     * A player for voice clips at the voice-over volume (silent when the voice-over is off)
     */
    public AudioPlayer newAudioPlayer() {
        // The volume is fixed when the player is created, so a settings change reaches only
        // players made afterwards.
        return new AudioPlayer(mProxy, getVoiceoverOn() ? getVoiceoverVolume() : 0f);
    }

    // Media cache

    public void cacheAudio(String url, CacheListener listener) {
        // The listener is registered before the proxy url is requested, so it can hear this url's
        // cache progress.
        mProxy.registerCacheListener(listener, url);
        mProxy.getProxyUrl(url);
    }

    public void removeCacheListener(CacheListener listener, String url) {
        mProxy.unregisterCacheListener(listener, url);
    }

    public boolean isAudioCached(String url) {
        return mProxy.isCached(url);
    }

    /**
     * Prefetches the images to Fresco's disk cache and tells the listener once all of them ended
     */
    public void getImages(List<String> urls, ImageCacheListener listener) {
        // Counts the prefetches still running. All subscribers share it, and the listener is told
        // when it reaches zero.
        AtomicInteger remaining = new AtomicInteger(urls.size());
        for (String url : urls) {
            // CallerThreadExecutor runs the callbacks on whichever thread delivers them, which is
            // why the counter is atomic.
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), null)
                    .subscribe(new BaseDataSubscriber<Void>() {
                        @Override
                        protected void onNewResultImpl(DataSource<Void> dataSource) {
                            // Only a finished result counts, so intermediate results do not lower
                            // the count.
                            if (dataSource.isFinished() && remaining.decrementAndGet() == 0) listener.onImagesCached();
                        }

                        @Override
                        protected void onFailureImpl(DataSource<Void> dataSource) {
                            // A failed prefetch also counts as ended, so one bad url does not keep
                            // the listener waiting.
                            if (remaining.decrementAndGet() == 0) listener.onImagesCached();
                        }
                    }, CallerThreadExecutor.getInstance());
        }
    }
}
