/*
 * Tests the workout screen as reached from home. setUp picks program 1; open() starts the main
 * screen and opens the workout named Full Body A through openWorkout, and the helpers read views
 * of that workout activity. list() and click() idle the main looper so rows reflect any posted
 * adapter change. Calling open() again builds a new home and workout over the same saved state,
 * which is how kept checks are tested. Results are handed on by hand, from exercise to workout and
 * from workout to home, through receiveResult; the last two tests call StringUtils and DataManager
 * directly, without a screen.
 */
package com.obtenex.suspension_trainer.ui.screens.workout;

import static com.obtenex.suspension_trainer.TestUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billing.PlayBilling;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.data.model.ExerciseGroupExercise;
import com.obtenex.suspension_trainer.ui.components.CustomBulletSpan;
import com.obtenex.suspension_trainer.ui.screens.exercise.ExerciseActivity;
import com.obtenex.suspension_trainer.ui.screens.main.MainScreenActivity;
import com.obtenex.suspension_trainer.ui.screens.paywall.PaywallActivity;
import com.obtenex.suspension_trainer.ui.screens.video.ExoPlayerActivity;
import com.obtenex.suspension_trainer.utils.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

/** The workout screen as a user opens it from the home tab, and the rules it shows */
@RunWith(RobolectricTestRunner.class)
public class WorkoutActivityTest {

    private DataManager mDataManager;
    /**
     * Kept so the workout's result can be handed back to home, whose done mark startRunsTheWorkout
     * checks.
     */
    private MainScreenActivity mHome;
    private WorkoutActivity mWorkout;

    @Before
    public void setUp() {
        mDataManager = chooseProgram(1);
    }

    @After
    public void tearDown() {
        PlayBilling.setSubscribed(false);
    }

    private void open() {
        mHome = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        mWorkout = openWorkout(mHome, "Full Body A");
    }

    private View find(int id) {
        return mWorkout.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private void click(int id) {
        find(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        // Idle first so an adapter change posted by a click or a switch is laid out before rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) find(R.id.workout_exercise_list);
    }

    private View row(int position, int id) {
        // Children are on-screen rows, so positions match list positions only while the list sits
        // at its top.
        return list().getChildAt(position).findViewById(id);
    }

    private String next() {
        // With no started activity the shadow gives null, and this throws NullPointerException.
        return shadowOf(mWorkout).getNextStartedActivity().getComponent().getClassName();
    }

    private SimpleExoPlayer player() {
        return (SimpleExoPlayer) ((PlayerView) find(R.id.workout_player)).getPlayer();
    }

    private String videoUri() {
        // The player's private mediaSource field holds the source last prepared; reflection reads
        // it, so this depends on that field name inside ExoPlayer.
        return ((MediaSource) ReflectionHelpers.getField(player(), "mediaSource")).getUri().toString();
    }

    /** Title, bulleted overview, rows with image and name, a kept check and a selected row */
    @Test
    public void showsWorkoutWithItsExercises() {
        open();
        assertEquals("Full Body A", text(find(R.id.workout_title)));
        Spanned overview = (Spanned) ((TextView) find(R.id.workout_overview)).getText();
        // The two lines are joined by a blank line; index 5 lies in the first, 14 characters long,
        // and index 20 in the second, which starts at 16, and each must carry exactly one bullet
        // span.
        assertEquals("Push and squat\n\nAbout 5 minutes", overview.toString());
        for (int at : new int[]{5, 20}) assertEquals(1, overview.getSpans(at, at + 1, CustomBulletSpan.class).length);
        // Four rows: a warm-up, Chest Press and one more exercise, and a cool-down, as the
        // settings test shows by switching off the first and the last.
        assertEquals(4, list().getChildCount());
        assertEquals("Chest Press", text(row(1, R.id.preview_exercise_name)));
        assertNotNull(((SimpleDraweeView) row(1, R.id.preview_exercise_image)).getController());
        // The check on row 1 is saved; the reopened screen shows it checked and row 2 not.
        row(1, R.id.preview_check).performClick();
        // Clicking a row selects it, and row 0, selected before, loses its overlay selection.
        list().getChildAt(2).performClick();
        assertTrue(row(2, R.id.preview_exercise_overlay).isSelected());
        assertFalse(row(0, R.id.preview_exercise_overlay).isSelected());
        open();
        assertTrue(row(1, R.id.preview_check).isSelected());
        assertFalse(row(2, R.id.preview_check).isSelected());
    }

    /** A subscriber sees video and directive, a downloaded video from the cache; mute, kept through a pause, expand */
    @Test
    public void subscriberWatchesVideo() {
        PlayBilling.setSubscribed(true);
        open();
        assertEquals(View.VISIBLE, find(R.id.workout_player_group).getVisibility());
        assertEquals(View.GONE, row(0, R.id.preview_lock).getVisibility());
        // Row 0's directive, in the format directiveTextAndTime shows for a 20-second timer with
        // text.
        assertEquals("20 seconds Easy pace", text(find(R.id.workout_directive)));
        // Uncached, the first exercise's video plays from its server url.
        assertTrue(videoUri().endsWith("media/video/ex2.m3u8"));
        click(R.id.workout_player_sound);
        assertEquals(0f, player().getVolume(), 0);
        // Pause and resume through the instrumentation; the mute must survive them, and a second
        // click brings back full volume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(mWorkout);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(mWorkout);
        assertEquals(0f, player().getVolume(), 0);
        click(R.id.workout_player_sound);
        assertEquals(1f, player().getVolume(), 0);
        String video = mDataManager.getWorkoutExercises().get(1).getExercise().getVideoUrl();
        // Caches row 1's video through the same cache as audio, with a listener that ignores
        // progress, and waits until it is stored; selecting row 1 then plays a file: uri.
        mDataManager.cacheAudio(video, (file, url, percents) -> { });
        waitUntil(() -> mDataManager.isAudioCached(video));
        list().getChildAt(1).performClick();
        assertTrue(videoUri().startsWith("file:"));
        click(R.id.workout_player_expand);
        Intent expand = shadowOf(mWorkout).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), expand.getComponent().getClassName());
        // The expanded player gets the original url plus is_cached, not the file uri.
        assertEquals(video, expand.getStringExtra("url"));
        assertTrue(expand.getBooleanExtra("is_cached", false));
    }

