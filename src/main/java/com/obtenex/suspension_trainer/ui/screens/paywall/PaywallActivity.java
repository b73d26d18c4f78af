/*
 * Shows the same paywall layout as the popup fragment, but as an activity of its own. Upgrade runs
 * this activity's purchase flow, and close finishes it.
 */
package com.obtenex.suspension_trainer.ui.screens.paywall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.OnClick;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.base.BasePurchaseActivity;

/**
 * The upgrade pitch as a screen of its own
 */
public class PaywallActivity extends BasePurchaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, PaywallActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, as in the other activities here, so the content
        // exists when the base onCreate runs.
        setContentView(R.layout.fragment_paywall);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializeUi() {
    }

    @OnClick(R.id.paywall_upgrade)
    void upgrade() {
        purchase();
    }

    @OnClick(R.id.paywall_close)
    void close() {
        finish();
    }
}
