/*
 * Feeds a RecyclerView whose first three rows are filter groups (categories, skill levels, people)
 * and whose remaining rows are single equipment filters. Group rows are bound by
 * FilterGroupViewHolder, each with its own list and FilterType. Equipment rows are bound here:
 * they read their selected state from the FilterCallback and report taps back to it. The adapter
 * keeps no selection of its own, so the callback's answers decide what shows as selected each time
 * a row is bound.
 */
package com.obtenex.suspension_trainer.ui.screens.library.filter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.data.model.Data;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_VIEW_TYPE_GROUP = 0;
    private static final int ITEM_VIEW_TYPE_LIST = 1;
    /**
     * Number of group rows ahead of the equipment rows. It must agree with the three positions
     * checked in getItemViewType and onBindViewHolder.
     */
    private static final int ITEM_OFFSET = 3;

    private Data.FilterCollection mCollection;
    private FilterCallback mCallback;

    /**
     * mTitle is optional, so the binder below null-checks it before use.
     */
    public static class FilterItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.filter_item_name)
        public TextView mName;
        @BindView(R.id.filter_item_long_title)
        @Nullable
        public TextView mTitle;

        FilterItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    FilterAdapter(Data.FilterCollection collection, FilterCallback callback) {
        mCollection = collection;
        mCallback = callback;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Check for short or long item
        if (viewType == ITEM_VIEW_TYPE_GROUP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library_filter_group, parent, false);
            return new FilterGroupViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library_filter_long, parent, false);
            return new FilterItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //Check if short
        if (holder instanceof FilterGroupViewHolder) {
            // Uses the holder's adapter position, rather than the position argument, to pick which
            // group list and FilterType to bind.
            switch (holder.getAdapterPosition()) {
                case 0:
                    FilterGroupViewHolder.onBindViewHolder((FilterGroupViewHolder) holder, mCollection.getCategories(), Data.FilterType.CATEGORY, mCallback);
                    break;
                case 1:
                    FilterGroupViewHolder.onBindViewHolder((FilterGroupViewHolder) holder, mCollection.getSkillLevels(), Data.FilterType.SKILL_LEVEL, mCallback);
                    break;
                case 2:
                    FilterGroupViewHolder.onBindViewHolder((FilterGroupViewHolder) holder, mCollection.getPeople(), Data.FilterType.PEOPLE, mCallback);
                    break;
            }
        } else {
            FilterItemViewHolder itemViewHolder = (FilterItemViewHolder) holder;
            // With 3 group rows, adapter position 3 maps to equipment index 0, position 4 maps to
            // index 1, and so on.
            int dataPosition = holder.getAdapterPosition() - ITEM_OFFSET;
            Data.Filter filter = mCollection.getEquipment().get(dataPosition);
            itemViewHolder.mName.setText(filter.getName());

            if (itemViewHolder.mTitle != null) {
                // Only the first equipment row shows the equipment heading. Later rows hide it, so
                // a recycled view doesn't keep a heading it showed before.
                if (dataPosition == 0) {
                    itemViewHolder.mTitle.setText(R.string.library_filter_group_equip);
                    itemViewHolder.mTitle.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.mTitle.setVisibility(View.GONE);
                }
            }

            // Selection is reset from the callback on every bind, because a recycled view may
            // still carry the state of another filter.
            itemViewHolder.itemView.setSelected(mCallback.isInFilter(filter.getId(), Data.FilterType.EQUIPMENT));

            holder.itemView.setOnClickListener(view -> {
                // The view is toggled at once for visual feedback, while the callback updates the
                // filter state. Each bind installs a new listener, so the listener always refers
                // to the filter now shown.
                holder.itemView.setSelected(!holder.itemView.isSelected());
                mCallback.updateFilter(filter.getId(), Data.FilterType.EQUIPMENT);
            });
        }
    }

    @Override
    public int getItemCount() {
        // For 5 equipment filters this reports 8 rows.
        return mCollection.getEquipment().size() + ITEM_OFFSET;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == 1 || position == 2) {
            return ITEM_VIEW_TYPE_GROUP;
        }
        return ITEM_VIEW_TYPE_LIST;
    }

    /**
     * Implemented by the screen that owns the filters. Every call names both the filter id and its
     * FilterType.
     */
    interface FilterCallback {
        boolean isInFilter(int id, Data.FilterType filterType);
        void updateFilter(int id, Data.FilterType filterType);
        boolean isLastFilter(int id, Data.FilterType filterType);
    }
}
