/*
 * Hosts the main tabbed screen: a ViewPager of fragments linked to a four-tab TabLayout, a
 * cross-promotion banner and a paywall popup overlay. In onCreate it builds its own
 * MainScreenComponent, injects itself, attaches the presenter as its view and registers for
 * download broadcasts, which it forwards to the presenter and the home fragment. The presenter
 * drives it back through the MainScreenContract.View callbacks for subscription state and the
 * cross-promo banner. initializeUi rebuilds the tabs and may run several times, because selecting
 * or leaving a program switches the adapter's home page and calls it again. Child fragments are
 * reached by scanning the support fragment manager for the first instance of the needed class.
 */
package com.obtenex.suspension_trainer.ui.screens.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.WorkoutApplication;
import com.obtenex.suspension_trainer.base.BasePurchaseActivity;
import com.obtenex.suspension_trainer.ui.components.LockableViewPager;
import com.obtenex.suspension_trainer.ui.screens.library.fragment.LibraryFragment;
import com.obtenex.suspension_trainer.ui.screens.main.home.HomeFragment;
import com.obtenex.suspension_trainer.ui.screens.main.paywall_popup_new.PaywallPopupNewFragment;
import com.obtenex.suspension_trainer.ui.service.DownloadService;
import com.obtenex.suspension_trainer.utils.SimpleFragmentPagerAdapter;

import java.util.List;

import javax.inject.Inject;

