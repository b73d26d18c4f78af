/*
 * Fills the home tab until a program is chosen. When one is already selected, it skips straight to
 * the activity's program screen; otherwise it lists the presenter's programs with one button per
 * level. A level tap asks the presenter to select that program at that level, and onProgramLoaded
 * hands the outcome to MainScreenActivity.selectProgram. The presenter is injected from the
 * hosting MainScreenActivity, attached in onCreateView and detached in onDestroyView.
 */
package com.obtenex.suspension_trainer.ui.screens.main.home_selector;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.base.ObtenexFragment;
import com.obtenex.suspension_trainer.data.model.TrainingProgram;
import com.obtenex.suspension_trainer.ui.screens.main.MainScreenActivity;

import java.util.List;

import javax.inject.Inject;

/**
 * The home tab until a program is chosen: the server's programs, each at three levels
 */
public class HomeSelectorFragment extends ObtenexFragment implements HomeSelectorContract.View {

    @Inject
    HomeSelectorPresenter mPresenter;
    @Inject
    LinearLayoutManager mManager;

    @BindView(R.id.home_selector_list)
    RecyclerView mProgramList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_selector, container, false);
        ((MainScreenActivity) getActivity()).getMainScreenComponent().inject(this);
        setUnbinder(ButterKnife.bind(this, view));
        mPresenter.attachView(this);
        return view;
    }

    @Override
    protected void initializeUi(View view) {
        if (mPresenter.isProgramSelected()) {
            // Posted rather than called directly, so the activity's selectProgram runs after
            // initializeUi has returned instead of in the middle of view setup.
            view.post(() -> onProgramLoaded(true));
        } else {
            // The layout manager is set only on this branch, since the list stays unused when a
            // program is already chosen.
            mProgramList.setLayoutManager(mManager);
            mPresenter.getPrograms();
        }
    }

    @Override
    public void onDestroyView() {
        mPresenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void showPrograms(List<TrainingProgram> programs) {
        // A new adapter for each delivery; the list is kept as given, not copied.
        mProgramList.setAdapter(new ProgramAdapter(programs));
    }

    @Override
    public void onProgramLoaded(boolean isSuccessful) {
        ((MainScreenActivity) getActivity()).selectProgram(isSuccessful);
    }

    class ProgramAdapter extends RecyclerView.Adapter<ProgramViewHolder> {
        private final List<TrainingProgram> mPrograms;

        ProgramAdapter(List<TrainingProgram> programs) {
            mPrograms = programs;
        }

        @NonNull
        @Override
        public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ProgramViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_program, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ProgramViewHolder holder, int position) {
            TrainingProgram program = mPrograms.get(position);
            holder.mTitle.setText(program.getTitle());
            // Levels run from 1 to the number of bound buttons. With the three buttons beginner,
            // intermediate and expert, index 0 sends level 1 and index 2 sends level 3.
            for (int level = 1; level <= holder.mLevels.length; level++) {
                final int chosenLevel = level;
                holder.mLevels[level - 1].setOnClickListener(v -> mPresenter.selectProgram(program.getId(), chosenLevel));
            }
        }

        @Override
        public int getItemCount() {
            return mPrograms.size();
        }
    }

    static class ProgramViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.program_title)
        TextView mTitle;
        /**
         * The order here sets each button's level number in onBindViewHolder.
         */
        @BindViews({R.id.program_beginner, R.id.program_intermediate, R.id.program_expert})
        View[] mLevels;

        ProgramViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
