package com.obtenex.suspension_trainer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.ui.screens.main.MainScreenActivity;
import com.obtenex.suspension_trainer.ui.screens.workout.WorkoutActivity;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the tests share: the app's DataManager, a program and a trainer chosen as the app does it,
 * playable voice clips, and waiting for the work that runs on background threads.
 */
public final class TestUtils {

    private TestUtils() {
    }

    public static DataManager dataManager() {
        // The app's own instance, so state set here is what the screens read.
        return ((WorkoutApplication) RuntimeEnvironment.getApplication()).getWorkoutAppComponent().getDataManager();
    }

    /** Loads the server's program at the level (1-3), as the program selector does */
    public static DataManager chooseProgram(int level) {
        DataManager dataManager = dataManager();
        // Blocks until loaded, so callers can use the program at once.
        dataManager.loadProgram(1, level).blockingAwait();
        dataManager.setProgramSelected(true);
        return dataManager;
    }

    /** Chooses the trainer and saves its audio, as the settings do */
    public static void chooseTrainer(int trainer) {
        dataManager().setPrefSettingsTrainer(trainer);
        // Blocks until the audio arrives, so it is saved when this returns.
        dataManager().getTrainerAudio(trainer).blockingFirst();
    }

    /** The host's part: Robolectric's MediaPlayer plays any clip, for 200 ms */
    public static void makeAudioPlayable() {
        // Duration 200 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Runs the main looper until the condition holds, while background threads do their work */
    public static void waitUntil(BooleanSupplier condition) {
        // Gives up after 10 s of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles first, so a condition already met by posted work passes without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // A real sleep, as the background threads run on wall-clock time, not the looper's
                // clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Home's row of the week's workout, null while that week is not shown */
    public static View homeRow(Activity activity, int week, int workout) {
        ViewGroup pager = activity.findViewById(R.id.home_week_pager);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Weeks are counted from 0, while the title shows week + 1.
            if (((TextView) page.findViewById(R.id.home_week_title)).getText().toString().equals(activity.getString(R.string.home_week, week + 1)))
                return ((ViewGroup) page.findViewById(R.id.home_week_workouts)).getChildAt(workout);
        }
        return null;
    }

    /** Taps the workout on the home tab and builds the screen it opens */
    public static WorkoutActivity openWorkout(MainScreenActivity home, String name) {
        ArrayList<View> rows = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(rows, name, View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        // The tap only records the start, so the screen is built here from that intent.
        return Robolectric.buildActivity(WorkoutActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
    }
}
