/*
 * Helpers for animating views. Expand and collapse use custom Animations that rewrite the view's
 * layout height on every frame. The crossfade and fade helpers drive alpha through the view's
 * property animator. AnimationSequenceBuilder keeps parallel per-step lists and plays the steps
 * one after another, posting each next step on a Handler after its delay once the previous one
 * ends.
 */
package com.obtenex.suspension_trainer.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.obtenex.suspension_trainer.ui.screens.exercise.fragment.FadeListener;

import java.util.ArrayList;

public class AnimationUtils {

    public static void expand(final View v) {
        // Measures with the parent's exact width and an unbounded height to find the height the
        // content needs.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height becomes WRAP_CONTENT, so the view can still resize
                // with its content afterwards.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework that the animation changes layout bounds.
                return true;
            }
        };

        // About one millisecond per dp; for example 300 px at density 2 lasts 150 ms. collapse
        // uses the same rule.
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // Uses the last measured height, so the view must already have been laid out.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame hides the view instead of setting height 0; expand sets the
                // height back to 1 before showing it again.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Example: 200 px at interpolated time 0.25 gives 200 - 50 = 150 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Sets up the start state for crossfadeOut, so call it first: both views visible, incoming
     * view transparent, outgoing view opaque.
     */
    public static void crossfadeIn(View fadeInView, View fadeOutView) {
        fadeOutView.setVisibility(View.VISIBLE);
        fadeOutView.setAlpha(1.0f);
        fadeInView.setAlpha(0.0f);
        fadeInView.setVisibility(View.VISIBLE);
    }

    public static void crossfadeOut(final View fadeInView, final View fadeOutView, int duration,
                                    final FadeListener listener) {
        // Called once at the start and once in onAnimationEnd, so the listener's fading state
        // flips twice per crossfade.
        listener.toggleIsFading();
        // Passing null clears any listener left on this view's animator by an earlier animation.
        fadeInView.animate().alpha(1f).setDuration(duration).setListener(null);
        fadeOutView.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOutView.setVisibility(View.GONE);
                listener.toggleIsFading();
            }
        });
    }

    public static void fadeIn(View view, long duration) {
        fadeIn(view, duration, null);
    }

    public static void fadeIn(View view, long duration, @Nullable AnimatorListenerAdapter listener) {
        // Alpha is reset to 0 so the fade always starts from transparent, even if the view was
        // already showing.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).setListener(listener);
    }

    public static void fadeOut(View view, long duration, @Nullable AnimatorListenerAdapter listener) {
        // Unlike fadeIn, visibility is left alone, so the view stays VISIBLE at alpha 0 unless the
        // listener changes it.
        view.setAlpha(1f);
        view.animate().alpha(0f).setDuration(duration).setListener(listener);
    }

    public static class AnimationSequenceBuilder {

        /**
         * The four lists are parallel, so index i in each describes step i.
         */
        ArrayList<View> views = new ArrayList<>();
        ArrayList<Animation> animations = new ArrayList<>();
        /**
         * Wait before each step, counted from the end of the previous step; step 0 waits from
         * startAnimations.
         */
        ArrayList<Long> delays = new ArrayList<>();
        /**
         * The visibility each step leaves its view in when it ends.
         */
        ArrayList<Boolean> visibilities = new ArrayList<>();
        OnSequenceFinishedListener listener;

        public interface OnSequenceFinishedListener {
            void onSequenceFinished();
        }

        public AnimationSequenceBuilder addAnimation(View view, Animation animation, int duration,
                                                     long delay, boolean visible) {
            views.add(view);
            // The duration is set on the caller's Animation object itself.
            animation.setDuration(duration);
            animations.add(animation);
            delays.add(delay);
            visibilities.add(visible);
            return this;
        }

        public AnimationSequenceBuilder addFadeAnimation(View view, boolean isFadeIn, int duration,
                                                         long delay){
            // A fade-in goes from 0 to 1 and leaves the view visible; a fade-out goes from 1 to 0
            // and leaves it invisible.
            return addAnimation(view, new AlphaAnimation(isFadeIn ? 0.0f : 1.0f,
                    isFadeIn ? 1.0f : 0.0f), duration, delay, isFadeIn);
        }

        final void startAnimation(final int which) {
            Animation animation = animations.get(which);
            animation.setAnimationListener(getListener(which));
            // The view is made visible first so that a fade-in can be seen.
            views.get(which).setVisibility(View.VISIBLE);
            views.get(which).startAnimation(animation);
        }

        public AnimationSequenceBuilder setOnSequenceFinishedListener(OnSequenceFinishedListener listener) {
            this.listener = listener;
            return this;
        }

        private Animation.AnimationListener getListener(final int which) {
            return new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // An Animation does not change the view's own properties, so the end alpha and
                    // visibility are written here explicitly.
                    views.get(which).setAlpha(visibilities.get(which) ? 1.0f : 0.f);
                    views.get(which).setVisibility(visibilities.get(which)
                            ? View.VISIBLE : View.INVISIBLE);
                    // Example: with three steps, the end of step 0 schedules step 1 after
                    // delays[1], and the end of step 2 calls the finish listener.
                    if (which != animations.size() - 1) {
                        final int next = which + 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startAnimation(next);
                            }
                        }, delays.get(next));
                    } else if (listener != null) listener.onSequenceFinished();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            };
        }

        public void startAnimations() {
            // Needs at least one added step, because delays.get(0) is read here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimation(0);
                }
            }, delays.get(0));
        }
    }
}
