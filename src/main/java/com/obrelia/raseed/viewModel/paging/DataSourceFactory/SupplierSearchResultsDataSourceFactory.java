/*
 * Supplies supplier search-result paging sources, each created with the stored token, search model
 * and report activity. The Paging library calls create() for every new source it needs, and the
 * factory posts each one to a LiveData that getItemMutableLiveData() exposes to callers.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.SupplierAccountModel;
import com.obrelia.raseed.model.Entities.SupplierAccountRequestSearchModel;
import com.obrelia.raseed.view.activity.ReportsActivity;
import com.obrelia.raseed.viewModel.paging.DataSource.SupplierSearchResultDataSource;

public class SupplierSearchResultsDataSourceFactory extends DataSource.Factory {

    private MutableLiveData<PageKeyedDataSource<Integer, SupplierAccountModel>> itemDataSourceMutableLiveData =
            new MutableLiveData<>();
    SupplierAccountRequestSearchModel searchBodyModel;
    /**
     * Kept only to be handed to each source created; the factory itself never calls it.
     */
    ReportsActivity reportsActivity;
    String token;

    public SupplierSearchResultsDataSourceFactory(String token, SupplierAccountRequestSearchModel searchBodyModel, ReportsActivity reportsActivity) {
        this.searchBodyModel = searchBodyModel;
        this.reportsActivity = reportsActivity;
        this.token = token;
    }

    @Override
    public DataSource create() {
        SupplierSearchResultDataSource itemDataSource = new SupplierSearchResultDataSource(token, searchBodyModel, reportsActivity);
        // Posted asynchronously to the main thread, so the LiveData may briefly still hold the
        // previous source.
        itemDataSourceMutableLiveData.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, SupplierAccountModel>> getItemMutableLiveData() {
        return itemDataSourceMutableLiveData;
    }

}
