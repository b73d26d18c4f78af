/*
 * Drives the exercise screen through whole runs: each test loads program level 1 and trainer 1,
 * opens a workout from a fresh home screen, starts it at a chosen row, then moves the main
 * looper's clock to watch timers, countdowns, rests and the voice clips played. Time passes only
 * through idle() and until(), which advance the clock in 100 ms steps, while Choreographer frames
 * are paused so progress driven by frames follows the same clock. Every MediaPlayer created is
 * recorded, so assertAudio can check the latest clips in order.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise;

import static com.obtenex.suspension_trainer.TestUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.android.billing.PlayBilling;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obtenex.suspension_trainer.*;
import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.data.model.ExerciseGroupExercise;
import com.obtenex.suspension_trainer.ui.screens.exercise.info_landscape.InfoLandscapeActivity;
import com.obtenex.suspension_trainer.ui.screens.exercise.rest.RestActivity;
import com.obtenex.suspension_trainer.ui.screens.main.MainScreenActivity;
import com.obtenex.suspension_trainer.ui.screens.settings.SettingsActivity;
import com.obtenex.suspension_trainer.ui.screens.settings.fragment.VideoSelectionView;
import com.obtenex.suspension_trainer.ui.screens.video.*;
import com.obtenex.suspension_trainer.ui.screens.workout.WorkoutActivity;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Running a workout, started from the workout screen, and the rules of the flow */
@RunWith(RobolectricTestRunner.class)
public class ExerciseFlowTest {

    /**
     * Shadows of the players in the order they were created; assertAudio reads from the end of
     * this list.
     */
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();
    private DataManager mDataManager;
    private ActivityController<ExerciseActivity> mController;
    private ExerciseActivity mExercise;

    @Before
    public void setUp() {
        // The program and the trainer's audio are loaded before any screen is built, so the
        // screens find them in the data manager.
        mDataManager = chooseProgram(1);
        chooseTrainer(1);
        makeAudioPlayable();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
    }

    @After
    public void tearDown() {
        // setSubscribed is static, so the subscription turned on in detailsAndVideo is undone here
        // before the next test.
        PlayBilling.setSubscribed(false);
    }

    /**
     * Opens the named workout, taps the row where the run should begin, taps Start, and builds the
     * exercise screen from the intent Start recorded.
     */
    private void start(String name, int row) {
        WorkoutActivity workout = openWorkout(Robolectric.buildActivity(MainScreenActivity.class).setup().get(), name);
        // A zero-length idle runs only the looper tasks already due, before the list's rows are
        // clicked.
        idle(0);
        ((RecyclerView) workout.findViewById(R.id.workout_exercise_list)).getChildAt(row).performClick();
        workout.findViewById(R.id.workout_start).performClick();
        Intent intent = shadowOf(workout).getNextStartedActivityForResult().intent;
        // Drops the recorded start so that later started-activity checks do not read the exercise
        // intent again.
        shadowOf(workout).clearNextStartedActivities();
        // From here on, frames run only as the looper clock advances, 100 ms apart.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        mController = Robolectric.buildActivity(ExerciseActivity.class, intent).setup();
        mExercise = mController.get();
    }

    private static void idle(long millis) {
        // Advances by millis in steps of at most 100 ms, ending with a zero-length step when
        // millis is a multiple of 100: 250 gives 100, 100, 50; 200 gives 100, 100, 0; 0 only runs
        // what is already due.
        for (long t = 0; t <= millis; t += 100) shadowOf(Looper.getMainLooper()).idleFor(Math.min(100, millis - t), TimeUnit.MILLISECONDS);
    }

    private static void until(BooleanSupplier condition) {
        // Gives a condition up to 600 rounds of 100 ms, a minute of looper time; if it never
        // holds, the final assert fails with no message.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) idle(100);
        assertTrue(condition.getAsBoolean());
    }

    private View view(int id) {
        return mExercise.findViewById(id);
    }

