package com.obtenex.suspension_trainer.ui.screens.settings.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The music that is playing; settings show nothing of it yet, so its listener has no calls
 */
public class NowPlayingView extends LinearLayout {

    public interface NowPlayingViewListener {
    }

    public NowPlayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
