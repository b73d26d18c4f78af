/*
 * The filter presenter supplies the grouped filter collection. Because it extends the adapter's
 * FilterCallback, it also answers and applies each item's toggle.
 */
package com.obtenex.suspension_trainer.ui.screens.library.filter;

import com.obtenex.suspension_trainer.data.model.Data;

public interface FilterContract {

    interface Presenter extends FilterAdapter.FilterCallback {
        Data.FilterCollection getFilters();
    }
}
