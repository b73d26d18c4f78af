package com.obtenex.suspension_trainer.ui.screens.main;

import static com.obtenex.suspension_trainer.TestUtils.*;
import static org.junit.Assert.*;

import android.support.design.widget.TabLayout;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.TestWorkoutApplication;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** The app's start with the server down */
@RunWith(RobolectricTestRunner.class)
public class MainScreenServerDownTest {

    @BeforeClass
    public static void stopServer() {
        TestWorkoutApplication.sServerDown = true;
    }

    @AfterClass
    public static void startServer() {
        TestWorkoutApplication.sServerDown = false;
    }

    /** No anonymous user and no program list: the main screen still opens, the selector stays and shows the network error */
    @Test
    public void opensWithoutTheServer() {
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // The error toast comes only after the failed request, so the test waits for it.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertFalse(dataManager().hasUser());
        // With no subscription, the star tab stays and there are four tabs.
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        assertNotNull(activity.findViewById(R.id.home_selector_list));
    }
}
