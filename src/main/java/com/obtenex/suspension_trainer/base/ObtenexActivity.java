package com.obtenex.suspension_trainer.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base activity: subclasses set their content view before calling super.onCreate,
 * which binds the views and initializes the UI.
 */
public abstract class ObtenexActivity extends AppCompatActivity {

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds after super.onCreate, and the subclass has set its content view before that, so
        // the views exist here. initializeUi may then use them.
        mUnbinder = ButterKnife.bind(this);
        initializeUi();
    }

    protected abstract void initializeUi();

    @Override
    protected void onDestroy() {
        // Null when the activity is destroyed before onCreate reached the binding.
        if (mUnbinder != null) mUnbinder.unbind();
        super.onDestroy();
    }
}
