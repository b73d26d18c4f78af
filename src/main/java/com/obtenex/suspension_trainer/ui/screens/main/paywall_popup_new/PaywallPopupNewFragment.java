/*
 * Shows the paywall layout as a fragment. The upgrade button hands off to the hosting activity's
 * purchase flow, and the close button removes the fragment itself. It keeps no state; ButterKnife
 * binds the click handlers when the view is created.
 */
package com.obtenex.suspension_trainer.ui.screens.main.paywall_popup_new;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.base.BasePurchaseActivity;
import com.obtenex.suspension_trainer.base.ObtenexFragment;

/**
 * The upgrade pitch, as a popup over the main screen and as its upgrade tab
 */
public class PaywallPopupNewFragment extends ObtenexFragment {

    public static PaywallPopupNewFragment newInstance() {
        return new PaywallPopupNewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paywall, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        return view;
    }

    @Override
    protected void initializeUi(View view) {
    }

    /**
     * The cast assumes the host is a BasePurchaseActivity; any other host throws
     * ClassCastException here.
     */
    @OnClick(R.id.paywall_upgrade)
    void upgrade() {
        ((BasePurchaseActivity) getActivity()).purchase();
    }

    @OnClick(R.id.paywall_close)
    void close() {
        // Allowing state loss lets the close still go through when the host's state has already
        // been saved.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
