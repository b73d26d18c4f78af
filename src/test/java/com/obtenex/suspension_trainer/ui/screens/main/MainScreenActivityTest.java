/*
 * Drives the main screen through Robolectric. Each test may first pick a program with
 * chooseProgram, then builds the activity with start(), clicks views, and checks tabs, the paywall
 * popup, the promo banner and home. Taps go through tap(), which idles the main looper so work
 * posted by the click has run before the checks. Calling start() a second time builds a new
 * activity over the same app state, which is how the tests check what a relaunch keeps. The
 * subscription flag in PlayBilling is static and shared by all tests, so tearDown resets it.
 */
package com.obtenex.suspension_trainer.ui.screens.main;

import static com.obtenex.suspension_trainer.TestUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.android.billing.PlayBilling;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.*;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.data.helper.*;
import com.obtenex.suspension_trainer.data.model.TrainingProgram;
import com.obtenex.suspension_trainer.ui.screens.main.paywall_popup_new.PaywallPopupNewFragment;
import com.obtenex.suspension_trainer.ui.screens.workout.WorkoutActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The main screen as a user starts it, with the server stand-in running */
@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

    /**
     * Replaced by each start(); paywallUntilSubscribed uses it to pause and resume the current
     * activity rather than build a new one.
     */
    private ActivityController<MainScreenActivity> mController;
    private MainScreenActivity mActivity;

    @After
    public void tearDown() {
        // Without this reset, a test that subscribes would leave later tests seeing a paid user,
        // with three tabs and no paywall.
        PlayBilling.setSubscribed(false);
    }

    private void start() {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views and the first fragments exist when it returns.
        mController = Robolectric.buildActivity(MainScreenActivity.class).setup();
        mActivity = mController.get();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        // The caller's variable type picks T. A view of another type fails with ClassCastException
        // at that assignment, and an id not in the layout gives null.
        return (T) mActivity.findViewById(id);
    }

    private TabLayout tabs() {
        return find(R.id.tabs);
    }

    private void tap(int tab) {
        ((View) tabs().getTabAt(tab).getCustomView().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ImageView icon(int tab) {
        return tabs().getTabAt(tab).getCustomView().findViewById(R.id.tab_icon);
    }

    private int iconId(int tab) {
        // The shadow remembers the resource a drawable was loaded from, so icons are compared as
        // R.drawable ids.
        return shadowOf(icon(tab).getDrawable()).getCreatedFromResId();
    }

    private int colour(int tab) {
        return ((TextView) tabs().getTabAt(tab).getCustomView().findViewById(R.id.tab_title)).getCurrentTextColor();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int promo() {
        return find(R.id.cross_promo_container).getVisibility();
    }

    /** Four tabs with icons and titles; selecting and leaving one changes icon and colour, the library hides the action bar and pauses its video */
    @Test
    public void tabsFollowTheSelection() {
        chooseProgram(1);
        start();
        String[] titles = mActivity.getResources().getStringArray(R.array.tab_titles);
        // Tab 0 starts selected, so only its icon is the blue one; tabs 2 and 3 keep one drawable
        // and show selection through a colour filter instead.
        int[] icons = {R.drawable.tab_home_blue, R.drawable.tab_headphones_grey, R.drawable.tab_techniques, R.drawable.tab_star_diagonal};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], text(tabs().getTabAt(i).getCustomView(), R.id.tab_title));
            assertEquals(icons[i], iconId(i));
        }
        int blue = mActivity.getResources().getColor(R.color.action_main);
        int grey = mActivity.getResources().getColor(R.color.indicator_gray);
        assertEquals(blue, colour(0));
        tap(1);
        assertEquals(R.drawable.tab_home_grey, iconId(0));
        assertEquals(R.drawable.tab_headphones_blue, iconId(1));
        assertEquals(grey, colour(0));
        assertEquals(blue, colour(1));
        // Selecting tab 1 also moves the pager to page 1.
        assertEquals(1, ((ViewPager) find(R.id.pager)).getCurrentItem());
        tap(2);
        assertFalse(mActivity.getSupportActionBar().isShowing());
        assertNotNull(icon(2).getColorFilter());
        RecyclerView library = find(R.id.library_exercise_list);
        // The library rows arrive after the tab opens, so the test waits for at least one before
        // clicking the first.
        waitUntil(() -> library.getChildCount() > 0);
        library.getChildAt(0).performClick();
        PlayerView player = find(R.id.library_player);
        // READY means the clicked exercise's video was prepared; leaving the tab must bring the
        // same player back to IDLE.
        assertEquals(Player.STATE_READY, ((SimpleExoPlayer) player.getPlayer()).getPlaybackState());
        tap(3);
        assertTrue(mActivity.getSupportActionBar().isShowing());
        assertNull(icon(2).getColorFilter());
        assertEquals(Player.STATE_IDLE, ((SimpleExoPlayer) player.getPlayer()).getPlaybackState());
        assertNotNull(icon(3).getColorFilter());
    }

    /** The first start saves an anonymous user; an unpaid user has the paywall popup and the star tab until subscribed, also with a program shown */
    @Test
    public void paywallUntilSubscribed() {
        start();
        // The anonymous user is saved some time after start, so the test waits for the token
        // before reading it and the user id.
        waitUntil(() -> new UserDataHelper(mActivity).getAuthToken() != null);
        assertNotNull(new UserDataHelper(mActivity).getAuthToken().getToken());
        assertNotNull(new UserDataHelper(mActivity).getUserData().getId());
        assertTrue(popup() instanceof PaywallPopupNewFragment);
        assertEquals(4, tabs().getTabCount());
        PlayBilling.setSubscribed(true);
        // Subscribing alone changes nothing on screen; pause then resume makes the activity check
        // again, which removes the popup and the star tab.
        mController.pause().resume();
        assertNull(popup());
        assertEquals(3, tabs().getTabCount());
        // A fresh start with a program chosen still sees the flag, since it stays set until
        // tearDown.
        chooseProgram(1);
        start();
        assertEquals(3, tabs().getTabCount());
    }

    private Fragment popup() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.main_overlay_container);
    }

    /** The cross-promo banner shows on the first two tabs and opens its url; closed, it stays hidden, also on the next start */
    @Test
    public void crossPromo() {
        start();
        assertEquals(View.VISIBLE, promo());
        tap(2);
        assertEquals(View.GONE, promo());
        tap(1);
        assertEquals(View.VISIBLE, promo());
        find(R.id.cross_promo).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue.
        Intent promo = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, promo.getAction());
        assertEquals(mActivity.getString(R.string.cross_promo_url), promo.getDataString());
        shadowOf(Looper.getMainLooper()).idle();
        find(R.id.cross_promo_close).performClick();
        assertEquals(View.GONE, promo());
        // A new activity keeps the banner hidden, so closing it is saved and not just held in the
        // view.
        start();
        assertEquals(View.GONE, promo());
    }

    /** A program picked at intermediate is loaded, saved, and home opens at its start week; the next start shows it at once, until the user leaves it */
    @Test
    public void choosingAProgram() {
        start();
        RecyclerView programs = find(R.id.home_selector_list);
        // The selector lists one program, and its rows are filled later, hence the wait.
        waitUntil(() -> programs.getChildCount() == 1);
        programs.getChildAt(0).findViewById(R.id.program_intermediate).performClick();
        // Picking intermediate loads the program; the first row of week page 2 showing means home
        // is built, and the pager opening there is the intermediate start week.
        waitUntil(() -> homeRow(mActivity, 2, 0) != null);
        assertEquals(2, ((ViewPager) find(R.id.home_week_pager)).getCurrentItem());
        TrainingProgram saved = new TrainingProgramHelper(mActivity).getSavedTrainingProgram();
        // These counts belong to the program the test server serves: three levels and workouts,
        // eight exercises, one home image, three filter categories.
        assertEquals(3, saved.getLevels().size());
        assertEquals(3, saved.getWorkouts().size());
        assertEquals(8, saved.getExercises().size());
        assertEquals(1, saved.getHomeScreenImageCollection().getImages().size());
        assertEquals(3, dataManager().getFilters().getCategories().size());
        // The second start shows home with no wait, because the chosen program was saved.
        start();
        assertNotNull(homeRow(mActivity, 2, 0));
        find(R.id.home_leave_program).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(R.id.home_selector_list));
        assertNull(find(R.id.home_week_pager));
    }

    /** Home shows the program's title, image and weeks, each workout with its download state; a tapped workout opens for result 23552, which refreshes home */
    @Test
    public void homeShowsTheProgram() {
        DataManager dataManager = chooseProgram(1);
        // Marks one workout downloaded; row 1 of week 0 then shows the downloaded text and no
        // download button, while row 0 keeps its button.
        dataManager.setDownloaded(1, 0, 1);
        start();
        assertEquals(dataManager.getTitle(), text(mActivity.getWindow().getDecorView(), R.id.home_title));
        // The image view's controller string holds the uri it loads, which is how the home image
        // url is checked.
        assertTrue(((SimpleDraweeView) find(R.id.home_image)).getController().toString().contains(dataManager.getHomeImage()));
        assertEquals(4, ((ViewPager) find(R.id.home_week_pager)).getAdapter().getCount());
        View row = homeRow(mActivity, 0, 0);
        assertEquals("Full Body A", text(row, R.id.home_workout_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.home_workout_download).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.home_workout_done).getVisibility());
        assertEquals(mActivity.getString(R.string.home_downloaded), text(homeRow(mActivity, 0, 1), R.id.home_workout_state));
        assertEquals(View.GONE, homeRow(mActivity, 0, 1).findViewById(R.id.home_workout_download).getVisibility());
        row.performClick();
        ShadowActivity.IntentForResult workout = shadowOf(mActivity).getNextStartedActivityForResult();
        // 23552 is the request code home starts the workout with, and the result is matched back
        // to home by it.
        assertEquals(23552, workout.requestCode);
        assertEquals(WorkoutActivity.class.getName(), workout.intent.getComponent().getClassName());
        // Completion is recorded for the workout in row 0 before the result arrives, so the
        // refresh that RESULT_OK triggers shows its done mark.
        dataManager.setCurrentWorkout(0, 0);
        dataManager.setWorkoutComplete();
        shadowOf(mActivity).receiveResult(workout.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, homeRow(mActivity, 0, 0).findViewById(R.id.home_workout_done).getVisibility());
    }
}
