/*
 * Creates a new ProductReportDataSource on each request from the Paging library, passing the same
 * token and search model every time. Each source is also posted to a LiveData so observers can
 * reach the current one, for example to invalidate it.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.ProductReportModel;
import com.obrelia.raseed.model.Entities.ProductReportSearchModel;
import com.obrelia.raseed.viewModel.paging.DataSource.ProductReportDataSource;

public class ProductReportDataSourceFactory extends DataSource.Factory {
    /**
     * Holds the most recently created source.
     */
    private MutableLiveData<PageKeyedDataSource<Integer, ProductReportModel>> itemDataSourceMutableLiveData =
            new MutableLiveData<>();
    ProductReportSearchModel searchBodyModel;


    String token;


    public ProductReportDataSourceFactory(String token, ProductReportSearchModel searchBodyModel) {
        this.searchBodyModel = searchBodyModel;
        this.token = token;

    }

    @Override
    public DataSource create() {
        ProductReportDataSource itemDataSource = new ProductReportDataSource(token,searchBodyModel);
        // postValue works from a background thread but delivers later, so the LiveData may briefly
        // still hold the previous source.
        itemDataSourceMutableLiveData.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, ProductReportModel>> getItemMutableLiveData() {
        return itemDataSourceMutableLiveData;
    }
}
