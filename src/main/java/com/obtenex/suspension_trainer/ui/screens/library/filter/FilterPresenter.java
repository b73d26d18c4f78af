package com.obtenex.suspension_trainer.ui.screens.library.filter;

import com.obtenex.suspension_trainer.data.DataManager;
import com.obtenex.suspension_trainer.data.model.Data;

import javax.inject.Inject;

/**
 * The library's filters, saved when the program loads; every filter is selected until unselected
 */
public class FilterPresenter implements FilterContract.Presenter {

    private final DataManager mDataManager;

    @Inject
    public FilterPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }

    @Override
    public Data.FilterCollection getFilters() {
        return mDataManager.getFilters();
    }

    @Override
    public boolean isInFilter(int id, Data.FilterType filterType) {
        return mDataManager.isInFilter(id, filterType);
    }

    @Override
    public void updateFilter(int id, Data.FilterType filterType) {
        mDataManager.updateFilter(id, filterType);
    }

    /**
     * Whether the filter is the only one of its group still selected
     */
    @Override
    public boolean isLastFilter(int id, Data.FilterType filterType) {
        for (Data.Filter filter : getFilters().get(filterType)) {
            if (filter.getId() != id && isInFilter(filter.getId(), filterType)) return false;
        }
        return isInFilter(id, filterType);
    }
}
