/*
 * Creates a new CollectedCustomerAccountDataSource each time the Paging library asks for one.
 * Every source gets the same token, search model and activity captured at construction. Each new
 * source is also posted to a LiveData, so observers can reach the current one, for example to
 * invalidate it.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.CollectedCustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.view.activity.ReportsActivity;
import com.obrelia.raseed.viewModel.paging.DataSource.CollectedCustomerAccountDataSource;

public class CollectedCustomerAccountDataSourceFactory extends DataSource.Factory {
    /**
     * Holds the most recently created source.
     */
    private MutableLiveData<PageKeyedDataSource<Integer, CollectedCustomerAccountModel>> itemDataSourceMutableLiveData =
            new MutableLiveData<>();

    CustomerAccountRequestSearchModel searchBodyModel;
    ReportsActivity reportsActivity;


    String token;


    public CollectedCustomerAccountDataSourceFactory(String token, CustomerAccountRequestSearchModel searchBodyModel, ReportsActivity reportsActivity) {
        this.searchBodyModel = searchBodyModel;
        this.reportsActivity = reportsActivity;
        this.token = token;
    }

    @Override
    public DataSource create() {
        CollectedCustomerAccountDataSource itemDataSource = new CollectedCustomerAccountDataSource(token,searchBodyModel, reportsActivity);
        // create may run off the main thread, where setValue is not allowed. postValue defers the
        // update, so a read right after create can still return the previous source.
        itemDataSourceMutableLiveData.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, CollectedCustomerAccountModel>> getItemMutableLiveData() {
        return itemDataSourceMutableLiveData;
    }
}
