/*
 * Supplies supplier end-balance paging sources from a token, a search model and an activity
 * reference. The two constructors differ only in which activity they store; create() builds a new
 * source on each call and publishes it through a LiveData so holders of the factory can reach the
 * current one.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.SupplierEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.view.activity.ReportsActivity;
import com.obrelia.raseed.view.activity.SuppliersListActivity;
import com.obrelia.raseed.viewModel.paging.DataSource.SupplierEndBalancesDataSource;

public class SupplierEndBalanceDataSourceFactory extends DataSource.Factory {

    private MutableLiveData<PageKeyedDataSource<Integer, SupplierModel>> itemDataSourceMutableLiveData =
            new MutableLiveData<>();
    SupplierEndBalanceRequestSearchModel searchBodyModel;
    ReportsActivity reportsActivity;
    SuppliersListActivity suppliersListActivity;
    String token;

    /**
     * Used from the report screen; the activity given here is the one create() passes to each
     * source.
     */
    public SupplierEndBalanceDataSourceFactory(String token, SupplierEndBalanceRequestSearchModel searchBodyModel, ReportsActivity reportsActivity) {
        this.searchBodyModel = searchBodyModel;
        this.reportsActivity = reportsActivity;
        this.token = token;
    }

    public SupplierEndBalanceDataSourceFactory(String token, SupplierEndBalanceRequestSearchModel searchBodyModel, SuppliersListActivity suppliersListActivity) {
        this.searchBodyModel = searchBodyModel;
        this.suppliersListActivity = suppliersListActivity;
        this.token = token;
    }

    @Override
    public DataSource create() {
        // A new source is made per call and the previous one is not reused; each gets the stored
        // token, search model and report activity.
        SupplierEndBalancesDataSource itemDataSource = new SupplierEndBalancesDataSource(token, searchBodyModel, reportsActivity);
        itemDataSourceMutableLiveData.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, SupplierModel>> getItemMutableLiveData() {
        return itemDataSourceMutableLiveData;
    }

}
