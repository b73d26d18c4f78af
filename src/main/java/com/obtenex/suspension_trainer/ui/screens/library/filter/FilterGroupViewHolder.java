/*
 * Fills one filter group row with a title looked up by the group's type and one freshly inflated
 * text item per filter. Each item starts selected when the callback says its filter is active, and
 * each tap goes back to the callback, which both guards and records the toggle.
 */
package com.obtenex.suspension_trainer.ui.screens.library.filter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtenex.suspension_trainer.R;
import com.obtenex.suspension_trainer.data.model.Data;

import java.util.List;

/**
 * A filter group: its title and one selectable item per filter
 */
public class FilterGroupViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.filter_group_title)
    TextView mTitle;
    @BindView(R.id.filter_group_items)
    LinearLayout mItems;

    FilterGroupViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    static void onBindViewHolder(FilterGroupViewHolder holder, List<Data.Filter> filters,
                                 Data.FilterType filterType, FilterAdapter.FilterCallback callback) {
        // The title comes from a string array indexed by the FilterType's ordinal, so the array's
        // order must follow the enum's order.
        holder.mTitle.setText(holder.itemView.getResources()
                .getStringArray(R.array.library_filter_groups)[filterType.ordinal()]);
        // The holder is reused across binds, so old items are cleared first; otherwise they would
        // pile up.
        holder.mItems.removeAllViews();
        for (Data.Filter filter : filters) {
            TextView item = (TextView) LayoutInflater.from(holder.itemView.getContext())
                    .inflate(R.layout.item_library_filter_short, holder.mItems, false);
            item.setText(filter.getName());
            item.setSelected(callback.isInFilter(filter.getId(), filterType));
            item.setOnClickListener(view -> {
                // Deselecting the last selected filter of a group is ignored. With filters 1 and 2
                // and only 2 selected, tapping 2 does nothing, while tapping 1 selects it. The
                // view flips its own state, so no rebind is needed.
                if (!callback.isLastFilter(filter.getId(), filterType)) {
                    view.setSelected(!view.isSelected());
                    callback.updateFilter(filter.getId(), filterType);
                }
            });
            holder.mItems.addView(item);
        }
    }
}
