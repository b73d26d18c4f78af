package com.obtenex.suspension_trainer.ui.components;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A selectable settings choice; its background shows the selection
 */
public class SettingsButtonView extends AppCompatTextView {

    public SettingsButtonView(Context context) {
        super(context);
    }

    public SettingsButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
