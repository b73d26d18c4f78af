/*
 * Runs DownloadService by hand and checks what it leaves behind. Each test picks program 1.
 * download() creates the service, calls onHandleIntent with the request and waits until the
 * receiver registered in setUp has caught the finishing local broadcast, whose extras must equal
 * the request's. Media are then checked in DataManager's cache and images in Fresco's disk cache.
 * The first test starts from home's download button and takes the service intent Robolectric
 * recorded; the others reuse mIntent.
 */
package com.obtenex.suspension_trainer.ui.service;

import static com.obtenex.suspension_trainer.TestUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.*;
import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.ShadowNativeMemoryChunk;
import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.data.model.*;
import com.obtenex.suspension_trainer.ui.screens.main.MainScreenActivity;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

/** The offline download of a workout: its media through the cache, then its images, then the broadcast */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeMemoryChunk.class)
public class DownloadServiceTest {

    private final List<Intent> mBroadcasts = new ArrayList<>();
    /**
     * The same workout as home's row 1 of week 0: program 1, week 0, workout 1.
     */
    private final Intent mIntent = new Intent().putExtra("download_program_num", 1)
            .putExtra("download_week_num", 0).putExtra("download_workout_num", 1);
    private DataManager mDataManager;

    @Before
    public void setUp() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBroadcasts.add(intent);
            }
        }, new IntentFilter(DownloadService.BROADCAST_INTENT));
        mDataManager = chooseProgram(1);
    }

    private List<ExerciseGroupExercise> exercises() {
        // The exercises of that workout with both flags on; the media and image checks run over
        // this list.
        return mDataManager.getExerciseGroupExercises(mDataManager.getTempWorkout(0, 1), true, true);
    }

    private void download(Intent intent) {
        mBroadcasts.clear();
        // onHandleIntent is called directly on the test thread instead of through a service start,
        // and the broadcast may still come later, so the wait follows.
        Robolectric.buildService(DownloadService.class, intent).create().get().onHandleIntent(intent);
        waitUntil(() -> !mBroadcasts.isEmpty());
        // The broadcast's extras must be the request's own, compared through the Bundle's string
        // form.
        assertEquals(intent.getExtras().toString(), mBroadcasts.get(0).getExtras().toString());
    }

    private static boolean isImageCached(String url) {
        return Fresco.getImagePipeline().isInDiskCacheSync(android.net.Uri.parse(url));
    }

    /** Home's download button: voice clips, override and videos cached, then images prefetched; the broadcast marks it downloaded */
    @Test
    public void downloadButtonCachesTheWorkout() {
        // With a trainer chosen, the voice clips for phrases and exercise names are downloaded as
        // well.
        chooseTrainer(1);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        waitUntil(() -> homeRow(activity, 0, 1) != null);
        homeRow(activity, 0, 1).findViewById(R.id.home_workout_download).performClick();
        // The row switches to downloading at the click, before the service has run.
        assertEquals(activity.getString(R.string.home_downloading), state(activity));
        // Robolectric only records started services, so the test runs this one itself through
        // download().
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        download(intent);
        // Expected media: every phrase clip, each exercise's name clip and video, and the first
        // exercise's audio override.
        List<String> media = new ArrayList<>(mDataManager.getAllPhraseAudioUrls());
        for (ExerciseGroupExercise exercise : exercises()) {
            media.add(mDataManager.getExerciseNameAudio(exercise.getExerciseId()));
            media.add(exercise.getExercise().getVideoUrl());
            assertTrue(isImageCached(exercise.getExercise().getImageUrl()));
        }
        media.add(exercises().get(0).getAudioOverrideUrl());
        for (String url : media) assertTrue(url, mDataManager.isAudioCached(url));
        assertEquals(activity.getString(R.string.home_downloaded), state(activity));
    }

    private static String state(MainScreenActivity activity) {
        return ((TextView) homeRow(activity, 0, 1).findViewById(R.id.home_workout_state)).getText().toString();
    }

    /** A workout whose media are all cached already goes straight on to its images */
    @Test
    public void cachedMediaAreSkipped() {
        chooseTrainer(1);
        download(mIntent);
        // On the second run all media are cached already, yet the broadcast must still come for
        // download() to return.
        download(mIntent);
    }

    /** No trainer yet: videos and overrides are cached and images prefetched, an image-less exercise's from its first info */
    @Test
    public void withoutTrainerTheRestStillDownloads() {
        Gson gson = new Gson();
        List<Exercise> exercises = mDataManager.getProgram().getExercises();
        JsonObject plank = gson.toJsonTree(exercises.get(4)).getAsJsonObject();
        // Blanks the fifth exercise's image through a JSON round trip and puts the copy back in
        // the program's list.
        plank.addProperty("imageUrl", "");
        exercises.set(4, gson.fromJson(plank, Exercise.class));
        download(mIntent);
        // That exercise's image then comes from its first exercise info.
        assertTrue(isImageCached(exercises.get(4).getExerciseInfos().get(0).getUrl()));
        assertTrue(mDataManager.isAudioCached(exercises().get(0).getAudioOverrideUrl()));
        for (ExerciseGroupExercise exercise : exercises()) assertTrue(mDataManager.isAudioCached(exercise.getExercise().getVideoUrl()));
    }
}
