/*
 * Robolectric tests of the main screen's library tab and its filter screen. open can choose a
 * program first. It then routes RxJava io work onto a TestScheduler, builds MainScreenActivity and
 * selects the library tab. load runs the queued io work and drains the main looper, so a test can
 * see the progress state before load and the list after it. The helpers find views in an activity
 * or a view and join shown texts into comma-ended strings. tearDown clears the subscription flag
 * and the RxJava hooks so that state does not carry into later tests.
 */
package com.obtenex.suspension_trainer;

import static com.obtenex.suspension_trainer.TestUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.android.billing.PlayBilling;
import com.google.android.exoplayer2.*;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obtenex.suspension_trainer.data.model.Data.FilterType;
import com.obtenex.suspension_trainer.data.model.Exercise;
import com.obtenex.suspension_trainer.ui.screens.library.filter.FilterActivity;
import com.obtenex.suspension_trainer.ui.screens.main.MainScreenActivity;
import com.obtenex.suspension_trainer.ui.screens.paywall.PaywallActivity;
import com.obtenex.suspension_trainer.ui.screens.video.ExoPlayerActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The library tab and its filter, from the main screen */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LibraryTest {

    /**
     * io work waits here until load triggers it, which keeps the progress view visible while
     * loading is pending.
     */
    private final TestScheduler mIo = new TestScheduler();
    private ActivityController<MainScreenActivity> mController;
    private MainScreenActivity mActivity;

    private void open(boolean withProgram) {
        if (withProgram) chooseProgram(1);
        // The handler is installed before the activity is built, so the first load already goes to
        // the test scheduler.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> mIo);
        mController = Robolectric.buildActivity(MainScreenActivity.class).setup();
        mActivity = mController.get();
        // Position 2 is the library tab in the main pager.
        tab(2);
    }

    private void tab(int position) {
        ((TabLayout) view(R.id.tabs)).getTabAt(position).select();
        // Drains posted main-thread work so the tab change takes effect before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void load() {
        // Runs the io work queued on the test scheduler; the idle call then delivers the results
        // posted back to the main thread.
        mIo.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pauses and resumes; true when the library reloads */
    private boolean comeBack() {
        mController.pause().resume();
        // Progress is read before load runs, so it shows only if the resume started a new load.
        boolean reloads = view(R.id.library_progress).isShown();
        load();
        return reloads;
    }

    private static <T extends View> T find(Object root, int id) {
        // An activity is searched from its window's decor view, while a view is searched directly.
        return (T) (root instanceof View ? (View) root : ((Activity) root).getWindow().getDecorView()).findViewById(id);
    }

    private static String text(View root, int id) {
        TextView text = find(root, id);
        // A hidden text adds nothing, so two shown rows give "Chest Press,Low Row,".
        return text.isShown() ? text.getText() + "," : "";
    }

    private <T extends View> T view(int id) {
        return find(mActivity, id);
    }

    private RecyclerView list() {
        return view(R.id.library_exercise_list);
    }

    private String names() {
        String names = "";
        // Only children the RecyclerView has laid out are read, not every adapter item.
        for (int i = 0; i < list().getChildCount(); i++) names += text(list().getChildAt(i), R.id.library_exercise_name);
        return names;
    }

    private String next() {
        // Each call consumes the next started intent, so two calls report two separate starts.
        return shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName();
    }

    private SimpleExoPlayer player() {
        return (SimpleExoPlayer) ((PlayerView) view(R.id.library_player)).getPlayer();
    }

    @After
    public void tearDown() {
        PlayBilling.setSubscribed(false);
        RxJavaPlugins.reset();
    }

    /** Progress, then the exercises; a tap plays muted, sound unmutes, the paywall for an unpaid user; leaving the tab stops it, closing releases it */
    @Test
    public void libraryPlaysExercisesAndLocksThemForUnpaidUser() {
        // Opens with a program chosen and no filter changed.
        open(true);
        assertTrue(view(R.id.library_progress).isShown());
        load();
        assertFalse(view(R.id.library_progress).isShown());
        assertEquals(8, list().getAdapter().getItemCount());
        assertTrue(names().startsWith("Chest Press,Low Row,"));

        list().getChildAt(0).performClick();
        SimpleExoPlayer player = player();
        assertTrue(view(R.id.library_player).isShown() && player.getPlayWhenReady());
        // The video starts muted at volume 0, and the sound button raises it to 1.
        assertEquals(0f, player.getVolume(), 0);
        view(R.id.library_player_sound).performClick();
        assertEquals(1f, player.getVolume(), 0);
        // The user is unsubscribed, so the lock shows and both expand and a tap on the group lead
        // to the paywall.
        assertTrue(view(R.id.library_player_lock).isShown());
        view(R.id.library_player_expand).performClick();
        assertEquals(PaywallActivity.class.getName(), next());
        view(R.id.library_player_group).performClick();
        assertEquals(PaywallActivity.class.getName(), next());
        // Switching to tab 1 returns the player to idle.
        tab(1);
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        mController.pause().stop().destroy();
        // After destroy, the player's mediaSource field is empty. The field is read by reflection
        // because it is private.
        assertNull(ReflectionHelpers.getField(player, "mediaSource"));
    }

    /** The filter: three groups and the equipment, all selected; a tap is saved, a group keeps its last item; the library then keeps what passes */
    @Test
    public void filterScreenNarrowsTheLibrary() {
        open(true);
        load();
        view(R.id.library_filter).performClick();
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        // The filter screen is expected to be started for a result with this request code.
        assertEquals(23553, started.requestCode);
        // Robolectric does not launch the started intent itself, so the filter activity is built
        // from it here.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, started.intent).setup().get();
        RecyclerView rows = find(filter, R.id.filter_list);
        String titles = "";
        for (int row = 0; row < rows.getAdapter().getItemCount(); row++) {
            View item = rows.getChildAt(row);
            ViewGroup group = find(item, R.id.filter_group_items);
            // The first three rows are groups with a title; later rows are single items with a
            // long title.
            titles += text(item, row < 3 ? R.id.filter_group_title : R.id.filter_item_long_title);
            for (int i = 0; group != null && i < group.getChildCount(); i++) assertTrue(group.getChildAt(i).isSelected());
            // A group row needs each of its items selected; a row without a group must itself be
            // selected.
            assertTrue(group != null || item.isSelected());
        }
        assertEquals("Category,Skill level,People,Equipment,", titles);

        ViewGroup people = find(rows.getChildAt(2), R.id.filter_group_items);
        people.getChildAt(0).performClick();
        // The first tap unselects people item 1. The second tap is expected to leave item 2
        // selected, since a group keeps its last item.
        people.getChildAt(1).performClick();
        assertFalse(people.getChildAt(0).isSelected() || dataManager().isInFilter(1, FilterType.PEOPLE));
        assertTrue(people.getChildAt(1).isSelected() && dataManager().isInFilter(2, FilterType.PEOPLE));
        find(filter, R.id.filter_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertTrue(filter.isFinishing());
        // The result is delivered by hand because the filter activity was not really launched from
        // the main one.
        shadowOf(mActivity).receiveResult(started.intent, Activity.RESULT_OK, null);
        load();
        // With only the second people item selected, three exercises pass.
        assertEquals("Low Row,Hip Stretch,Chest Stretch,", names());
    }

    /** An exercise passes when every group holds one of its ids selected */
    @Test
    public void exercisePassesOnlyWithASelectedIdInEveryGroup() {
        // Unselects category 2 and equipment 2 on program 1's data; the passing ids are then
        // joined with no separator.
        chooseProgram(1).updateFilter(2, FilterType.CATEGORY);
        dataManager().updateFilter(2, FilterType.EQUIPMENT);
        String ids = "";
        for (Exercise exercise : dataManager().getLibraryExercises()) ids += exercise.getId();
        assertEquals("12568", ids);
    }

    /** With no program, or nothing passing the filter, the library shows its empty text */
    @Test
    public void emptyTextWithoutProgramOrWhenNothingPasses() {
        // With no program chosen, only the empty text is expected.
        open(false);
        load();
        assertTrue(view(R.id.library_empty_text).isShown());
        assertFalse(view(R.id.library_player_group).isShown());
        chooseProgram(1).updateFilter(1, FilterType.EQUIPMENT);
        // Unselecting equipment 1 and 2 is expected to let no exercise pass.
        dataManager().updateFilter(2, FilterType.EQUIPMENT);
        // The filters changed, so coming back reloads.
        assertTrue(comeBack());
        assertTrue(view(R.id.library_empty_text).isShown());
        assertFalse(list().isShown());
    }

    /** Coming back reloads only when the filters or the subscription changed; pausing stops the video; a subscriber expands it */
    @Test
    public void comingBackReloadsOnlyOnChange() {
        open(true);
        load();
        list().getChildAt(0).performClick();
        // Nothing changed, so resume does not reload, yet the pause still stopped the video.
        assertFalse(comeBack());
        assertEquals(Player.STATE_IDLE, player().getPlaybackState());
        dataManager().updateFilter(1, FilterType.CATEGORY);
        assertTrue(comeBack());
        // With category 1 unselected, 5 exercises remain.
        assertEquals(5, list().getAdapter().getItemCount());
        PlayBilling.setSubscribed(true);
        // A subscription change also reloads, and the unlocked expand button opens the full-screen
        // player with the first exercise's video url.
        assertTrue(comeBack());
        assertFalse(view(R.id.library_player_lock).isShown());
        view(R.id.library_player_expand).performClick();
        Intent expand = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), expand.getComponent().getClassName());
        assertTrue(expand.getStringExtra("url").endsWith("media/video/ex1.m3u8"));
    }
}
