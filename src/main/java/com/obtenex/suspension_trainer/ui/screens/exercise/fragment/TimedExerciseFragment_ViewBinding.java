package com.obtenex.suspension_trainer.ui.screens.exercise.fragment;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtenex.suspension_trainer.R;

public class TimedExerciseFragment_ViewBinding extends BaseExerciseFragment_ViewBinding {
    private TimedExerciseFragment target;

    private View view2131296401;

    @UiThread
    public TimedExerciseFragment_ViewBinding(final TimedExerciseFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.exercise_timed_progress, "field 'mProgressBar'", ProgressBar.class);
        target.mSecondsText = Utils.findOptionalViewAsType(source, R.id.exercise_seconds, "field 'mSecondsText'", TextView.class);
        target.mTimeFull = Utils.findOptionalViewAsType(source, R.id.exercise_time_full, "field 'mTimeFull'", TextView.class);
        target.mTimeSecondsOnly = Utils.findOptionalViewAsType(source, R.id.exercise_time_remaining, "field 'mTimeSecondsOnly'", TextView.class);
        target.mTimeFullLandscape = Utils.findOptionalViewAsType(source, R.id.exercise_time_full_landscape, "field 'mTimeFullLandscape'", TextView.class);
        View view = source.findViewById(R.id.exercise_timed_landscape_pause);
        target.mPauseLandscape = Utils.castView(view, R.id.exercise_timed_landscape_pause, "field 'mPauseLandscape'", TextView.class);
        if (view != null) {
            view2131296401 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.pauseLandscapeTimer();
                }
            });
        }

        Context context = source.getContext();
        target.mActionBlue = ContextCompat.getColor(context, R.color.action_main);
        target.mPauseGray = ContextCompat.getColor(context, R.color.exercise_text_paused);
    }

    @Override
    public void unbind() {
        TimedExerciseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
        target.mSecondsText = null;
        target.mTimeFull = null;
        target.mTimeSecondsOnly = null;
        target.mTimeFullLandscape = null;
        target.mPauseLandscape = null;

        if (view2131296401 != null) {
            view2131296401.setOnClickListener(null);
            view2131296401 = null;
        }

        super.unbind();
    }
}
