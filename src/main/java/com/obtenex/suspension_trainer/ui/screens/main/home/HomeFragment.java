/*
 * Shows the chosen program's title and image above a pager with one page per week. Each page lists
 * its workouts with a done mark, a download state and a download button. showProgram sets the week
 * count and redraws the pager, and because the adapter reports every page as changed, any
 * notifyDataSetChanged rebuilds all pages from fresh presenter data. Tapping a workout opens it
 * for a result, and tapping download starts DownloadService with the program, week and workout
 * numbers.
 */
package com.obtenex.suspension_trainer.ui.screens.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.base.ObtenexFragment;
import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.data.model.WorkoutInWeek;
import com.obtenex.suspension_trainer.ui.screens.main.MainScreenActivity;
import com.obtenex.suspension_trainer.ui.screens.workout.WorkoutActivity;
import com.obtenex.suspension_trainer.ui.service.DownloadService;

import java.util.List;

import javax.inject.Inject;

/**
 * The chosen program: its title and image, and its weeks with their workouts
 */
public class HomeFragment extends ObtenexFragment implements HomeContract.View {

    @Inject
    HomePresenter mPresenter;

    @BindView(R.id.home_title)
    TextView mTitle;
    @BindView(R.id.home_image)
    SimpleDraweeView mImage;
    @BindView(R.id.home_week_pager)
    ViewPager mWeekPager;

    /**
     * Zero until showProgram runs, so the pager shows no pages before the program loads.
     */
    private int mWeekCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ((MainScreenActivity) getActivity()).getMainScreenComponent().inject(this);
        setUnbinder(ButterKnife.bind(this, view));
        mPresenter.attachView(this);
        return view;
    }

    @Override
    protected void initializeUi(View view) {
        // The adapter must exist before loadProgram, because showProgram calls
        // notifyDataSetChanged on it.
        mWeekPager.setAdapter(new WeekAdapter());
        mWeekPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page change is stored through the presenter.
                mPresenter.setCurrentWeek(position);
            }
        });
        mPresenter.loadProgram();
    }

    @Override
    public void showProgram(String title, String imageUrl, int weekCount, int currentWeek) {
        mTitle.setText(title);
        mImage.setImageURI(imageUrl);
        mWeekCount = weekCount;
        // The count is stored before notifying so that getCount reports it; the jump to the
        // current week happens at once, without a scrolling animation.
        mWeekPager.getAdapter().notifyDataSetChanged();
        mWeekPager.setCurrentItem(currentWeek, false);
    }

    /**
     * Re-reads the workouts' states
     */
    public void updatePager() {
        // mWeekPager is null when no view is bound, so calls from the activity then do nothing.
        if (mWeekPager != null) mWeekPager.getAdapter().notifyDataSetChanged();
    }

    public void onProgramUpdated() {
        // Reloads only when the view exists; showProgram then rebuilds every page.
        if (mWeekPager != null) mPresenter.loadProgram();
    }

    @OnClick(R.id.home_leave_program)
    void leaveProgram() {
        ((MainScreenActivity) getActivity()).leaveProgram();
    }

    private void openWorkout(int week, int position) {
        // Started through the activity, so the result arrives in the activity's onActivityResult,
        // not in this fragment.
        getActivity().startActivityForResult(WorkoutActivity.newIntent(getContext(), week, position), 23552);
    }

    private void download(int week, int position, TextView state) {
        getActivity().startService(new Intent(getContext(), DownloadService.class)
                .putExtra("download_program_num", mPresenter.getProgramId())
                .putExtra("download_week_num", week)
                .putExtra("download_workout_num", position));
        // The row shows downloading at once rather than waiting for a rebuild.
        state.setText(R.string.home_downloading);
    }

    private class WeekAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mWeekCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged. This is what lets updatePager show new done marks and download
            // states.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int week) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View page = inflater.inflate(R.layout.item_home_week, container, false);
            ((TextView) page.findViewById(R.id.home_week_title)).setText(getString(R.string.home_week, week + 1));
            LinearLayout list = page.findViewById(R.id.home_week_workouts);
            List<WorkoutInWeek> workouts = mPresenter.getWorkouts(week);
            for (int i = 0; i < workouts.size(); i++) {
                // A final copy of the index for the click lambdas.
                final int position = i;
                View row = inflater.inflate(R.layout.item_home_workout, list, false);
                ((TextView) row.findViewById(R.id.home_workout_name)).setText(workouts.get(i).getWorkout().getName());
                row.findViewById(R.id.home_workout_done).setVisibility(
                        mPresenter.isWorkoutComplete(week, i) ? View.VISIBLE : View.GONE);
                TextView state = row.findViewById(R.id.home_workout_state);
                View downloadButton = row.findViewById(R.id.home_workout_download);
                // In-progress and finished downloads hide the button and show their text. Any
                // other state keeps the button, and tapping it hides the button and starts the
                // download.
                switch (mPresenter.getDownloadState(week, i)) {
                    case DataManager.DOWNLOAD_IN_PROGRESS:
                        state.setText(R.string.home_downloading);
                        downloadButton.setVisibility(View.GONE);
                        break;
                    case DataManager.DOWNLOAD_DONE:
                        state.setText(R.string.home_downloaded);
                        downloadButton.setVisibility(View.GONE);
                        break;
                    default:
                        downloadButton.setOnClickListener(v -> {
                            v.setVisibility(View.GONE);
                            download(week, position, state);
                        });
                }
                // The whole row opens the workout, whatever its download state.
                row.setOnClickListener(v -> openWorkout(week, position));
                list.addView(row);
            }
            // The page itself must be added to the container and returned, since isViewFromObject
            // matches view and key by identity.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
