/*
 * A SwitchCompat with a disable call that turns off both enabled and clickable, so it neither
 * responds to taps nor toggles.
 */
package com.obtenex.suspension_trainer.ui.screens.settings.fragment;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * An on/off switch that can be disabled
 */
public class TwoStateSwitch extends SwitchCompat {

    public TwoStateSwitch(Context context) {
        super(context);
    }

    public TwoStateSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disable() {
        setEnabled(false);
        setClickable(false);
    }
}
