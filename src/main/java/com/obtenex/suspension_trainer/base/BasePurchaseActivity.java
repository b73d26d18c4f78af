package com.obtenex.suspension_trainer.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.android.billing.PlayBilling;
import com.obtenex.suspension_trainer.R;

/**
 * Activity that can sell the subscription. A purchase needs a user: one is created when
 * none is saved, and a purchase asked before it exists waits for it.
 */
public abstract class BasePurchaseActivity extends ObtenexActivity {

    public interface PurchasePresenter {
        boolean hasUser();

        void createAnonymousUser();
    }

    /**
     * Set when a purchase is asked before a user exists. Only the user-creation callbacks below
     * clear it, and they then retry the purchase or show an error.
     */
    protected boolean mPendingShowDialog;

    @Nullable
    private PurchasePresenter mPurchasePresenter;

    public void setPurchasePresenter(PurchasePresenter presenter) {
        mPurchasePresenter = presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs initializeUi, so a presenter set there is already in place here.
        // Without a presenter, no user is created and purchase() goes straight to the store.
        if (mPurchasePresenter != null && !mPurchasePresenter.hasUser()) {
            mPurchasePresenter.createAnonymousUser();
        }
    }

    /**
     * Starts the purchase of the subscription with the app store
     */
    public void purchase() {
        // With no user yet, the purchase is parked. onAnonymousUserCreated calls this again.
        if (mPurchasePresenter != null && !mPurchasePresenter.hasUser()) {
            mPendingShowDialog = true;
            return;
        }
        PlayBilling.purchase(isSubscribed -> {
            if (!isSubscribed) {
                Toast.makeText(this, R.string.purchase_not_subscribed, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void onAnonymousUserCreated() {
        // Only acts on a parked purchase, so creating a user at start-up opens no store dialog.
        if (mPendingShowDialog) {
            mPendingShowDialog = false;
            purchase();
        }
    }

    public void onAnonymousUserFailed() {
        if (mPendingShowDialog) {
            mPendingShowDialog = false;
            Toast.makeText(this, R.string.error_network, Toast.LENGTH_SHORT).show();
        }
    }
}
