/*
 * AppCompat button that can be widened.
 */
package com.obtenex.suspension_trainer.ui.components;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.obtenex.suspension_trainer.R;

/**
 * The app's main action button
 */
public class MainButtonView extends AppCompatButton {

    public MainButtonView(Context context) {
        super(context);
    }

    public MainButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void widenButton() {
        // Replaces only the left and right padding with the button_wide_padding dimension; top and
        // bottom keep their current values.
        int padding = getResources().getDimensionPixelSize(R.dimen.button_wide_padding);
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }
}
