/*
 * Robolectric tests of the settings screen, opened from a workout or from an exercise, and of the
 * main screen's audio tab. setUp makes audio playable and records the shadow of every MediaPlayer
 * that gets created. It also chooses program 1 and keeps its DataManager. That lets each test
 * store values before opening a screen and read them back after each change. Trainer picks go
 * through pickTrainer, which checks the loading view and returns the newest recorded player so its
 * source, volume and state can be asserted.
 */
package com.obtenex.suspension_trainer;

import static com.obtenex.suspension_trainer.TestUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.data.model.ExerciseGroup.GroupType;
import com.obtenex.suspension_trainer.data.model.TrainerAudio;
import com.obtenex.suspension_trainer.ui.screens.main.MainScreenActivity;
import com.obtenex.suspension_trainer.ui.screens.settings.SettingsActivity;
import com.obtenex.suspension_trainer.ui.screens.settings.fragment.PlayerSelectionView.Player;
import com.obtenex.suspension_trainer.ui.screens.settings.fragment.SeekbarView;
import com.obtenex.suspension_trainer.ui.screens.settings.fragment.VideoSelectionView.VideoPlayer;
import com.obtenex.suspension_trainer.ui.screens.workout.WorkoutActivity;
import com.obtenex.suspension_trainer.utils.FileUtils;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The settings from the workout screen and from an exercise, and the audio tab */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Filled in creation order, so the last entry is the newest player.
     */
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();
    private DataManager mData;
    private Activity mActivity;

    @Before
    public void setUp() {
        makeAudioPlayable();
        // Registered before any screen opens so every player created later is captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
        mData = chooseProgram(1);
    }

    private void openWorkout() {
        mActivity = Robolectric.buildActivity(WorkoutActivity.class, WorkoutActivity.newIntent(mApp, 0, 0)).setup().get();
    }

    private <T extends View> T view(int id) {
        return (T) mActivity.findViewById(id);
    }

    private boolean checked(int id) {
        return ((CompoundButton) view(id)).isChecked();
    }

    private void touch(int id) {
        // Sends only an ACTION_UP with no ACTION_DOWN. The event therefore reaches the view's
        // touch handling without going through performClick.
        view(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private String started() {
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        // Gives, for example, "android.intent.action.MUSIC_PLAYER null" when the intent has
        // neither data nor a package.
        return intent.getAction() + " " + (intent.getData() != null ? intent.getData() : intent.getPackage());
    }

    /** Taps a trainer: loading shows until its sample plays; returns the sample's player */
    private ShadowMediaPlayer pickTrainer(int id) {
        view(id).performClick();
        // Loading must show straight after the tap, before any audio is ready.
        assertTrue(view(R.id.settings_loading).isShown());
        waitUntil(() -> !view(R.id.settings_loading).isShown());
        // A further second of main-looper time lets the sample play through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Returns null when no MediaPlayer was created at all.
        return mPlayers.isEmpty() ? null : mPlayers.get(mPlayers.size() - 1);
    }

    /** The workout's settings show the saved values and save each change; a new trainer's audio is fetched, its sample played at the voice-over volume */
    @Test
    public void workoutSettingsShowSavedValuesAndSaveChanges() {
        // Stored values are set before the screen opens, so the controls must show them.
        mData.setOrientationLandscape(true);
        mData.setVoiceoverVolume(.5f);
        mData.setPlayer(Player.SPOTIFY);
        mData.setVideoPlayer(VideoPlayer.YOUTUBE);
        mData.setShowWarmup(false);
        chooseTrainer(2);
        openWorkout();
        assertTrue(checked(R.id.settings_orientation) && checked(R.id.settings_cooldown_switch) && !checked(R.id.settings_warmup_switch));
        TextView volume = view(R.id.seekbar_view_text1);
        // The stored volume of .5 displays as 50%.
        assertEquals("50%", volume.getText().toString());
        assertTrue(view(R.id.player_selection_3).isSelected() && view(R.id.video_selection_2).isSelected());
        // Trainer 2 is the chosen one, so its view is fully opaque.
        assertEquals(1f, view(R.id.settings_trainer_selection_2).getAlpha(), 0);

        RecyclerView preview = view(R.id.workout_exercise_list);
        int exercises = preview.getAdapter().getItemCount();
        view(R.id.settings_orientation).performClick();
        ((SeekBar) view(R.id.seekbar_view_seekbar)).setProgress(37);
        touch(R.id.player_selection_1);
        touch(R.id.video_selection_1);
        view(R.id.settings_warmup_switch).performClick();
        assertFalse(mData.getOrientationLandscape());
        assertEquals("30%", volume.getText().toString());
        assertEquals(.3f, mData.getVoiceoverVolume(), 1e-6);
        // Touching the first player option starts the music-player intent with no data or package.
        assertEquals("android.intent.action.MUSIC_PLAYER null", started());
        assertEquals(Player.DEFAULT, mData.getPlayer());
        assertEquals(VideoPlayer.DOWNLOAD, mData.getVideoPlayer());
        // Turning warm-up on adds its exercises to the workout's preview list.
        assertTrue(mData.getShowWarmup() && preview.getAdapter().getItemCount() > exercises);

        ShadowMediaPlayer sample = pickTrainer(R.id.settings_trainer_selection_3);
        // Trainer 3 is now saved, and its audio has been fetched and stored.
        assertTrue(mData.getPrefSettingsTrainer() == 3 && mData.isTrainerAudioPersisted(3));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, sample.getState());
        // The sample plays at the .3 voice-over volume set earlier in this test.
        assertEquals(.3f, sample.getLeftVolume(), 1e-6);
        assertEquals(DataSource.toDataSource(mData.getPhraseUrl("sample")), sample.getDataSource());

        // A SeekbarView built in code shows the bare number, with no percent sign.
        SeekbarView plain = new SeekbarView(mActivity);
        plain.setProgress(40);
        assertEquals("40", ((TextView) plain.findViewById(R.id.seekbar_view_text1)).getText().toString());
    }

    /** From an exercise, warm-up and cool-down are hidden, trainer and orientation greyed and disabled; Default is saved with no music player installed */
    @Test
    public void exerciseSettingsHideWorkoutSwitchesAndLockTrainer() {
        mData.setCurrentWorkout(0, 0);
        mData.setPlayer(Player.SPOTIFY);
        // true opens the settings as they appear from a running exercise.
        mActivity = Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.newIntent(mApp, true)).setup().get();
        for (int id : new int[]{R.id.settings_warmup_switch, R.id.settings_warmup_text, R.id.settings_cooldown_switch, R.id.settings_cooldown_text}) {
            assertFalse(view(id).isShown());
        }
        // Greyed out here means an alpha of .4.
        assertEquals(.4f, view(R.id.settings_trainer_selection_view).getAlpha(), 1e-6);
        assertEquals(.4f, view(R.id.settings_orientation).getAlpha(), 1e-6);
        assertFalse(view(R.id.settings_orientation).isEnabled() || view(R.id.settings_trainer_selection_2).isClickable());
        // With activity checks on, an intent that nothing resolves fails as it would on a device.
        // Choosing the default player must still save Default.
        shadowOf(mApp).checkActivities(true);
        touch(R.id.player_selection_1);
        assertEquals(Player.DEFAULT, mData.getPlayer());
    }

    /** The warm-up and cool-down switches show only for the groups the workout has */
    @Test
    public void warmUpAndCoolDownSwitchesFollowTheWorkoutsGroups() {
        // Warm-up groups are removed before the screen opens, while the cool-down groups stay.
        mData.getTempWorkout(0, 0).getExerciseGroups().removeIf(group -> group.getGroupType() == GroupType.WARM_UP);
        openWorkout();
        assertFalse(view(R.id.settings_warmup_switch).isShown() || view(R.id.settings_warmup_text).isShown());
        assertTrue(view(R.id.settings_cooldown_switch).isShown() && view(R.id.settings_cooldown_text).isShown());
    }

    /** The voice-over switch is saved and greys the slider; off, the sample is silent, yet the loading ends */
    @Test
    public void voiceOverOffSilencesTheSample() {
        openWorkout();
        // Turns voice-over off.
        view(R.id.seekbar_view_switch).performClick();
        assertFalse(mData.getVoiceoverOn() || view(R.id.seekbar_view_seekbar).isEnabled());
        // With voice-over off no player is created, yet the loading view still clears.
        assertNull(pickTrainer(R.id.settings_trainer_selection_2));
        view(R.id.seekbar_view_switch).performClick();
        assertTrue(mData.getVoiceoverOn() && view(R.id.seekbar_view_seekbar).isEnabled());
    }

    /** A trainer whose audio is saved plays from the saved copy, not fetched again */
    @Test
    public void savedTrainerAudioIsNotFetchedAgain() {
        chooseTrainer(2);
        TrainerAudio saved = mData.getTrainerAudio(2).blockingFirst();
        // The stored sample url is rewritten and saved under trainer 2's file. A fresh fetch would
        // bring back the old url, so a match with the rewritten one shows the saved copy was used.
        String sample = saved.getPhrases().get("sample").replace("trainer2", "trainer1");
        saved.getPhrases().put("sample", sample);
        FileUtils.saveData(mApp, "trainer_audio_file-2", saved);
        openWorkout();
        assertEquals(DataSource.toDataSource(sample), pickTrainer(R.id.settings_trainer_selection_2).getDataSource());
    }

    /** The audio tab opens the default music player, an installed Spotify, or Pandora's store page */
    @Test
    public void audioTabOpensTheChosenMusicPlayer() {
        ResolveInfo spotify = new ResolveInfo();
        spotify.activityInfo = new ActivityInfo();
        spotify.activityInfo.packageName = "com.spotify.music";
        spotify.activityInfo.name = "Main";
        // Registering a launcher activity for Spotify's package makes the app see Spotify as
        // installed.
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.spotify.music"), spotify);
        mActivity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        ((TabLayout) view(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        touch(R.id.player_selection_2);
        // Pandora is not installed, so its store page opens instead.
        assertEquals("android.intent.action.VIEW market://details?id=com.pandora.android", started());
        touch(R.id.player_selection_3);
        // The installed Spotify is launched by package.
        assertEquals("android.intent.action.MAIN com.spotify.music", started());
        touch(R.id.player_selection_1);
        // The default option opens the system music player.
        assertEquals("android.intent.action.MUSIC_PLAYER null", started());
    }
}
