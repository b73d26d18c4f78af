package com.obtenex.suspension_trainer.ui.screens.main;

import com.obtenex.suspension_trainer.ui.screens.library.filter.FilterActivity;
import com.obtenex.suspension_trainer.ui.screens.library.fragment.LibraryFragment;
import com.obtenex.suspension_trainer.ui.screens.main.home.HomeFragment;
import com.obtenex.suspension_trainer.ui.screens.main.home_selector.HomeSelectorFragment;

/**
 * Implemented by hand in DaggerMainScreenComponent, so it has no @Component: dagger-compiler would generate a second class of that name
 */
public interface MainScreenComponent {

    /**
     * A new target needs an overload here and a matching one in DaggerMainScreenComponent, which
     * implements this by hand.
     */
    void inject(MainScreenActivity mainScreenActivity);

    void inject(HomeFragment homeFragment);

    void inject(LibraryFragment libraryFragment);

    void inject(FilterActivity filterActivity);

    void inject(HomeSelectorFragment homeSelectorFragment);
}
