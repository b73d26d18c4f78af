package com.obtenex.suspension_trainer.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obtenex.suspension_trainer.ui.screens.library.fragment.LibraryFragment;
import com.obtenex.suspension_trainer.ui.screens.main.audio.AudioFragment;
import com.obtenex.suspension_trainer.ui.screens.main.home.HomeFragment;
import com.obtenex.suspension_trainer.ui.screens.main.home_selector.HomeSelectorFragment;
import com.obtenex.suspension_trainer.ui.screens.main.paywall_popup_new.PaywallPopupNewFragment;

/**
 * The main screen's tabs: home (the program selector until a program is chosen), audio, library and upgrade
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final int TAB_COUNT = 4;
    private boolean mIsHome = false;

    public SimpleFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return mIsHome ? new HomeFragment() : new HomeSelectorFragment();
            case 1:
                return new AudioFragment();
            case 2:
                return LibraryFragment.newInstance();
            default:
                return PaywallPopupNewFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    @Override
    public long getItemId(int position) {
        // the home tab's two fragments need their own ids, so the pager shows the one that is switched in
        return position == 0 && mIsHome ? TAB_COUNT : position;
    }

    @Override
    public int getItemPosition(Object object) {
        boolean isHomeTab = object instanceof HomeFragment || object instanceof HomeSelectorFragment;
        return isHomeTab && object instanceof HomeFragment != mIsHome ? POSITION_NONE : POSITION_UNCHANGED;
    }

    /**
     * Shows the program's home (true) or the program selector (false) in the first tab
     */
    public void switchHome(boolean isHome) {
        mIsHome = isHome;
        notifyDataSetChanged();
    }
}