    /** An unpaid user gets the locks and the paywall instead of the video */
    @Test
    public void unpaidUserSeesLocksAndPaywall() {
        open();
        // Unpaid: the player is hidden behind a lock, row 0 shows a lock, and the paywall is the
        // first activity started.
        assertEquals(View.GONE, find(R.id.workout_player_group).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.workout_player_lock).getVisibility());
        assertEquals(View.VISIBLE, row(0, R.id.preview_lock).getVisibility());
        assertEquals(PaywallActivity.class.getName(), next());
    }

    /** Switching the warm-up, then the cool-down, off in the screen's settings refreshes the list */
    @Test
    public void settingsSwitchesRefreshTheList() {
        open();
        click(R.id.settings_warmup_switch);
        // Warm-up off turns four rows into three, with Chest Press moving up to row 0; cool-down
        // off leaves two.
        assertEquals(3, list().getChildCount());
        assertEquals("Chest Press", text(row(0, R.id.preview_exercise_name)));
        click(R.id.settings_cooldown_switch);
        assertEquals(2, list().getChildCount());
    }

    /** Start runs the flow from the selected exercise; its end returns RESULT_OK, home shows it done */
    @Test
    public void startRunsTheWorkout() {
        open();
        // Row 3 is selected, so the start intent carries exercise_selected 3.
        list().getChildAt(3).performClick();
        click(R.id.workout_start);
        Intent start = shadowOf(mWorkout).getNextStartedActivityForResult().intent;
        assertEquals(3, start.getIntExtra("exercise_selected", -1));
        // ExerciseActivity is built from that intent; advancing the looper clock 25 seconds lets
        // its timed flow run out, after which it is finishing.
        ExerciseActivity exercise = Robolectric.buildActivity(ExerciseActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.SECONDS);
        assertTrue(exercise.isFinishing());
        // Its result code goes back to the workout screen, which sets RESULT_OK itself; home shows
        // no done mark until the workout's result reaches it too.
        shadowOf(mWorkout).receiveResult(start, shadowOf(exercise).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(mWorkout).getResultCode());
        assertEquals(View.GONE, doneMark());
        shadowOf(mHome).receiveResult(mWorkout.getIntent(), Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, doneMark());
    }

    private int doneMark() {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> rows = new ArrayList<>();
        // Finds home's row by its title text and reads the done mark in the title's parent, so the
        // title must be a direct child of the row view.
        mHome.getWindow().getDecorView().findViewsWithText(rows, "Full Body A", View.FIND_VIEWS_WITH_TEXT);
        return ((View) rows.get(0).getParent()).findViewById(R.id.home_workout_done).getVisibility();
    }

    private static String directive(String json) {
        // Gson reads the lenient JSON below, with unquoted names and single-quoted strings, into
        // the model.
        return StringUtils.getDirectiveText(RuntimeEnvironment.getApplication().getResources(),
                new Gson().fromJson(json, ExerciseGroupExercise.class));
    }

    /** The directive of timed, tap, repeating and multi-set exercises; the time of repeating ones */
    @Test
    public void directiveTextAndTime() {
        // A repeating exercise is done twice: 8 reps become 16 with a switch after 8, and 1 minute
        // 30 becomes 3 minutes; 1 rep over 2 sets keeps the singular.
        assertEquals("20 seconds Easy pace", directive("{transitionType:TIMER,timerSeconds:20,directiveText:'Easy pace'}"));
        assertEquals("1 minute 5 seconds", directive("{transitionType:TIMER,timerMinutes:1,timerSeconds:5}"));
        assertEquals("16 reps Each side, switch after 8 reps", directive("{transitionType:TAP,numReps:8,repeats:true,directiveText:'Each side'}"));
        assertEquals("3 minutes, switch after 1 minute 30 seconds", directive("{transitionType:TIMER,timerMinutes:1,timerSeconds:30,repeats:true}"));
        assertEquals("1 rep, 2 sets", directive("{transitionType:TAP,numReps:1,numSets:2}"));
        // getTime doubles the time when its last argument is true: 0:45 gives 1 minute 30, and
        // 1:30 gives 3 minutes.
        assertArrayEquals(new int[]{1, 30}, StringUtils.getTime(0, 45, true));
        assertArrayEquals(new int[]{3, 0}, StringUtils.getTime(1, 30, true));
    }

    /** A check is kept for its workout, position and exercise only */
    @Test
    public void completionIsKeptPerWorkoutAndExercise() {
        // setCurrentWorkout's two arguments pick the workout a check belongs to. The check set
        // here is missing for another exercise index and when either argument changes, and it is
        // back at (0, 0).
        mDataManager.setCurrentWorkout(0, 0);
        mDataManager.setExerciseCompleted(1, 1, true);
        assertFalse(mDataManager.isExerciseCompleted(1, 3));
        mDataManager.setCurrentWorkout(1, 0);
        assertFalse(mDataManager.isExerciseCompleted(1, 1));
        mDataManager.setCurrentWorkout(0, 1);
        assertFalse(mDataManager.isExerciseCompleted(1, 1));
        mDataManager.setCurrentWorkout(0, 0);
        assertTrue(mDataManager.isExerciseCompleted(1, 1));
    }
}
