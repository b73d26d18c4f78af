/*
 * Expands a subset of exercises into one fragment per set and steps through those fragments in a
 * single container, tracking the current one by the index mPositionInTotal. The constructor builds
 * the fragment list. startFlow then shows the fragment at the starting index with a
 * first-transition screen. After that, each fragment calls back through the ExerciseNavListener
 * methods to move forward or back, request a rest, refresh the title or end the workout. Moves
 * change the index before the fragment is swapped, and rest, title and finish events are passed on
 * to the ExerciseUpdateListener.
 */
package com.obtenex.suspension_trainer.ui.screens.exercise.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.data.model.ExerciseGroupExercise;
import com.obtenex.suspension_trainer.ui.screens.exercise.ExerciseUpdateListener;
import com.obtenex.suspension_trainer.ui.screens.exercise.TransitionScreenType;

import java.util.ArrayList;
import java.util.List;

public class ExerciseNavigationController implements ExerciseNavListener {
    private BaseExerciseFragment mCurrentFragment;
    private ArrayList<BaseExerciseFragment> mFragments;
    private FragmentManager mFragmentManager;
    private int mPositionInTotal;
    private boolean mHasExercises;
    private boolean mIsLoading;
    private ExerciseUpdateListener mListener;

    public ExerciseNavigationController(FragmentManager fragmentManager, List<ExerciseGroupExercise> exerciseSubset, ExerciseUpdateListener listener, int positionInTotal) {
        mFragments = new ArrayList<>();
        mListener = listener;
        mFragmentManager = fragmentManager;
        if (!exerciseSubset.isEmpty()) {

            mHasExercises = true;

            // An exercise with N sets becomes N fragments in order, all sharing exercise index i.
            // For example, 3 sets give set numbers 1, 2 and 3. A set count of 0 or 1 gives a
            // single fragment numbered 1 of 1.
            for (int i = 0; i < exerciseSubset.size(); i++) {
                ExerciseGroupExercise exercise = exerciseSubset.get(i);
                int setTotal = exercise.getNumSets();
                if (setTotal > 1) {
                    for (int setNumber = 1; setNumber <= setTotal; setNumber++) {
                        addExerciseFragment(exercise.getTransitionType(), i, setNumber, setTotal);
                    }
                } else {
                    addExerciseFragment(exercise.getTransitionType(), i, 1, 1);
                }
            }
        } else {
            mHasExercises = false;
        }
        mIsLoading = false;
        mPositionInTotal = positionInTotal;
    }

    /**
     * Only the TIMER transition type gets a timed fragment, and every other type gets a tap
     * fragment. Registering this controller as the listener lets fragment callbacks drive the
     * index kept here.
     */
    private void addExerciseFragment(ExerciseGroupExercise.TransitionType type, int position, int setNumber, int setTotal) {
        BaseExerciseFragment toAdd;
        if (type == ExerciseGroupExercise.TransitionType.TIMER) {
            toAdd = TimedExerciseFragment.newInstance(position, setNumber, setTotal);
        } else {
            toAdd = TapExerciseFragment.newInstance(position, setNumber, setTotal);
        }
        toAdd.setExerciseNavListener(this);
        mFragments.add(toAdd);
    }

    private void showExercise(final int position) {
        showExercise(position, false);
    }

    private void showExercise(final int position, final boolean fromSkip) {
        mCurrentFragment = mFragments.get(position);
        if (mCurrentFragment != null) {
            mCurrentFragment.setFromSkip(fromSkip);
            // With 5 fragments, only position 4 or higher is marked as last.
            boolean isLast = position >= mFragments.size() - 1;
            mCurrentFragment.setIsLast(isLast);
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.exercise_view, mCurrentFragment);
        // commitAllowingStateLoss lets the swap happen even after the activity state has been
        // saved, but the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public void startFlow() {
        if (mFragments.size() > 0) {
            // Starts from the index given to the constructor, so the flow can begin partway
            // through the list. That index must be below the list size.
            showExercise(mPositionInTotal);
            mCurrentFragment.setShowTransition(TransitionScreenType.FIRST);
            mCurrentFragment.startTransition();
        } else {
            mListener.onMissingExercises();
        }
    }

    public void onAudioComplete() {
        // Reads the fragment at the current index rather than mCurrentFragment, and the two match
        // after any showExercise call.
        BaseExerciseFragment current = mFragments.get(mPositionInTotal);
        current.onDirectiveAudioComplete();
    }

    public void setTransition() {
        // LAST is chosen only when the index points at the final fragment, otherwise NEXT.
        TransitionScreenType transitionScreenType = (mPositionInTotal == mFragments.size() - 1) ? TransitionScreenType.LAST : TransitionScreenType.NEXT;
        mCurrentFragment.setShowTransition(transitionScreenType);
    }

    public void showTransition() {
        mCurrentFragment.startTransition();
    }

    @Override
    public void showPrevious() {
        // The index is not bounds-checked, so callers must not step back from index 0.
        mPositionInTotal--;
        showExercise(mPositionInTotal, true);
    }

    @Override
    public void showNext(boolean rest, boolean setShowTransition) {
        mPositionInTotal++;
        // fromSkip is true only when neither a rest nor a transition was asked for.
        final boolean fromSkip = !rest && !setShowTransition;
        if (rest) {
            // Passes exercise indexes, not fragment indexes. For example, moving from the last set
            // of exercise 0 to the first set of exercise 1 reports 0 and 1.
            mListener.showRest(mFragments.get(mPositionInTotal - 1).getPosition(), mFragments.get(mPositionInTotal).getPosition());
        }
        showExercise(mPositionInTotal, fromSkip);
        if (setShowTransition) {
            setTransition();
            // When a rest was requested, the transition is only set here and is started later
            // through showTransition.
            if (!rest) showTransition();
        }
    }

    @Override
    public void finishWorkout() {
        mListener.onFinishWorkout();
    }

    @Override
    public void updateTitle() {
        // Reports a 1-based position, so index 2 out of 6 fragments is shown as 3 of 6.
        mListener.updateTitle(mPositionInTotal + 1, mFragments.size());
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public boolean hasExercises() {
        return mHasExercises;
    }
}
