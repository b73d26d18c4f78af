/*
 * Shows library exercises as rows with a name and an animated image, and reports a tapped row's
 * HLS URL to the listener. The adapter keeps its own list: the constructor fills it by copying,
 * and updateExercises replaces it wholesale and then redraws every row.
 */
package com.obtenex.suspension_trainer.ui.screens.library.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.data.model.Exercise;
import com.obtenex.suspension_trainer.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class LibraryExerciseAdapter extends RecyclerView.Adapter<LibraryExerciseAdapter.ExerciseViewHolder> {

    public interface LibraryExerciseClickListener {
        void onClick(String url);
    }

    /**
     * Owned by the adapter, so later changes to the list passed in do not reach it.
     */
    private final List<Exercise> mExercises = new ArrayList<>();
    private final LibraryExerciseClickListener mListener;

    LibraryExerciseAdapter(List<Exercise> exercises, LibraryExerciseClickListener listener) {
        mExercises.addAll(exercises);
        mListener = listener;
    }

    /**
     * Clears and refills in place; notifyDataSetChanged then rebinds every visible row, since no
     * per-item change is computed.
     */
    void updateExercises(List<Exercise> exercises) {
        mExercises.clear();
        mExercises.addAll(exercises);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ExerciseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExerciseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_library_exercise, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExerciseViewHolder holder, int position) {
        Exercise exercise = mExercises.get(position);
        holder.mName.setText(exercise.getName());
        holder.mImage.setController(ImageUtils.getGifController(exercise.getImageUrl()));
        // The click captures this bind's exercise, so a recycled holder always reports the
        // exercise it currently shows.
        holder.itemView.setOnClickListener(v -> mListener.onClick(exercise.getHlsUrl()));
    }

    @Override
    public int getItemCount() {
        return mExercises.size();
    }

    static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.library_exercise_name)
        TextView mName;
        @BindView(R.id.library_exercise_image)
        SimpleDraweeView mImage;

        ExerciseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
