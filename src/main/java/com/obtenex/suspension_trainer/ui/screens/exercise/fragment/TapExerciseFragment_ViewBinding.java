package com.obtenex.suspension_trainer.ui.screens.exercise.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtenex.suspension_trainer.R;

public class TapExerciseFragment_ViewBinding extends BaseExerciseFragment_ViewBinding {
  private TapExerciseFragment target;

  private View view2131296393;

  private View view2131296394;

  @UiThread
  public TapExerciseFragment_ViewBinding(final TapExerciseFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.exercise_tap_done_button, "field 'mDoneButton' and method 'tapDone'");
    target.mDoneButton = Utils.castView(view, R.id.exercise_tap_done_button, "field 'mDoneButton'", TextView.class);
    view2131296393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tapDone();
      }
    });
    view = source.findViewById(R.id.exercise_tap_finish_button);
    target.mFinishButton = Utils.castView(view, R.id.exercise_tap_finish_button, "field 'mFinishButton'", TextView.class);
    if (view != null) {
      view2131296394 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.tapFinish();
        }
      });
    }
    target.mNumRepsText = Utils.findOptionalViewAsType(source, R.id.exercise_tap_number_reps, "field 'mNumRepsText'", TextView.class);
    target.mRepsText = Utils.findOptionalViewAsType(source, R.id.exercise_tap_reps, "field 'mRepsText'", TextView.class);
  }

  @Override
  public void unbind() {
    TapExerciseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDoneButton = null;
    target.mFinishButton = null;
    target.mNumRepsText = null;
    target.mRepsText = null;

    view2131296393.setOnClickListener(null);
    view2131296393 = null;
    if (view2131296394 != null) {
      view2131296394.setOnClickListener(null);
      view2131296394 = null;
    }

    super.unbind();
  }
}
