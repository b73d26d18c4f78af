/*
 * RecyclerView adapter for the exercise details list. It keeps its own copy of the entries and
 * binds each exercise's name, GIF and directive text. Every interaction goes to a DetailsCallback:
 * expanding or collapsing the info drawer, filling the info pager, and playing the video or
 * reporting that there is no subscription. The subscription state is fixed when the adapter is
 * created.
 */
package com.obtenex.suspension_trainer.ui.screens.details;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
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
import com.obtenex.suspension_trainer.data.model.ExerciseGroupExercise;
import com.obtenex.suspension_trainer.utils.ImageUtils;
import com.obtenex.suspension_trainer.utils.StringUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Exercise details: name, animation, directive, an info drawer and the video
 */
public class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.DetailsViewHolder> {

    /**
     * Owned list: setExercises copies the caller's entries, so later changes to the caller's list
     * show only after setExercises runs again.
     */
    private final List<ExerciseGroupExercise> mExercises = new ArrayList<>();
    private final boolean mIsSubscribed;
    /**
     * Must be set before the first bind, because onBindViewHolder calls it on every bind.
     */
    private DetailsCallback mCallback;

    public DetailsAdapter(boolean isSubscribed) {
        mIsSubscribed = isSubscribed;
    }

    public void setExercises(List<ExerciseGroupExercise> exercises) {
        mExercises.clear();
        mExercises.addAll(exercises);
        notifyDataSetChanged();
    }

    public void setCallback(DetailsCallback callback) {
        mCallback = callback;
    }

    @NonNull
    @Override
    public DetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DetailsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_exercise_details, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DetailsViewHolder holder, int position) {
        ExerciseGroupExercise groupExercise = mExercises.get(position);
        // Each entry needs its Exercise attached through setExercise before binding, since its
        // name and urls are read here.
        Exercise exercise = groupExercise.getExercise();
        holder.mName.setText(exercise.getName());
        holder.mImage.setController(ImageUtils.getGifController(exercise.getImageUrl()));
        holder.mDirective.setText(StringUtils.getDirectiveText(holder.itemView.getResources(), groupExercise));
        // Listeners are set again on each bind so a recycled holder acts on its new entry; the
        // drawer's current visibility decides between collapse and expand.
        holder.mExpand.setOnClickListener(v -> {
            if (holder.mDrawer.getVisibility() == View.VISIBLE) {
                // getAdapterPosition gives the position at click time, which can differ from the
                // position captured at bind time.
                mCallback.onCollapse(holder.mDrawer, holder.getAdapterPosition());
            } else {
                mCallback.onExpand(holder.mDrawer, holder.getAdapterPosition(), holder.mInfoPager, holder.mIndicator);
            }
        });
        holder.mVideo.setOnClickListener(v -> {
            // Subscribers get both the YouTube url and the direct video url; for anyone else the
            // tap only triggers onNotSubscribed.
            if (mIsSubscribed) mCallback.onPlayVideo(exercise.getYoutubeUrl(), exercise.getVideoUrl());
            else mCallback.onNotSubscribed();
        });
        // Runs on every bind so the callback can refill the recycled pager and indicator for this
        // position.
        mCallback.onUpdateAdapter(position, holder.mInfoPager, holder.mIndicator);
    }

    @Override
    public int getItemCount() {
        return mExercises.size();
    }

    static class DetailsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.details_name)
        TextView mName;
        @BindView(R.id.details_image)
        SimpleDraweeView mImage;
        @BindView(R.id.details_directive)
        TextView mDirective;
        @BindView(R.id.details_expand)
        View mExpand;
        @BindView(R.id.details_drawer)
        View mDrawer;
        @BindView(R.id.details_info_pager)
        ViewPager mInfoPager;
        @BindView(R.id.details_info_indicator)
        CirclePageIndicator mIndicator;
        @BindView(R.id.details_video)
        View mVideo;

        DetailsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