public class MainScreenActivity extends BasePurchaseActivity implements
        MainScreenContract.View {

    @BindView(R.id.main_tool_bar)
    Toolbar mToolBar;

    @BindView(R.id.tabs)
    TabLayout mTabLayout;

    @BindView(R.id.pager)
    LockableViewPager mPager;

    @BindView(R.id.toolbar_button)
    ImageView mToolBarButton;

    @BindView(R.id.toolbar_title)
    TextView mToolBarTitle;

    @BindView(R.id.toolbar_logo)
    ImageView mToolBarLogo;

    @BindView(R.id.overlay)
    FrameLayout mOverlay;

    @BindView(R.id.cross_promo_container)
    RelativeLayout mCrossPromo;

    @Inject
    SimpleFragmentPagerAdapter mAdapter;

    @Inject
    MainScreenPresenter mMainScreenPresenter;

    /**
     * Kept so fragments and the filter activity can be injected from this activity's component
     * through getMainScreenComponent().
     */
    private MainScreenComponent mDaggerComponent;

    /**
     * Limits the paywall popup to once per activity instance; it is not saved, so a recreated
     * activity starts at false again.
     */
    private boolean mHasSeenPopup = false;

    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras fall back to -1 for each of the three numbers, and those values reach
            // the presenter unchanged.
            int workout = intent.getIntExtra("download_workout_num", -1);
            int week = intent.getIntExtra("download_week_num", -1);
            int program = intent.getIntExtra("download_program_num", -1);
            mMainScreenPresenter.setDownloadedState(program, week, workout);
            // Only the first HomeFragment found is refreshed; if none is attached, only the
            // presenter's state changes.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof HomeFragment) {
                    ((HomeFragment) fragment).updatePager();
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // The component is built and injection done before super.onCreate, so the adapter, the
        // presenter and the purchase presenter are all set by the time the base class's onCreate
        // runs.
        mDaggerComponent = DaggerMainScreenComponent.builder()
                .workoutAppComponent(((WorkoutApplication) getApplicationContext()).getWorkoutAppComponent())
                .mainScreenModule(new MainScreenModule(this))
                .build();
        getMainScreenComponent().inject(this);
        mMainScreenPresenter.attachView(this);
        setPurchasePresenter(mMainScreenPresenter);
        super.onCreate(savedInstanceState);
        // Registered on the local broadcast manager, so only broadcasts sent in this app's process
        // reach it; onDestroy removes it.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mDownloadReceiver, new IntentFilter(DownloadService.BROADCAST_INTENT));
    }

    public MainScreenComponent getMainScreenComponent() {
        return mDaggerComponent;
    }

    @Override
    protected void initializeUi() {
        mToolBar.setVisibility(View.GONE);

        mPager.setAdapter(mAdapter);
        // Old listeners are cleared first because this method runs again after program changes;
        // without this, each rerun would stack another set of page and tab listeners.
        mPager.clearOnPageChangeListeners();
        mTabLayout.clearOnTabSelectedListeners();
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        mTabLayout.setupWithViewPager(mPager);
        // Holds one icon per tab, indexed by the same position as the tab titles array; index 0 is
        // the starting selected state and uses the blue home icon.
        int[] tabIcons = {
                R.drawable.tab_home_blue,
                R.drawable.tab_headphones_grey,
                R.drawable.tab_techniques,
                R.drawable.tab_star_diagonal,
        };

        String[] tabTitles = getResources().getStringArray(R.array.tab_titles);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(this)
                    .inflate(R.layout.item_tab, mTabLayout, false);

            if (tab != null) {
                ((ImageView) tabView.findViewById(R.id.tab_icon)).setImageResource(tabIcons[i]);
                ((TextView) tabView.findViewById(R.id.tab_title)).setText(tabTitles[i]);

                // The first tab is styled as selected by hand, since onTabSelected is not called
                // for the tab that starts out selected.
                if (i == 0)
                    ((TextView) tabView.findViewById(R.id.tab_title)).setTextColor(getResources().getColor(R.color.action_main));
                tab.setCustomView(tabView);
            }
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());

                if (tab.getCustomView() != null) {
                    ImageView tabImage = (ImageView) tab.getCustomView().findViewById(R.id.tab_icon);
                    TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.tab_title);

                    // Positions 0 and 1 swap to a blue drawable, while 2 and 3 keep their drawable
                    // and get a color tint; onTabUnselected reverses each case.
                    switch (tab.getPosition()) {
                        case 0:
                            tabImage.setImageResource(R.drawable.tab_home_blue);
                            mMainScreenPresenter.checkCrossPromoStatus();
                            break;
                        case 1:
                            tabImage.setImageResource(R.drawable.tab_headphones_blue);
                            mMainScreenPresenter.checkCrossPromoStatus();
                            break;
                        case 2:
                            // The action bar is hidden only while tab 2 is showing and shown again
                            // in onTabUnselected.
                            if (getSupportActionBar() != null) {
                                getSupportActionBar().hide();
                            }

                            tabImage.setColorFilter(getResources().getColor(R.color.action_main));
                            hideCrossPromo();
                            break;
                        case 3:
                            tabImage.setColorFilter(getResources().getColor(R.color.action_main));
                            hideCrossPromo();
                            break;
                    }

                    tabTitle.setTextColor(getResources().getColor(R.color.action_main));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    ImageView tabImage = (ImageView) tab.getCustomView().findViewById(R.id.tab_icon);
                    TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.tab_title);

                    switch (tab.getPosition()) {
                        case 0:
                            tabImage.setImageResource(R.drawable.tab_home_grey);
                            break;
                        case 1:
                            tabImage.setImageResource(R.drawable.tab_headphones_grey);
                            break;
                        case 2:
                            if (getSupportActionBar() != null) {
                                getSupportActionBar().show();
                            }
                            tabImage.clearColorFilter();

                            // Leaving tab 2 pauses video in the first LibraryFragment found, so
                            // playback does not continue off screen.
                            List<Fragment> fragments = getSupportFragmentManager().getFragments();
                            for (Fragment fragment : fragments) {
                                if (fragment instanceof LibraryFragment) {
                                    ((LibraryFragment) fragment).pauseVideo();
                                    break;
                                }
                            }
                            break;
                        case 3:
                            tabImage.clearColorFilter();
                            break;
                    }

                    tabTitle.setTextColor(getResources().getColor(R.color.indicator_gray));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mMainScreenPresenter.checkCrossPromoStatus();
        // The flag is set before the transaction, so later calls from selectProgram or
        // leaveProgram do not add a second popup.
        if (!mHasSeenPopup) {
            mHasSeenPopup = true;
            // commitAllowingStateLoss lets the overlay be added even after the activity state has
            // been saved, at the cost of the popup not being restored with that state.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_overlay_container,
                            PaywallPopupNewFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        mMainScreenPresenter.detachView();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDownloadReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        boolean returnValue = false;
        // Every page that implements BackPressedFragment is asked, with no early exit; for
        // example, results false then true give true, so the activity does not close.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (mAdapter.getItem(i) instanceof BackPressedFragment) {
                // The non-short-circuit |= makes sure later pages still receive the call after an
                // earlier page has handled it.
                returnValue |= ((BackPressedFragment) mAdapter.getItem(i)).onBackPressed();
            }
        }

        if (!returnValue) {
            super.onBackPressed();
        }
    }

    /**
     * Callback for results of secondary activities. Refreshes the program or the exercise list.
     *
     * @param requestCode request code of activity.
     * @param resultCode  result code of activity.
     * @param data        intent data object.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for both request codes, and any other request
        // code only reaches the superclass.
        if (requestCode == 23552) {
            if (resultCode == RESULT_OK) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof HomeFragment) {
                        ((HomeFragment) fragment).onProgramUpdated();
                        break;
                    }
                }
            }
        } else if (requestCode == 23553) {
            if (resultCode == RESULT_OK) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof LibraryFragment) {
                        ((LibraryFragment) fragment).updateExercises();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subscription is rechecked on every resume, so the tabs and popup reflect purchases
        // made while the activity was in the background.
        mMainScreenPresenter.checkSubscription();
    }

    @Override
    public void updateSubscriptionStatus(boolean isPaidUser) {
        // Requiring exactly four tabs makes a repeated paid callback a no-op instead of removing
        // another tab.
        if (isPaidUser && mTabLayout.getTabCount() == 4) {
            mTabLayout.removeTab(mTabLayout.getTabAt(3));
        }

        if (isPaidUser) {
            // Marking the popup as seen stops a later initializeUi run from adding it again for a
            // paying user.
            mHasSeenPopup = true;

            removePaywallPopup();
        }
    }

    @Override
    public void onAnonymousUserCreated() {
        super.onAnonymousUserCreated();
        // The inherited pending-dialog flag is cleared before the subscription is checked again.
        mPendingShowDialog = false;
        mMainScreenPresenter.checkSubscription();
    }

    @Override
    public void onAnonymousUserFailed() {
        super.onAnonymousUserFailed();
        mMainScreenPresenter.checkSubscription();
    }

    @Override
    public void showCrossPromo() {
        mCrossPromo.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCrossPromo() {
        mCrossPromo.setVisibility(View.GONE);
    }

    @OnClick(R.id.cross_promo_close)
    void cancelCrossPromo() {
        mMainScreenPresenter.cancelCrossPromo();
    }

    @OnClick(R.id.cross_promo)
    void clickCrossPromo() {
        mMainScreenPresenter.getCrossPromoUrl();
    }

    @Override
    public void launchCrossPromo(String url) {
        // An empty URL is ignored, so no view intent is started without a target.
        if (!url.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * On success, the adapter's home page is switched and the tabs are rebuilt before the
     * subscription is checked again, so a paid user's fourth tab is removed from the new tab set;
     * on failure only a network error toast appears.
     */
    public void selectProgram(boolean isSuccessful) {
        if (isSuccessful) {
            mMainScreenPresenter.setIsProgramSelected(true);
            mAdapter.switchHome(true);
            initializeUi();
            mMainScreenPresenter.checkSubscription();
        } else {
            Toast.makeText(this, R.string.error_network, Toast.LENGTH_SHORT).show();
        }
    }

    public void leaveProgram() {
        mMainScreenPresenter.setIsProgramSelected(false);
        mAdapter.switchHome(false);
        initializeUi();
        mMainScreenPresenter.checkSubscription();
    }

    public void removePaywallPopup() {
        // Unlike the other fragment scans, this loop has no break, so every attached paywall popup
        // is removed.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (fragment instanceof PaywallPopupNewFragment) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Implemented by pager fragments that want first refusal on the back button; returning true
     * means the press was consumed.
     */
    public interface BackPressedFragment {
        boolean onBackPressed();
    }
}
