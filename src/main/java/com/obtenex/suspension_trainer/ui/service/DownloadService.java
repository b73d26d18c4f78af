/*
 * Takes a download request for one program, week and workout, queues every media file that is not
 * yet cached, and caches those files one at a time through the data manager. It then caches the
 * workout's images and announces completion with a local broadcast. mMediaInProgress indexes the
 * media queue and is -1 while no queue is running. onCacheAvailable moves the queue forward,
 * starts image caching once the queue is empty, and onImagesCached sends the broadcast.
 */
package com.obtenex.suspension_trainer.ui.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.danikula.videocache.CacheListener;
import com.obtenex.suspension_trainer.WorkoutApplication;
import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.data.model.ExerciseGroupExercise;
import com.obtenex.suspension_trainer.utils.ImageCacheListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends IntentService implements ImageCacheListener, CacheListener {

    /**
     * Set in onCreate from the application component, which runs before any intent is handled.
     */
    private DataManager mDataManager;
    private List<String> mMediaUrls = new ArrayList<>();
    private List<String> mImageUrls = new ArrayList<>();
    /**
     * Index into mMediaUrls of the file being cached; fetchMedia raises it from -1 to 0 before the
     * first request.
     */
    private int mMediaInProgress = -1;
    /**
     * Carries the same three numbers as the request, so receivers can tell which workout finished.
     */
    private Intent mBroadcastIntent;

    public static final String BROADCAST_INTENT = "download_complete";

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDataManager = ((WorkoutApplication) getApplicationContext()).getWorkoutAppComponent().getDataManager();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            mBroadcastIntent = new Intent(BROADCAST_INTENT);
            // Missing extras default to 0, both here and in the fetchFiles call.
            mBroadcastIntent.putExtra("download_program_num", intent.getIntExtra("download_program_num", 0));
            mBroadcastIntent.putExtra("download_week_num", intent.getIntExtra("download_week_num", 0));
            mBroadcastIntent.putExtra("download_workout_num", intent.getIntExtra("download_workout_num", 0));
            fetchFiles(intent.getIntExtra("download_program_num", 0),
                    intent.getIntExtra("download_week_num", 0),
                    intent.getIntExtra("download_workout_num", 0));
        }
    }

    /**
     * Synchronized together with onCacheAvailable, so a cache callback cannot move the index while
     * the queue is still being filled.
     */
    private synchronized void fetchFiles(int programNum, int weekNum, int workoutNum) {
        mDataManager.updateDownloadList(programNum, weekNum, workoutNum);
        List<ExerciseGroupExercise> exerciseList = mDataManager.getExerciseGroupExercises(
                mDataManager.getTempWorkout(weekNum, workoutNum), true, true);
        // Phrase audio is queued only when the trainer setting is non-zero and that trainer's
        // audio is persisted.
        if (mDataManager.getPrefSettingsTrainer() != 0 &&
                mDataManager.isTrainerAudioPersisted(mDataManager.getPrefSettingsTrainer())) {
            for (String url : mDataManager.getAllPhraseAudioUrls()) addMediaUrl(url);
        }
        for (ExerciseGroupExercise exercise : exerciseList) {
            // Uses the exercise image, or the first exercise info URL when the image URL is empty;
            // image URLs are not checked for duplicates.
            mImageUrls.add(!exercise.getExercise().getImageUrl().isEmpty() ?
                    exercise.getExercise().getImageUrl()
                    : exercise.getExercise().getExerciseInfos().get(0).getUrl());

            List<String> urls = mDataManager.getDirectiveUrls(exercise, exercise.isRepeats(), true);
            if (urls != null && !urls.isEmpty()) for (String url : urls) addMediaUrl(url);
            addMediaUrl(exercise.getAudioOverrideUrl());
            addMediaUrl(mDataManager.getExerciseNameAudio(exercise.getExerciseId()));
            addMediaUrl(exercise.getExercise().getVideoUrl());
        }
        // With no media queued, it goes straight to images, whose completion sends the broadcast.
        if (!mMediaUrls.isEmpty() && mMediaInProgress == -1) fetchMedia();
        else if (mMediaUrls.isEmpty()) getImages(mImageUrls, this);
    }

    private void fetchMedia() {
        mMediaInProgress++;
        mDataManager.cacheAudio(mMediaUrls.get(mMediaInProgress), this);
    }

    private void getImages(List<String> urls, ImageCacheListener listener) {
        if (!urls.isEmpty()) mDataManager.getImages(urls, listener);
        else listener.onImagesCached();
    }

    @Override
    public void onImagesCached() {
        updateUi();
    }

    @Override
    public synchronized void onCacheAvailable(File file, String url, int percentsAvailable) {
        // Partial progress callbacks are ignored; only a fully cached file moves the queue
        // forward.
        if (percentsAvailable == 100) {
            // The listener is detached for the finished URL so later callbacks for it cannot
            // advance the index again.
            mDataManager.removeCacheListener(this, url);
            Log.e("DOWNLOAD", "MEDIA QUEUE: " + url);
            // Example: with 3 URLs, finishing the third raises the index to 3, which equals the
            // size, so the queue resets to idle.
            if (++mMediaInProgress == mMediaUrls.size()){
                mMediaInProgress = -1;
                mMediaUrls.clear();
                Log.e("DOWNLOAD", "AUDIO QUEUE CLEAR");
                getImages(mImageUrls, this);
            }
            else new Thread(new Runnable() {
                @Override
                public void run() {
                    mDataManager.cacheAudio(mMediaUrls.get(mMediaInProgress), DownloadService.this);
                }
            }).start();
        }
    }

    private void updateUi() {
        // Falls back to a broadcast without extras if no intent set mBroadcastIntent.
        LocalBroadcastManager.getInstance(DownloadService.this)
                .sendBroadcast(mBroadcastIntent != null ?
                        mBroadcastIntent : new Intent(BROADCAST_INTENT));
    }

    private void addMediaUrl(@Nullable String url) {
        // Skips null, empty, already queued and already cached URLs.
        if (url != null && !url.isEmpty() && !mMediaUrls.contains(url) && !mDataManager.isAudioCached(url))
            mMediaUrls.add(url);
    }
}
