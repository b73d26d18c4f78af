package com.obtenex.suspension_trainer.ui.screens.exercise.fragment;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obtenex.suspension_trainer.R;

public class BaseExerciseFragment_ViewBinding implements Unbinder {
  private BaseExerciseFragment target;

  private View view2131296379;

  private View view2131296387;

  private View view2131296615;

  private View view2131296385;

  private View view2131296782;

  private View view2131296386;

  private View view2131296378;

  private View view2131296390;

  @UiThread
  public BaseExerciseFragment_ViewBinding(final BaseExerciseFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findOptionalViewAsType(source, R.id.exercise_list_single, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.exercise_left_arrow, "field 'mLeftArrow' and method 'goToPrevious'");
    target.mLeftArrow = Utils.castView(view, R.id.exercise_left_arrow, "field 'mLeftArrow'", ImageView.class);
    view2131296379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToPrevious();
      }
    });
    view = Utils.findRequiredView(source, R.id.exercise_right_arrow, "field 'mRightArrow' and method 'goToNext'");
    target.mRightArrow = Utils.castView(view, R.id.exercise_right_arrow, "field 'mRightArrow'", ImageView.class);
    view2131296387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToNext();
      }
    });
    target.mExerciseSetText = Utils.findRequiredViewAsType(source, R.id.exercise_set, "field 'mExerciseSetText'", TextView.class);
    target.mTransitionText = Utils.findOptionalViewAsType(source, R.id.exercise_transition_text, "field 'mTransitionText'", TextView.class);
    view = source.findViewById(R.id.preview_animation);
    target.mAnimation = Utils.castView(view, R.id.preview_animation, "field 'mAnimation'", SimpleDraweeView.class);
    if (view != null) {
      view2131296615 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showOptions();
        }
      });
    }
    target.mOverlayNormal = Utils.findOptionalViewAsType(source, R.id.exercise_overlay_normal, "field 'mOverlayNormal'", RelativeLayout.class);
    target.mOverlayOptions = Utils.findOptionalViewAsType(source, R.id.exercise_overlay_options, "field 'mOverlayOptions'", RelativeLayout.class);
    target.mName = Utils.findOptionalViewAsType(source, R.id.exercise_name, "field 'mName'", TextView.class);
    target.mDirective = Utils.findOptionalViewAsType(source, R.id.exercise_directive, "field 'mDirective'", TextView.class);
    target.mCountdownTimerDisplay = Utils.findRequiredViewAsType(source, R.id.exercise_countdown_timer, "field 'mCountdownTimerDisplay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.exercise_pause_button, "field 'mPauseButton'");
    target.mPauseButton = Utils.castView(view, R.id.exercise_pause_button, "field 'mPauseButton'", ImageView.class);
    view2131296385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pauseTimer();
      }
    });
    view = source.findViewById(R.id.video_button);
    if (view != null) {
      view2131296782 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.playVideo();
        }
      });
    }
    view = source.findViewById(R.id.exercise_quit_button);
    if (view != null) {
      view2131296386 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.quit();
        }
      });
    }
    view = source.findViewById(R.id.exercise_info_button);
    if (view != null) {
      view2131296378 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showInfo();
        }
      });
    }
    view = source.findViewById(R.id.exercise_settings_button);
    if (view != null) {
      view2131296390 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showSettingsFromLandscape();
        }
      });
    }

    Context context = source.getContext();
    target.mTransparent = ContextCompat.getColor(context, android.R.color.transparent);
    target.mTextBlack = ContextCompat.getColor(context, R.color.text_primary);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseExerciseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLeftArrow = null;
    target.mRightArrow = null;
    target.mExerciseSetText = null;
    target.mTransitionText = null;
    target.mAnimation = null;
    target.mOverlayNormal = null;
    target.mOverlayOptions = null;
    target.mName = null;
    target.mDirective = null;
    target.mCountdownTimerDisplay = null;
    target.mPauseButton = null;

    view2131296379.setOnClickListener(null);
    view2131296379 = null;
    view2131296387.setOnClickListener(null);
    view2131296387 = null;
    if (view2131296615 != null) {
      view2131296615.setOnClickListener(null);
      view2131296615 = null;
    }
    view2131296385.setOnClickListener(null);
    view2131296385 = null;
    if (view2131296782 != null) {
      view2131296782.setOnClickListener(null);
      view2131296782 = null;
    }
    if (view2131296386 != null) {
      view2131296386.setOnClickListener(null);
      view2131296386 = null;
    }
    if (view2131296378 != null) {
      view2131296378.setOnClickListener(null);
      view2131296378 = null;
    }
    if (view2131296390 != null) {
      view2131296390.setOnClickListener(null);
      view2131296390 = null;
    }
  }
}
