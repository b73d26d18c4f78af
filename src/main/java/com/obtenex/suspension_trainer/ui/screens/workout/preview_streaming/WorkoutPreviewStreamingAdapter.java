/*
 * Shows a workout's exercises as rows with a name, an animated image, a selection overlay, a lock
 * badge and a completion check. Row clicks report the chosen position and exercise through
 * WorkoutPreviewItemSelector. Check taps and the displayed completion state go through
 * ExerciseCompletionSelector. The first bind of row 0 clicks that row programmatically, so the
 * host receives a selection as soon as the list appears. setSubscribed hides or shows the lock
 * badge on every row.
 */
package com.obtenex.suspension_trainer.ui.screens.workout.preview_streaming;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.data.model.ExerciseGroupExercise;
import com.obtenex.suspension_trainer.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkoutPreviewStreamingAdapter extends RecyclerView.Adapter<WorkoutPreviewStreamingAdapter.WorkoutPreviewViewHolder> {
    /**
     * Filled with addAll, so later changes to the caller's list do not change the rows shown.
     */
    private List<ExerciseGroupExercise> mExercises = new ArrayList<>();
    /**
     * Position of the highlighted row; it starts at 0, so the first row is highlighted before any
     * click.
     */
    private Integer mSelected = 0;
    private boolean mIsSubscribed;
    private WorkoutPreviewItemSelector mSelector;
    private ExerciseCompletionSelector mCompletionSelector;
    /**
     * True until the first click has been handled; it lets the automatic first-row click skip
     * notifyDataSetChanged, because that click runs while RecyclerView is still binding.
     */
    private boolean mIsInit;
    /**
     * Initializes an Adapter for the Recycler View.
     * @param exercises List of exercises.
     */
    WorkoutPreviewStreamingAdapter(List<ExerciseGroupExercise> exercises, WorkoutPreviewItemSelector selector, ExerciseCompletionSelector completionSelector) {
        mExercises.addAll(exercises);
        mSelector = selector;
        mCompletionSelector = completionSelector;
        mIsInit = true;
    }
    /**
     * Inflates the view of an exercise item.
     */
    @NonNull
    @Override
    public WorkoutPreviewStreamingAdapter.WorkoutPreviewViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_workout_preview, parent, false);
        return new WorkoutPreviewViewHolder(itemView);
    }

    /**
     * fills views with model data.
     * @param holder ViewHolder containing exercise views.
     * @param position Position of the exercise.
     */
    @Override
    public void onBindViewHolder(@NonNull final WorkoutPreviewViewHolder holder, int position) {
        final ExerciseGroupExercise exercise = mExercises.get(position);
        holder.mName.setText(exercise.getExercise().getName());
        holder.mImage.setController(ImageUtils.getGifController(exercise.getExercise().getImageUrl()));

        // The listener captures this row's exercise but reads the position from the holder when
        // clicked, because the row may have moved since it was bound.
        holder.itemView.setOnClickListener(view -> {
            mSelected = holder.getAdapterPosition();
            mSelector.onItemSelected(mSelected, exercise);
            if (mIsInit) {
                mIsInit = false;
            } else {
                // Rebinds every row so the overlay moves from the old selected row to the new one.
                notifyDataSetChanged();
            }
        });

        if (mSelected != null && position == mSelected) {
            holder.mOverlay.setSelected(true);
        } else {
            holder.mOverlay.setSelected(false);
        }

        if (mIsSubscribed) {
            holder.mLock.setVisibility(View.GONE);
        } else {
            holder.mLock.setVisibility(View.VISIBLE);
        }

        // The completion state is read again on every bind, so recycled views show the state of
        // the exercise now in the row and not that of the previous one.
        holder.mCheck.setSelected(mCompletionSelector.isExerciseCompleted(holder.getAdapterPosition(), exercise.getExerciseId()));
        holder.mCheck.setOnClickListener(view -> {
            // Flips the check first and then reports the new value, so the host stores the state
            // the user now sees.
            holder.mCheck.setSelected(!holder.mCheck.isSelected());
            mCompletionSelector.onCheckSelected(holder.getAdapterPosition(), exercise.getExerciseId(), holder.mCheck.isSelected());
        });

        // Happens once: the click handler clears mIsInit, so later binds of row 0 do not select it
        // again.
        if (position == 0 && mIsInit) {
            holder.itemView.performClick();
        }
    }

    void setSubscribed(boolean isSubscribed) {
        mIsSubscribed = isSubscribed;
        // A full rebind is needed because every row's lock badge depends on this flag.
        notifyDataSetChanged();
    }

    /**
     * Gets item count.
     * @return Count of the items.
     */
    @Override
    public int getItemCount() {
        return mExercises.size();
    }

    /**
     * ViewHolder for an exercise item.
     */
    class WorkoutPreviewViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.preview_exercise_name) TextView mName;
        @BindView(R.id.preview_exercise_image) SimpleDraweeView mImage;
        @BindView(R.id.preview_exercise_overlay) View mOverlay;
        @BindView(R.id.preview_lock) RelativeLayout mLock;
        @BindView(R.id.preview_check) ImageView mCheck;

        /**
         * Binds the item views with butterknife.
         * @param itemView View of the ViewHolder.
         */
        WorkoutPreviewViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    interface WorkoutPreviewItemSelector {
        void onItemSelected(int position, ExerciseGroupExercise exercise);
    }

    /**
     * Completion is keyed by both position and exercise id, so the same exercise appearing twice
     * in a workout can have separate states.
     */
    interface ExerciseCompletionSelector {
        void onCheckSelected(int position, int exerciseId, boolean selected);
        boolean isExerciseCompleted(int position, int exerciseId);
    }
}
