/*
 * Pairs the main screen's view with its presenter. The presenter stores download and
 * program-selection state, decides whether the cross promotion shows, hands its URL to the view
 * and reports the subscription. The view also has callbacks for anonymous user creation succeeding
 * or failing.
 */
package com.obtenex.suspension_trainer.ui.screens.main;

public interface MainScreenContract {

    interface View {
        void updateSubscriptionStatus(boolean isPaidUser);

        void showCrossPromo();

        void hideCrossPromo();

        void launchCrossPromo(String url);

        void onAnonymousUserCreated();

        void onAnonymousUserFailed();
    }

    interface Presenter {
        void attachView(View view);

        void detachView();

        void setDownloadedState(int program, int week, int workout);

        void checkCrossPromoStatus();

        void cancelCrossPromo();

        void getCrossPromoUrl();

        void checkSubscription();

        void setIsProgramSelected(boolean isSelected);
    }
}