    private boolean shown(int id) {
        // A view missing from the layout counts as not shown instead of throwing.
        return view(id) != null && view(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private String text(int id) {
        return text(view(id));
    }

    private void click(int id) {
        view(id).performClick();
        // Every click is followed by 200 ms of looper time before the test reads the screen.
        idle(200);
    }

    private ProgressBar progress() {
        return (ProgressBar) view(R.id.exercise_timed_progress);
    }

    /** The 48dp button is on screen at its full height, once laid out */
    private void assertSeenWhole(int id) {
        idle(200);
        Rect rect = new Rect();
        assertTrue(view(id).getGlobalVisibleRect(rect));
        // Seen whole means not clipped: at a density of 2.0 the visible rect must be 96 px tall.
        assertEquals(Math.round(48 * mExercise.getResources().getDisplayMetrics().density), rect.height());
    }

    private Intent started(Class<?> activity) {
        Intent intent = shadowOf(mExercise).getNextStartedActivity();
        // Consumes the next recorded start and fails unless it is of this exact class, so repeated
        // calls walk through the starts in order.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The last clips loaded: phrases, "ex" + id for a name, or urls */
    private void assertAudio(String... clips) {
        for (int i = 0; i < clips.length; i++) {
            // A clip starting with http is used as is, ex2 becomes the name clip of exercise 2,
            // and anything else, such as seconds, is a phrase clip.
            String url = clips[i].startsWith("http") ? clips[i] : clips[i].startsWith("ex")
                    ? mDataManager.getExerciseNameAudio(Integer.parseInt(clips[i].substring(2))) : mDataManager.getPhraseUrl(clips[i]);
            // The player may be given either the clip's own url or the proxy's url for it; both
            // are accepted.
            String proxied = ((WorkoutApplication) RuntimeEnvironment.getApplication()).getWorkoutAppComponent().proxy().getProxyUrl(url);
            // Clip i is compared with player size - length + i: for three clips and ten players,
            // that is players 7, 8 and 9.
            DataSource source = mPlayers.get(mPlayers.size() - clips.length + i).getDataSource();
            assertTrue(clips[i], source.equals(DataSource.toDataSource(url)) || source.equals(DataSource.toDataSource(proxied)));
        }
    }

    /** Transition, countdown, a timed exercise that pauses and goes on, its time shown at once; a tap exercise's sets, pause, its Done seen whole, arrows */
    @Test
    public void runsExerciseAfterExercise() {
        // Row 0 is Low Row, a 20-second exercise, shown as step 1 of 5 because Chest Press counts
        // once for each of its two sets.
        start("Full Body A", 0);
        assertEquals("Low Row", text(R.id.exercise_transition_text));
        assertEquals("1 of 5", text(R.id.exercise_title));
        assertFalse(shown(R.id.exercise_set));
        assertAudio("first_exercise", "ex2", "20", "seconds");
        until(() -> text(R.id.exercise_countdown_timer).equals("3"));
        assertAudio("begin", "1", "2", "3");
        until(() -> !shown(R.id.exercise_countdown_timer));
        assertAudio("20", "seconds");
        // Progress is kept in milliseconds, so 20 seconds gives a max of 20000.
        assertEquals(20000, progress().getMax());
        until(() -> progress().getProgress() > 5000);
        click(R.id.exercise_pause_button);
        int paused = progress().getProgress();
        // Three seconds of looper time while paused must leave the progress where the pause left
        // it.
        idle(3000);
        assertEquals(paused, progress().getProgress());
        click(R.id.exercise_pause_button);
        until(() -> progress().getProgress() > paused);
        assertAudio("begin", "1", "2", "3");
        ((TextView) view(R.id.exercise_time_remaining)).setText("");
        idle(200);
        assertFalse(text(R.id.exercise_time_remaining).isEmpty());
        until(() -> text(R.id.exercise_title).equals("2 of 5"));
        // No rest screen is started between Low Row and Chest Press.
        assertNull(shadowOf(mExercise).getNextStartedActivity());
        assertEquals("Chest Press", text(R.id.exercise_transition_text));
        assertEquals("Set 1 of 2", text(R.id.exercise_set));
        // Counts down the last three seconds, then announces the next exercise and its 10 reps.
        assertAudio("3", "2", "1", "next_exercise", "ex1", "10", "reps");
        until(() -> text(R.id.exercise_countdown_timer).equals("3"));
        click(R.id.exercise_pause_button);
        idle(3000);
        // A pause during the countdown holds it at 3.
        assertEquals("3", text(R.id.exercise_countdown_timer));
        click(R.id.exercise_pause_button);
        until(() -> shown(R.id.exercise_tap_done_button));
        assertSeenWhole(R.id.exercise_tap_done_button);
        assertEquals("10", text(R.id.exercise_tap_number_reps));
        // Moving right goes to Chest Press's second set, step 3 of 5; moving left goes back to its
        // first set.
        click(R.id.exercise_right_arrow);
        assertEquals("Set 2 of 2", text(R.id.exercise_set));
        assertEquals("3 of 5", text(R.id.exercise_title));
        click(R.id.exercise_left_arrow);
        assertEquals("Set 1 of 2", text(R.id.exercise_set));
    }

    /** A rest counts down, pauses, ends or is skipped; then the last exercise, whose end finishes the workout */
    @Test
    public void restsThenGoesOn() {
        start("Full Body A", 2);
        // Row 2 is the exercise that is followed by a rest, so the run waits for the rest screen
        // to be started.
        until(() -> shadowOf(mExercise).peekNextStartedActivity() != null);
        Intent restIntent = started(RestActivity.class);
        // The exercise screen is paused, as it would be with the rest screen on top of it.
        mController.pause();
        RestActivity rest = Robolectric.buildActivity(RestActivity.class, restIntent).setup().get();
        View time = rest.findViewById(R.id.rest_timer);
        assertEquals("00:05", text(time));
        assertNotNull(((SimpleDraweeView) rest.findViewById(R.id.rest_up_next_animation)).getController());
        assertAudio("rest", "5", "seconds", "up_next", "ex8");
        until(() -> text(time).equals("00:04"));
        rest.findViewById(R.id.rest_pause_button).performClick();
        idle(3000);
        assertEquals("00:04", text(time));
        rest.findViewById(R.id.rest_pause_button).performClick();
        // When it is left to run, the rest ends and finishes by itself.
        until(rest::isFinishing);
        // A second rest screen built from the same intent checks that Skip finishes it at once.
        rest = Robolectric.buildActivity(RestActivity.class, restIntent).setup().get();
        rest.findViewById(R.id.rest_skip_button).performClick();
        assertTrue(rest.isFinishing());
        // The rest's result is delivered by hand; the exercise screen then resumes on the last
        // exercise.
        shadowOf(mExercise).receiveResult(restIntent, Activity.RESULT_CANCELED, null);
        mController.resume();
        assertEquals("Chest Stretch", text(R.id.exercise_transition_text));
        assertAudio("last_exercise", "ex8", "15", "seconds");
        // Running the last exercise to its end finishes the screen with RESULT_OK and marks week
        // 0, workout 0 complete.
        until(mExercise::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(mExercise).getResultCode());
        assertTrue(mDataManager.isWorkoutComplete(0, 0));
    }

    private View detail(int id) {
        return ((RecyclerView) view(R.id.exercise_list_single)).getChildAt(0).findViewById(id);
    }

    /** The row: name, animation, directive, infos in a pager; a subscriber's video, downloaded or YouTube */
    @Test
    public void detailsAndVideo() {
        start("Full Body A", 0);
        assertEquals("Low Row", text(detail(R.id.details_name)));
        assertEquals("20 seconds Easy pace", text(detail(R.id.details_directive)));
        assertNotNull(((SimpleDraweeView) detail(R.id.details_image)).getController());
        detail(R.id.details_expand).performClick();
        idle(1000);
        assertTrue(shown(R.id.details_drawer));
        // Low Row has a single info page.
        assertEquals(1, ((ViewPager) detail(R.id.details_info_pager)).getAdapter().getCount());
        assertTrue(text(R.id.info_text).startsWith("Lean back"));
        detail(R.id.details_video).performClick();
        // Without a subscription, the video button starts nothing.
        assertNull(shadowOf(mExercise).getNextStartedActivity());
        PlayBilling.setSubscribed(true);
        until(() -> shown(R.id.exercise_right_arrow));
        click(R.id.exercise_right_arrow);
        detail(R.id.details_video).performClick();
        // The downloaded-video player is given the video url of the exercise now shown, index 1 in
        // the workout's list.
        assertEquals(mDataManager.getWorkoutExercises().get(1).getExercise().getVideoUrl(),
                started(VideoPlayerActivity.class).getStringExtra("video"));
        // With YouTube chosen as the player, the same button opens the YouTube screen instead.
        mDataManager.setVideoPlayer(VideoSelectionView.VideoPlayer.YOUTUBE);
        detail(R.id.details_video).performClick();
        assertTrue(started(YouTubeOverlayActivity.class).getStringExtra("youtube").endsWith("aaaaaaaaa01"));
    }

    /** Landscape: animation, name, directive; the options (info, settings, quit) fade; the large time pauses */
    @Test
    public void landscape() {
        // Both the app's setting and the resource qualifiers are switched, so the landscape layout
        // is the one built.
        mDataManager.setOrientationLandscape(true);
        RuntimeEnvironment.setQualifiers("land");
        start("Full Body A", 0);
        assertNotNull(((SimpleDraweeView) view(R.id.preview_animation)).getController());
        assertEquals("Low Row", text(R.id.exercise_name));
        assertEquals("20 seconds Easy pace", text(R.id.exercise_directive));
        // 00:18 is two seconds into Low Row's 20.
        until(() -> text(R.id.exercise_time_full_landscape).equals("00:18"));
        click(R.id.exercise_options);
        assertTrue(shown(R.id.exercise_overlay_options));
        click(R.id.item_coverflow_i);
        started(InfoLandscapeActivity.class);
        click(R.id.item_coverflow_s);
        // Settings is told that it was opened from an exercise.
        assertTrue(started(SettingsActivity.class).getBooleanExtra("is_from_exercise", false));
        click(R.id.exercise_timed_landscape_pause);
        assertEquals("Resume", text(R.id.exercise_timed_landscape_pause));
        // After five seconds with no tap, the options overlay is hidden.
        idle(5000);
        assertFalse(shown(R.id.exercise_overlay_options));
        String paused = text(R.id.exercise_time_full_landscape);
        idle(3000);
        assertEquals(paused, text(R.id.exercise_time_full_landscape));
        // The overlay is opened again to reach the pause button.
        click(R.id.exercise_options);
        click(R.id.exercise_timed_landscape_pause);
        until(() -> !text(R.id.exercise_time_full_landscape).equals(paused));
        click(R.id.exercise_options);
        click(R.id.item_coverflow_x);
        assertTrue(mExercise.isFinishing());
    }

    /** Landscape: after the countdown of a last rep exercise's second set, "Finish workout" is seen whole and finishes the workout */
    @Test
    public void landscapeFinishesOnLastRepExercise() {
        mDataManager.setOrientationLandscape(true);
        RuntimeEnvironment.setQualifiers("land");
        // The workout is made current so that getWorkoutExercises returns its list. Its last
        // exercise is then changed in place to a tap exercise of two sets of six reps before the
        // screen is built.
        mDataManager.setCurrentWorkout(0, 0);
        ExerciseGroupExercise last = mDataManager.getWorkoutExercises().get(3);
        ReflectionHelpers.setField(last, "transitionType", ExerciseGroupExercise.TransitionType.TAP);
        ReflectionHelpers.setField(last, "numSets", 2);
        ReflectionHelpers.setField(last, "numReps", 6);
        start("Full Body A", 3);
        until(() -> shown(R.id.exercise_tap_done_button));
        // Done on the first set moves the run to set 2 of 2.
        click(R.id.exercise_tap_done_button);
        assertEquals("Set 2 of 2", text(R.id.exercise_set));
        until(() -> shown(R.id.exercise_tap_finish_button));
        assertSeenWhole(R.id.exercise_tap_finish_button);
        click(R.id.exercise_tap_finish_button);
        assertTrue(mExercise.isFinishing());
    }

    /** With the voice-over off, or clips that cannot load, the flow goes on silently */
    @Test
    public void goesOnWithoutVoice() {
        // With voice-over off, no MediaPlayer is created at all while the first exercise runs.
        mDataManager.setVoiceoverOn(false);
        start("Full Body A", 0);
        until(() -> progress().getProgress() > 0);
        assertTrue(mPlayers.isEmpty());
        mDataManager.setVoiceoverOn(true);
        // Voice-over is back on, but no source has media info. Players are still created, and the
        // run must still reach the next exercise's Done button.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        until(() -> shown(R.id.exercise_tap_done_button));
        assertFalse(mPlayers.isEmpty());
    }

    /** An override replaces the spoken directive; repeating doubles time and reps and says "switch" halfway, once, pauses or not */
    @Test
    public void overriddenAndRepeatingDirectives() {
        mDataManager.setCurrentWorkout(0, 1);
        // Starts workout 1 of week 0 at exercise 0 straight from newIntent, skipping the home and
        // workout screens; its first exercise's name is followed by its override clip, an http
        // url.
        mController = Robolectric.buildActivity(ExerciseActivity.class, ExerciseActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup();
        assertAudio("first_exercise", "ex5", mDataManager.getWorkoutExercises().get(0).getAudioOverrideUrl());
        // Torn down so that this run's players and timers do not mix with the next run.
        mController.pause().stop().destroy();
        mDataManager.setCurrentWorkout(0, 0);
        for (ExerciseGroupExercise exercise : mDataManager.getWorkoutExercises().subList(0, 2)) {
            // The first two exercises are set to repeat before the run starts.
            ReflectionHelpers.setField(exercise, "repeats", true);
        }
        start("Full Body A", 0);
        // Repeating doubles Low Row's 20 seconds to 40000 ms, shown as 40.
        until(() -> progress().getMax() == 40000);
        assertEquals("40", text(R.id.exercise_time_remaining));
        until(() -> progress().getProgress() > 0);
        // The directive announces 40 seconds, then switch and 20 seconds.
        assertAudio("40", "seconds", "switch", "20", "seconds");
        until(() -> progress().getProgress() > 5000);
        click(R.id.exercise_pause_button);
        click(R.id.exercise_pause_button);
        // After a pause and resume before halfway, passing 20000 ms leaves switch as the last
        // clip.
        until(() -> progress().getProgress() > 20000);
        assertAudio("switch");
        click(R.id.exercise_pause_button);
        click(R.id.exercise_pause_button);
        // After a pause and resume past halfway, the last clips at 33000 ms are begin, 1, 2 and 3,
        // with no second switch after them.
        until(() -> progress().getProgress() > 33000);
        assertAudio("begin", "1", "2", "3");
        until(() -> shown(R.id.exercise_tap_done_button));
        // Chest Press repeats too, so its 10 reps show as 20.
        assertEquals("20", text(R.id.exercise_tap_number_reps));
    }
}
